package com.renvifen.maomaoyan.model;

import java.io.Serializable;
import java.util.List;

public class DraftManagerBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Static: every instance shares one list, and a setter call on any instance replaces it for
	 * all. It is not part of the serialized form.
	 */
	private static List<AticleBean> aticleList;

	public List<AticleBean> getAticleList() {
		return aticleList;
	}

	public void setAticleList(List<AticleBean> aticleList) {
		DraftManagerBean.aticleList = aticleList;
	}

	@Override
	public String toString() {
		return "DraftManagerBean [getAticleList()=" + getAticleList() + "]";
	}

}
