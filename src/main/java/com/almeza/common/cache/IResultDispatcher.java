/*
 * Callbacks that receive a query's results and progress, plus the validity and pause checks a
 * query queue uses to drop it.
 */
package com.almeza.common.cache;

public interface IResultDispatcher<T> {
	boolean onResultReturned(T result);
	void dispatch(T result);
	boolean isPaused();
	void onFinished(T result);
	boolean isValid();
	
	public enum Action {
		SERVER_QUERY
	}
	
	public void onAction(Action action, boolean started);
	public void onStart();
}
