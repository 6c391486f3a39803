/*
 * Contract for loading a value from the memory cache, the database or the server and passing
 * progress to a result dispatcher.
 */
package com.almeza.common.cache;

public interface IQuery<T> {
	public IResultDispatcher<T> getDispatcher();
	public boolean isUpdateRequired();
	public void publishProgress(T value);
	public T queryServer();
	public T queryDB();
	public T getFromCache();
	public boolean load(boolean onlyFromMemory);
}
