package com.almeza.common.cache;

import com.almeza.common.beans.IndicatorValue;

import java.util.List;

/**
 * One page of a value request: its values and the paging fields of the reply header.
 */
public class QueryResult {
	private List<IndicatorValue> data;
	private int page;
	private int pages;
	private int total;

	public List<IndicatorValue> getData() {
		return data;
	}

	public void setData(List<IndicatorValue> data) {
		this.data = data;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getPages() {
		return pages;
	}

	public void setPages(int pages) {
		this.pages = pages;
	}

	public void setTotal(int total) {
		this.total = total;
	}
}
