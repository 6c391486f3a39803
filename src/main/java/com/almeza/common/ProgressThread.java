/*
 * Runs a background loop that redraws a ProgressSurfaceView onto a SurfaceHolder, at most about
 * once per 100 ms, while a reference count is above zero. attach supplies the holder and view,
 * detach drops the holder, setRunning(true) and setRunning(false) raise and lower the count, and
 * halt ends the loop. The holder, the attached flag and the draw itself are guarded by
 * mHolderLock, so detach cannot clear the holder in the middle of a draw. When the count falls to
 * zero, or a canvas cannot be locked from a present holder, stopProgress is called on the view.
 */
package com.almeza.common;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

class ProgressThread extends Thread {

	private SurfaceHolder					mSurfaceHolder		= null;
	private ProgressSurfaceView				mProgressView		= null;
	private volatile int					mRefCount			= 0;
	private long							mLastRedrawTime		= 0;
	private volatile boolean				mHaltRequested		= false;

	private final int						mProgressRedrawInterval	= 100;

	private Object							mHolderLock			= null;	
	private boolean							mAttachedSurface	= false;

	public ProgressThread() {
		this.mHolderLock = new Object(); 
	}
	
	/**
	 * The count is clamped at zero, so an extra setRunning(false) cannot make it negative: 0 +
	 * (-1) gives 0, and stopProgress runs again.
	 */
	private synchronized void setRefCount(int delta)
	{
		// synchronized to prevent race conditions
		mRefCount = Math.max(0, mRefCount + delta);
		
		if(mRefCount == 0 && mProgressView != null) {
			mProgressView.stopProgress();
		}
	}

	public void detach()
	{
		synchronized (mHolderLock) 
		{
			this.mSurfaceHolder		= null;
			this.mAttachedSurface	= false;			
		}
	}

	public void halt()
	{
		this.mHaltRequested = true;
	}

	public void attach(SurfaceHolder surfaceHolder, ProgressSurfaceView progressView)
	{
		synchronized (mHolderLock) 
		{
			this.mSurfaceHolder		= surfaceHolder;
			this.mProgressView		= progressView;
			this.mAttachedSurface	= true;			
		}
	}

	synchronized boolean getRunning()
	{
		return mRefCount > 0;		
	}

	public void setRunning(boolean run)
	{
		if(run)
		{
			setRefCount(1);
			synchronized (this) {
				this.notify();
			}
		}
		else
		{
			setRefCount(-1);
		}
	}

	@Override
	public void run()
	{
		while(true)
		{
			if(mHaltRequested)
				return;
			try 
			{
				// With no users the loop polls every 100 ms instead of blocking, so a later
				// setRunning(true) is picked up on the next pass.
				if(mRefCount <= 0)
				{
					sleep(mProgressRedrawInterval);
					continue;
				}

				/* Redraw progress */
				// limit redraw rate
				if(System.currentTimeMillis() - mLastRedrawTime < mProgressRedrawInterval)
				{
					sleep(mProgressRedrawInterval);
					continue;
				}

				Canvas canvas = null;
				SurfaceHolder holder = null;

				// With no attached surface there is nothing to draw on, so the loop waits and
				// checks again.
				if(!mAttachedSurface)
				{
					sleep(mProgressRedrawInterval);
					continue;
				}
				
				try 
				{
					synchronized (mHolderLock) 
					{
						holder = mSurfaceHolder;
						if(holder != null)
							canvas = holder.lockCanvas();
						// The count is checked again under the lock because it may have dropped to
						// zero since the check at the top of the loop.
						if(canvas!=null && mRefCount > 0) {
							mProgressView.onDraw(canvas);
							mLastRedrawTime = System.currentTimeMillis();
						}
					}
				}
				catch(IllegalArgumentException ex)
				{
					// A failure inside the locked draw is handled like a lost surface: the holder
					// is dropped and the view stops its progress.
					detach();
					mProgressView.stopProgress();
				}
				finally {
					if (canvas != null)
					{
						synchronized (mHolderLock) 
						{
							// A canvas is always posted through the holder it was locked from,
							// even if detach() ran meanwhile.
							holder.unlockCanvasAndPost(canvas);
						}
					}
					else if(holder != null) {
						// The holder was present but lockCanvas gave no canvas, so the surface is
						// treated as gone.
						detach();
						mProgressView.stopProgress();
					}
				}
			}
			catch(InterruptedException ex) 
			{
				// An interrupt is only logged and the loop goes on; only halt ends the thread.
				ex.printStackTrace();
			}
		}
	}
}
