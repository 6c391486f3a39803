/*
 * Base IQuery whose load tries the cache first, then the server when the internet is available,
 * then the database, keeping the dispatcher told of the start, server activity, progress and
 * finish. The source methods here return null, so subclasses supply them.
 */
package com.almeza.common.cache;

import android.util.Log;

abstract class Query<T> implements IQuery<T> {
	private IResultDispatcher<T> dispatcher;
	
	Query() {
	
	}
	
	Query(IResultDispatcher<T> dispatcher) {
		this.dispatcher = dispatcher;
	}
	
	@Override
	public IResultDispatcher<T> getDispatcher() {
		return dispatcher;
	}
	
	@Override
	public boolean load(boolean onlyFromMemory) {
		T result = null;
		try {
			if (dispatcher != null)
				dispatcher.onStart();
			
			result = getFromCache();
			
			if (result == null && !onlyFromMemory)
				try {
					CacheManager.get().onCacheData(true);
					if (dispatcher != null)
						dispatcher.onAction(IResultDispatcher.Action.SERVER_QUERY, true);
					
					if (CacheManager.get().isInternetAvailable())
						result = queryServer();
					
					if (result == null)
						result = queryDB();
				} finally {
					CacheManager.get().onCacheData(false);
					if (dispatcher != null)
						dispatcher.onAction(IResultDispatcher.Action.SERVER_QUERY, false);
				}
			
			if (result != null)
				publishProgress(result);
		} catch (Exception e) {
			Log.e("TableView", Log.getStackTraceString(e));
		}
		
		// With onlyFromMemory true and a cache miss, load returns false and onFinished is not
		// called. Otherwise the dispatcher is finished, after one more queryDB attempt if the
		// result is still null, and may receive null.
		boolean finished = result != null || !onlyFromMemory;
		
		if (finished && dispatcher != null)
			try {
				if (result == null)
					result = queryDB();
				
				dispatcher.onFinished(result);
			} catch (Exception e) {
				Log.e("TableView", Log.getStackTraceString(e));
			}
		return finished;
	}
	
	@Override
	public T getFromCache() {
		return null;
	}
	
	@Override
	public boolean isUpdateRequired() {
		return false;
	}
	
	@Override
	public T queryDB() {
		return null;
	}
	
	@Override
	public T queryServer() {
		return null;
	}
	
	@Override
	public void publishProgress(T t) {
		if (dispatcher != null)
			dispatcher.dispatch(t);
	}
	
}
