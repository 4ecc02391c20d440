/*
 * Serializable business code and name pair; AccountUtils.setHrAccount takes it to pick the branch,
 * and getUuzcUserSpaceDetail returns it.
 */
package com.evrarex.account.entity;

import java.io.Serializable;

public class UuzcUserSpaceDetail implements Serializable{
	private static final long serialVersionUID = 1L;
	private String businessCode;
	private String name;
	public String getBusinessCode() {
		return businessCode;
	}
	public void setBusinessCode(String businessCode) {
		this.businessCode = businessCode;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
