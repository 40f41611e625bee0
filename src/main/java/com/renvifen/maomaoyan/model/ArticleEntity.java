package com.renvifen.maomaoyan.model;

import java.util.List;

/**
 * One page of articles (/api/article/lists, /api/article/workflows): the total count and the
 * page's articles.
 */
public class ArticleEntity {
	private int size;
	private List<AticleBean> list;

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public List<AticleBean> getList() {
		return list;
	}

	public void setList(List<AticleBean> list) {
		this.list = list;
	}
}
