/*
 * Wraps a list of AticleBean objects in one Serializable value; toString prints that list, showing
 * null when unset.
 */
package com.renvifen.maomaoyan.model;

import java.io.Serializable;
import java.util.List;

public class DraftManagerBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<AticleBean> aticleList;

	public List<AticleBean> getAticleList() {
		return aticleList;
	}

	public void setAticleList(List<AticleBean> aticleList) {
		this.aticleList = aticleList;
	}

	@Override
	public String toString() {
		return "DraftManagerBean [getAticleList()=" + getAticleList() + "]";
	}

}
