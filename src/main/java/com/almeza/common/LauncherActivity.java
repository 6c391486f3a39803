/*
 * Splash screen that sizes the logo and title to the display and then opens MainActivity. A
 * one-second timer opens it when start-up is not in progress; otherwise onInitFinished does so
 * when the application reports that start-up is done. mainActivity is synchronized and guarded by
 * mainStarted, so only the first caller starts the home screen. onPause cancels the timer.
 */
package com.almeza.common;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Display;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * It is launcher activity.
 */
public class LauncherActivity extends BasicActivity implements OnInitFinished {
		
	/**
	 * Delay in milliseconds before the timer opens MainActivity.
	 */
	private static int TIMEOUT = 1000;
    /**
     * The logo side is the shorter display dimension divided by 2.5. A 1080x1920 display gives 432
     * px.
     */
    private static double LOGO_SCALE = 2.5;
    private static int DT_TITLE_TOP_MARGIN = 10;
    private static float START_TEXT_SIZE = 15f;
	TimerTask task;
	Timer timer;	
	private boolean mainStarted;
    /**
     * Created with the activity, so it posts runnables to the main thread for onInitFinished.
     */
    final Handler handler = new Handler();
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registers this activity so the application can call onInitFinished when start-up ends.
        WorldbankApplication.setCallBack(this);
        setContentView(R.layout.launcher);
        initLogoSize();
    }

    private void initLogoSize() {
        Display display = getWindowManager().getDefaultDisplay();
        ImageView logo = (ImageView)findViewById(R.id.launcher_logo);
        int width = display.getWidth();
        int heigh = display.getHeight();
        int size;
        if(width > heigh) {
            size = (int) (heigh / LOGO_SCALE);
        } else {
            size = (int) (width / LOGO_SCALE);
        }
        // Space reserved above the logo: the title's final text size plus a 10 px margin.
        int textHeight = initDFTitleSize(size) + DT_TITLE_TOP_MARGIN;
        if(logo != null) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(size, size);
            lp.leftMargin = (width - size) / 2;
            // Centres the logo horizontally and raises it by textHeight. With height 1920, size
            // 432 and textHeight 60, the top margin is 684.
            lp.topMargin = (heigh - size) / 2 - textHeight;
            logo.setLayoutParams(lp);
        }
    }

    /**
     * Increases the title text size in 1sp steps until the text is wider than the logo. The
     * returned size (the last one applied, in pixels) is used as an approximate text height.
     */
    private int initDFTitleSize(int width) {
        TextView dfTitle = (TextView)findViewById(R.id.df);
        if(dfTitle != null) {
            int textWidth = 0;
            float textSize =  START_TEXT_SIZE;
            while(textWidth <= width) {
                dfTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                textWidth = (int) dfTitle.getPaint().measureText(dfTitle.getText().toString());
                textSize += 1;
            }
            // getTextSize returns pixels, so the result is in pixels, not sp.
            return (int)dfTitle.getTextSize();
        }
        return 0;
    }

	@Override
	protected void onResume() {
		super.onResume();
        // While start-up is in progress no timer is scheduled, and onInitFinished triggers the
        // navigation instead.
        if(WorldbankApplication.getInitStatus() != WorldbankApplication.InitStatus.IN_PROGRESS) {
            timer = new Timer();
            task =  new TimerTask() {
                @Override
                public void run() {
                    mainActivity();
                }
            };
            timer.schedule(task, TIMEOUT);
        }
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cancelling stops a paused splash from opening MainActivity; onResume schedules a new
		// timer.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	public synchronized void mainActivity() {
		// When start-up ends while the splash is being created, both the start-up callback and
		// the timer come here: only the first opens the home screen.
		if (mainStarted) {
			return;
		}
		mainStarted = true;
		Intent intent = new Intent();
		intent.setClass(this, MainActivity.class);
		startActivity(intent);
	}

    @Override
    public void onInitFinished() {
        if(handler != null) {
            // Posts to the handler so mainActivity runs on the main thread rather than on the
            // caller's thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    mainActivity();
                }
            });
        }
    }
}
