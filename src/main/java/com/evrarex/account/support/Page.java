/*
 * Serializable page of results: the items on one page, the number and size asked for, and
 * totalElements counting every match.
 */
package com.evrarex.account.support;

import java.io.Serializable;
import java.util.List;

public class Page<T> implements Serializable{
	private static final long serialVersionUID = 1L;
	private List<T> content;
	/**
	 * Counts from 1 in AccountUtilsTest: page 2 of size 1 over two employees holds the second one.
	 */
	private int pageNumber;
	private int pageSize;
	private long totalElements;
	public List<T> getContent() {
		return content;
	}
	public void setContent(List<T> content) {
		this.content = content;
	}
	public int getPageNumber() {
		return pageNumber;
	}
	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}
	public int getPageSize() {
		return pageSize;
	}
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
	public long getTotalElements() {
		return totalElements;
	}
	public void setTotalElements(long totalElements) {
		this.totalElements = totalElements;
	}
}
