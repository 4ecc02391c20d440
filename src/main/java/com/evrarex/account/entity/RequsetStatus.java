/*
 * Serializable holder that pairs two uids, custUid and vendUid, with three nullable Integer
 * values: StatusCode, method and needAgreed. It has no logic beyond getters and setters.
 */
package com.evrarex.account.entity;

import java.io.Serializable;

public class RequsetStatus implements Serializable{
	private static final long serialVersionUID = 1L;
	private String custUid;
	private String vendUid;
	private Integer StatusCode;
	private Integer method;
	private Integer needAgreed;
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
		return StatusCode;
	}
	public void setStatusCode(Integer statusCode) {
		// Works without this. because the field name starts with a capital S and so differs from
		// the parameter.
		StatusCode = statusCode;
	}
	public Integer getMethod() {
		return method;
	}
	public void setMethod(Integer method) {
		this.method = method;
	}
	public Integer getNeedAgreed() {
		return needAgreed;
	}
	public void setNeedAgreed(Integer needAgreed) {
		this.needAgreed = needAgreed;
	}
}
