/*
 * Serializable bean describing a company space: its name, its business code, and its admin's name,
 * phone and email.
 */
package com.evrarex.account.entity;

import java.io.Serializable;

public class UserSpaceDetail implements Serializable{
	private static final long serialVersionUID = 1L;
	private String name;
	/**
	 * AccountUtilsTest finds spaces by this code, and the code comes back as the uid of the saved
	 * UserSpace.
	 */
	private String businessCode;
	private String adminName;
	private String adminTel;
	private String adminEmail;
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getBusinessCode() {
		return businessCode;
	}
	public void setBusinessCode(String businessCode) {
		this.businessCode = businessCode;
	}
	public String getAdminName() {
		return adminName;
	}
	public void setAdminName(String adminName) {
		this.adminName = adminName;
	}
	public String getAdminTel() {
		return adminTel;
	}
	public void setAdminTel(String adminTel) {
		this.adminTel = adminTel;
	}
	public String getAdminEmail() {
		return adminEmail;
	}
	public void setAdminEmail(String adminEmail) {
		this.adminEmail = adminEmail;
	}
}
