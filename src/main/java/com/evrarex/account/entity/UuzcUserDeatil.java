/*
 * Serializable bean with a user's uid, username, mobile, email, password and salt. In UserTest,
 * User.covert() fills it, taking uid from the dialect uid and username from the name, and copying
 * mobile, email and password across unchanged.
 */
package com.evrarex.account.entity;

import java.io.Serializable;

public class UuzcUserDeatil implements Serializable{
	private static final long serialVersionUID = 1L;
	private String uid;
	private String username;
	private String mobile;
	private String email;
	private String password;
	private String salt;
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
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
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getSalt() {
		return salt;
	}
	public void setSalt(String salt) {
		this.salt = salt;
	}
}
