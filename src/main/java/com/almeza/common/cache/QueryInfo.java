/*
 * Holds one queued query with its priority, request time and last server update time.
 */
package com.almeza.common.cache;

import java.util.Date;

class QueryInfo<T> {
	private IQuery<T> query;
	/**
	 * The constructor sets only the query; the other fields stay null until their setters are
	 * called.
	 */
	private Date updatedFromServer;
	private Date requestTime;
	private CacheManager.Priority priority;
	
	public QueryInfo(IQuery<T> query) {
		this.query = query;
	}
	
	public Date getUpdatedFromServer() {
		return updatedFromServer;
	}
	
	public void setUpdatedFromServer(Date updatedFromServer) {
		this.updatedFromServer = updatedFromServer;
	}
	
	public Date getRequestTime() {
		return requestTime;
	}
	
	public void setRequestTime(Date requestTime) {
		this.requestTime = requestTime;
	}
	
	public IQuery<T> getQuery() {
		return query;
	}
	
	public CacheManager.Priority getPriority() {
		return priority;
	}
	
	public void setPriority(CacheManager.Priority priority) {
		this.priority = priority;
	}
	
}
