package com.eldalin.onkioskqsr.common.entity.base;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 响应信封：状态码、消息和业务数据 content
 */
public class ResponseObject<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 成功的状态码 */
	public static final int OK = 1000;

	/**
	 * The servers send this code as "statusCode" or, like the hand-parsed answers, as "status".
	 */
	@SerializedName(value = "statusCode", alternate = {"status"})
	private int statusCode;

	private String message;

	private T content;

	/**
	 * True only for a non-null response whose status code is 1000.
	 */
	public static boolean isOk(ResponseObject<?> response) {
		return response != null && response.getStatusCode() == OK;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public String getMessage() {
		return message;
	}

	public T getContent() {
		return content;
	}
}
