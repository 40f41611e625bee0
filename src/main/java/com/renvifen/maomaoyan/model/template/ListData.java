/*
 * Pairs one page's items with size, the server's total count, which can exceed list.size() while
 * more pages remain.
 */
package com.renvifen.maomaoyan.model.template;

import java.util.List;

/**
 * One page of a MultiResult: the total number of items and this page's items.
 */
public class ListData<T> {
	private int size;
	private List<T> list;

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public List<T> getList() {
		return list;
	}

	public void setList(List<T> list) {
		this.list = list;
	}
}
