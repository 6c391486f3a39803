/*
 * Runs queued queries one at a time on a single low-priority worker thread. postQuery enqueues a
 * query and starts the worker if none is running. run takes queries from the head, waits up to one
 * second on sync when idle, and ends after ten seconds without a query. Queries whose dispatcher
 * is invalid or paused are dropped without loading.
 */
package com.almeza.common.cache;

import android.util.Log;

import java.util.Date;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

class QueryThread implements Runnable {
	private volatile Queue<QueryInfo> queuries = new ConcurrentLinkedQueue<QueryInfo>();
	
	private static final int WAIT_TIME = 1000;
	private static final int EXPIRE_DURATION = 1 * 60 * 1000;
	
	private Object sync = new Object();
	/**
	 * Starts true so the first postQuery creates the worker; interruptThread sets it back to true
	 * when the worker ends.
	 */
	private volatile boolean stopped = true;
	private static final long THREAD_LIFE_DURATION = 10000;
	
	private boolean isThreadInterrupted() {
		return stopped;
	}
	
	public void interruptThread() {
		stopped = true;
		synchronized (sync) {
			sync.notifyAll();
		}
	}
	
	public void run() {
		long lastQueryTime = System.currentTimeMillis();
		while (true) {
			boolean processed = false;
			try {
				if (!queuries.isEmpty()) {
					processed = processQuery();
					if (processed)
						lastQueryTime = System.currentTimeMillis();
				}
				
				if (!processed)
					synchronized (sync) {
						try {
							// Stop the worker after it has been idle for a while
							if (queuries.isEmpty() && System.currentTimeMillis() - lastQueryTime > THREAD_LIFE_DURATION) {
								// After more than 10,000 ms idle with an empty queue, the worker
								// marks itself stopped and ends, and the next postQuery starts a
								// new one.
								this.interruptThread();
								return;
							}
							
							sync.wait(WAIT_TIME);
						} catch (Exception e) {
							Log.e("TableView", Log.getStackTraceString(e));
						}
					}
			} catch (Exception e) {
				Log.e("TableView", Log.getStackTraceString(e));
			}
			
			if (this.isThreadInterrupted())
				break;
		}
	}
	
	public <T> void postQuery(QueryInfo<T> query) {
		queuries.add(query);
		
		synchronized (sync) {
			if (stopped) {
				stopped = false;
				Thread thread = new Thread(this);
				thread.setPriority(Thread.MIN_PRIORITY);
				thread.start();
			}
			sync.notifyAll();
		}
	}
	
	private <T> boolean processQuery() {
		QueryInfo<T> info = queuries.peek();
		IQuery<T> query = info.getQuery();
		// An invalid head is dropped and counts as processed; a paused head is dropped and the
		// next one is tried at once, so [paused, ready] drops the first and loads the second.
		if (query.getDispatcher() != null) {
			if (!query.getDispatcher().isValid()) {
				queuries.poll();
				return true;
			} else if (query.getDispatcher().isPaused()) {
				queuries.poll();
				return queuries.isEmpty() || processQuery();
			}
		}
		
		QueryInfo<T> info1 = queuries.poll();
		
		return processQuery(info1);
	}
	
	private <T> boolean processQuery(QueryInfo<T> info) {
		// load(false) lets cache misses go on to the server and the database.
		info.getQuery().load(false);
		return true;
	}
	
	private boolean isExpiredServerDate(Date date) {
		// Expired means there is no date, or one older than 60,000 ms.
		return date == null || new Date().getTime() - date.getTime() > EXPIRE_DURATION;
	}
	
}
