/*
 * Stand-in for the SSO client library (com.evrarex.sso), which no registry serves.
 * Only the members that this project calls.
 */
package com.evrarex.sso;

import javax.servlet.http.HttpServletRequest;

public class SSOToken {
	private final String uid;
	private String data;

	public SSOToken(HttpServletRequest request, String uid) {
		this.uid = uid;
	}

	public String getUid() {
		return uid;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
