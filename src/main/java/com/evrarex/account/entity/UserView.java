/*
 * Serializable uid and name pair; AccountUtils.checkAccessToken returns it for the user the token
 * was issued to.
 */
package com.evrarex.account.entity;

import java.io.Serializable;

public class UserView implements Serializable{
	private static final long serialVersionUID = 1L;
	private String uid;
	private String name;
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
