package com.evrarex.account;

import java.io.Serializable;

/**
 * The account center's answer: saveUser rejects an explicit error flag, while checkPassword and
 * the other checks need the success flag.
 */
public class ResultWrap implements Serializable{
	private static final long serialVersionUID = 1L;
	private boolean success;
	private boolean error;
	private String errMsg;
	private Object content;
	public boolean isSuccess() {
		return success;
	}
	public void setSuccess(boolean success) {
		this.success = success;
	}
	public boolean isError() {
		return error;
	}
	public void setError(boolean error) {
		this.error = error;
	}
	public String getErrMsg() {
		return errMsg;
	}
	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}
	public Object getContent() {
		return content;
	}
	public void setContent(Object content) {
		this.content = content;
	}
}
