/*
 * Adds a paged data field to the Result envelope, so the page and its total parse alongside result
 * and message.
 */
package com.renvifen.maomaoyan.model.template;

/**
 * A reply whose data is a page: {"size":…,"list":[…]}.
 */
public class MultiResult<T> extends Result<T> {
	private ListData<T> data;

	public ListData<T> getData() {
		return data;
	}

	public void setData(ListData<T> data) {
		this.data = data;
	}
}
