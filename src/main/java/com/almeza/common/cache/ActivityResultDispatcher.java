/*
 * Delivers query results to a BasicActivity, but only while the activity reports itself active.
 * dispatch calls onPreResultReturned straight away. It then calls onResultReturned either
 * directly, when on the constructing thread, or through a Handler created with that thread's
 * Looper. Subclasses supply onStart and onFinished and may override the other hooks.
 */
package com.almeza.common.cache;

import android.os.Handler;

import com.almeza.common.BasicActivity;

public abstract class ActivityResultDispatcher<T> implements IResultDispatcher<T> {

	private Handler handler = new Handler();

	private BasicActivity activity;

	private long threadId;

	public ActivityResultDispatcher(BasicActivity activity) {
		// The creating thread's id is recorded so that dispatch can tell whether it can deliver
		// synchronously. The no-argument Handler above requires this thread to have a Looper.
		threadId = Thread.currentThread().getId();
		this.activity = activity;
	}

	public void onPreResultReturned(T result){};

	@Override
	public boolean isValid() {
		return activity.isActive();
	}

	@Override
	public boolean isPaused(){
		return activity.isPaused();
	}

	@Override
	public void dispatch(final T result) {

		if (isValid()) {
			if (Thread.currentThread().getId() == threadId) {
				onPreResultReturned(result);
				onResultReturned(result);
			} else {
				onPreResultReturned(result);
				// deliver the result on the thread that created this dispatcher
				handler.post(new Runnable() {
					@Override
					public void run() {
						// The activity may stop being active between posting and running, so
						// validity is checked again; onPreResultReturned has already run on the
						// calling thread either way.
						if (isValid()) {
							onResultReturned(result);
						}
					}
				});
			}
		}
	}

	@Override
	public void onAction(Action action, boolean isStarted){
		//Override it if need
	};
	
	@Override
	public boolean onResultReturned(T result){
		//Override it if need
		return false;
	};

	@Override
	public abstract void onFinished(T result);

	@Override
	public abstract void onStart();
}
