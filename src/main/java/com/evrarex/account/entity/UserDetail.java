/*
 * Serializable bean with the name, mobile and email given when a user is saved; in
 * AccountUtilsTest the saved user comes back with the mobile as uid and the email as secondUID.
 */
package com.evrarex.account.entity;

import java.io.Serializable;

public class UserDetail implements Serializable{
	private static final long serialVersionUID = 1L;
	private String name;
	private String mobile;
	private String email;
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
}
