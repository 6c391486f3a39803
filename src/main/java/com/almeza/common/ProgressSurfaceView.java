package com.almeza.common;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * This class shows animating progress bar.
 * 
 */
public class ProgressSurfaceView extends SurfaceView implements SurfaceHolder.Callback
{
	private RelativeLayout	mContainer			= null;

	/**
	 * Drawable object specifying the characteristics of the animation. This
	 * object is used by {@link ProgressSurfaceView#onDraw(Canvas)} method,
	 * where it defines a set of frames, a size of them and animation speed.
	 */
	private Drawable		mImage				= null;

	/**
	 * Thread to update the animation of {@link #mImage}.
	 */
	private ProgressThread	mProgressThread		= null;

	private final int		mProgressTransparency	= 128;

	private Activity		mActivity			= null;
	
	/**
	 * The number of time for hide progress view.
	 */
	private static final int mWaitBeforeHideProgress = 1000;

	private static final int mProgressImageWidth = 80;
	private static final int mProgressImageHeight = 80;
	private Handler mHideTimerHandler = null;
	
	/**
	 * Constructor - makes the SurfaceCallback class the destination for events
	 * and creates the underlying thread. Nothing is actually done until the
	 * system calls {@link #surfaceCreated(SurfaceHolder)}.
	 */
	public ProgressSurfaceView(Activity activity)
	{
		super(activity);

		Rect r = new Rect();
		r.set(0, 0, mProgressImageWidth, mProgressImageHeight);

		if (mImage == null)
		{
			mImage = getResources().getDrawable(R.drawable.progress_indeterminate_horizontal);
			mImage.setBounds(r);
			mImage.setAlpha(mProgressTransparency);
		}
        /*
		 * tell the surface view we want to handle events via the SurfaceHolder
		 * callbacks
		 */
		getHolder().addCallback(this);
		setZOrderOnTop(true);
		getHolder().setFormat(PixelFormat.TRANSPARENT);

		measure(MeasureSpec.makeMeasureSpec(r.width(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(r.height(), MeasureSpec.EXACTLY));
		// Now add the view surface view in the activity.
		mContainer = new RelativeLayout(activity);
		mContainer.setGravity(Gravity.CENTER);

		RelativeLayout.LayoutParams rp;
		
		rp = new RelativeLayout.LayoutParams(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.CENTER_VERTICAL);
		
		rp.width = r.width();
		rp.height = r.height();
		mContainer.addView(this, rp);

		setVisibility(View.INVISIBLE);
		// keep a handle to the activity.
		mActivity = activity;

		activity.addContentView(mContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		// create and start the drawing thread
		if (mProgressThread == null)
		{
			mProgressThread = new ProgressThread();
			mProgressThread.start();
		}
		
		mHideTimerHandler = new Handler();
	}
	/**
	 * Shows the view and starts or stops the progress animation. The method is
	 * public and might be invoked from other objects.
	 */
	public void setRunning(boolean b)
	{
		setVisibility(VISIBLE);
		if (b == true)
		{
			mHideTimerHandler.postDelayed(new Runnable()
			{
				
				@Override
				public void run()
				{
					ViewGroup vg = (ViewGroup) mContainer.getParent();
					if (vg == null)
						mActivity.addContentView(mContainer, new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				}
			}, 1);
		}
		
		mProgressThread.setRunning(b);
	}
	
	/**
	 * Removes the progress view from the layout after a delay.
	 */
	protected void stopProgress()
	{
		mHideTimerHandler.postDelayed(new Runnable()
		{
			
			@Override
			public void run()
			{
				ViewGroup vg = (ViewGroup) mContainer.getParent();
				if (vg != null)
					vg.removeView(mContainer);
			}
		}, mWaitBeforeHideProgress);
	}
	
	public void halt()
	{
		mProgressThread.halt();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
	}
	/**
	 * Callback invoked when the Surface has been created and is ready to be
	 * used. Attach progress bar to SurfaceHolder.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		mProgressThread.attach(getHolder(), this);
	}

	/**
	 * Used to draw the ProgressSurfaceView.
	 */
	@Override
	public void onDraw(Canvas canvas)
	{
		int level = (int) ((System.currentTimeMillis() << 2) % 10000);
		mImage.setLevel(level);
		mImage.draw(canvas);
	}

	/**
	 * Callback invoked when the Surface has been destroyed. Detach progress bar
	 * from SurfaceHolder.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		mProgressThread.detach();
	}
}
