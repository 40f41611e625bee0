/*
 * Adds a single typed data field to the Result envelope for replies that carry one object.
 */
package com.renvifen.maomaoyan.model.template;

/**
 * A reply whose data is one object.
 */
public class SingleResult<T> extends Result<T> {
	private T data;

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}
}
