/*
 * Serializable bean for one partnership request between the spaces named by custUid and vendUid,
 * passed to and returned by the AccountUtils partnership calls.
 */
package com.evrarex.account.entity;

import java.io.Serializable;

public class PartnershipRecord implements Serializable{
	private static final long serialVersionUID = 1L;
	private Long id;
	private String custUid;
	private String vendUid;
	/**
	 * In AccountUtilsTest a new request reads 0 and an accepted one 1, and rejected ones are
	 * listed with the filter 2.
	 */
	private Integer statusCode;
	private String reason;
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public String getCustUid() {
		return custUid;
	}
	public void setCustUid(String custUid) {
		this.custUid = custUid;
	}
	public String getVendUid() {
		return vendUid;
	}
	public void setVendUid(String vendUid) {
		this.vendUid = vendUid;
	}
	public Integer getStatusCode() {
		return statusCode;
	}
	public void setStatusCode(Integer statusCode) {
		this.statusCode = statusCode;
	}
	public String getReason() {
		return reason;
	}
	public void setReason(String reason) {
		this.reason = reason;
	}
}
