/*
 * Base envelope for every reply; the subclasses add the data field.
 */
package com.renvifen.maomaoyan.model.template;

/**
 * Envelope of every server reply: {"result":…,"message":"…","data":…}. result 1 means success,
 * 1002 a captcha is needed, 1005 the user logged in elsewhere.
 */
public class Result<T> {
	/**
	 * Integer, not int, so a reply without result leaves it null instead of 0; check for null
	 * before unboxing or compare with equals.
	 */
	private Integer result;
	private String message;

	public Integer getResult() {
		return result;
	}

	public void setResult(Integer result) {
		this.result = result;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	public String toString() {
		return "Result [result=" + result + ", message=" + message + "]";
	}
}
