/*
 * Serializable bean binding a company space, keyed by uid, to an app through appId and that app's
 * own dialectUID; in AccountUtilsTest a saved space's uid equals its business code.
 */
package com.evrarex.account.entity;

import java.io.Serializable;

public class UserSpace implements Serializable{
	private static final long serialVersionUID = 1L;
	private Long id;
	private String uid;
	private String appId;
	private String dialectUID;
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getAppId() {
		return appId;
	}
	public void setAppId(String appId) {
		this.appId = appId;
	}
	public String getDialectUID() {
		return dialectUID;
	}
	public void setDialectUID(String dialectUID) {
		this.dialectUID = dialectUID;
	}
}
