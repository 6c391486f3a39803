/*
 * A compound view made of a seek bar and a year label. It converts between positions and years
 * through the SlideManager that setYears installs, so setYears must run before setCurrent,
 * startProgress or any progress change. Playback posts this Runnable on a Handler every second and
 * moves one year per tick until maxValue. Any progress change recomputes mCurrent, refreshes the
 * label and calls the stored click listener.
 */
package com.almeza.common.svg.ui;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.almeza.common.R;
import com.almeza.common.util.Logg;

import java.util.List;

public class SliderControl extends RelativeLayout implements SeekBar.OnSeekBarChangeListener, Runnable{

    public static final int SLIDER_ANIMATION_INTERVAL = 1000;
    public static final int  STEP = 1;

    private int minValue=2003;
	private int maxValue=2013;
    private SlideManager manager;
    private int mCurrent = minValue;
    /**
     * Set once from the initial maxValue of 2013; only setMrvYear changes it. This year is
     * labelled "MRV".
     */
    private int mrvYear = maxValue;
    private View.OnClickListener listener;
	private TextView tvCurrentYear;
    private SeekBar mSeekBar;


    private boolean running=false;
    private Handler handler = new Handler();

    public SliderControl(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Создание обработчика view для слайдера
        ViewGroup mContainer = (ViewGroup) inflater.inflate(R.layout.slider_bar, null);
        addView(mContainer);
        mSeekBar = (SeekBar) findViewById(R.id.seek_bar);
		tvCurrentYear = (TextView) findViewById(R.id.currentYear);

        // Before setYears, the default range 2003–2013 gives positions 0 to 10.
        mSeekBar.setMax(maxValue-minValue);
        mSeekBar.setProgress(0);
        mSeekBar.setOnSeekBarChangeListener(this);
        setWillNotDraw(false);
    }
    
	public int getProgressWithBase0() {
		return mCurrent-minValue;
	}

	public int getCurrent() {
		return mCurrent;
	}
	
	public void setCurrent(int current) {
        Logg.w(Logg.Developer.ANDREY, "MAp. SetCurretYear = "+current);
		mCurrent = current;
		setUserProgressBar();
	}
	
	public float getStep() {
		return STEP;
	}
	
	private void setUserProgressBar() {
        int userProgress = manager.progress(mCurrent);
        // UnSequentialManager returns -1 for a year that is not in its list, and this clamps it to
        // the first position.
        if(userProgress<0) userProgress =0;
		// If the value changes, setProgress calls onProgressChanged, which recomputes mCurrent
		// from the position and notifies the listener.
		mSeekBar.setProgress(userProgress);
	}
	
	public float getMinValue() {
		return minValue;
	}

    public void setYears(int minValue, int maxValue, int current) {
        // Contiguous range with step 1. For example, 2000 to 2010 with current 2004 gives max 10
        // and progress 4.
        manager=new SequentialManager(minValue, STEP);
        this.minValue = minValue;
        this.maxValue = maxValue;
        mSeekBar.setMax(maxValue-minValue);
        setCurrent(current);
    }

    public float getMaxValue() {
		return maxValue;
	}
	
	public boolean startProgress() {
        boolean isStarted = true;
        // Playback that starts at the last year restarts from the first.
        if(mCurrent==maxValue){
            mCurrent=minValue;
            setUserProgressBar();
        }
        // A single-year range, or a current year already at or past the end, leaves nothing to
        // play.
        if((minValue==maxValue)|| (mCurrent>=maxValue)) {
            stop();
            isStarted = false;
		} else {
            running=true;
            updateSlider();
		}
        return isStarted;
	}

    /**
     * The first and last entries become min and max, and max is count minus one so each position
     * indexes one list entry. mCurrent and the label are left as they are.
     */
    public void setYears(List<String> years){
        manager=new UnSequentialManager(years);
        minValue = Integer.parseInt(years.get(0));
        maxValue = Integer.parseInt(years.get(years.size()-1));
        mSeekBar.setMax(years.size()-1);
    }

    public boolean isRunning() {
        return running;
    }

    public void stop() {
        running = false;
        // Removing the pending callback keeps any tick from running after stop.
        handler.removeCallbacks(this);
    }

    private void updateSlider(){
        if(running) {
            // Each post schedules one tick, and run reposts while running, which keeps the chain
            // going.
            handler.postDelayed(this, SLIDER_ANIMATION_INTERVAL);
        }
	}

    @Override
    public void run() {
        if (isRunning()) {
            // With a sequential range, 2005 becomes 2006.
            mCurrent = manager.nextYear(mCurrent, true);
            // Reaching maxValue ends playback, but setCurrent below still shows that final year.
            if (mCurrent==maxValue){
                stop();
            } else {
                updateSlider();
            }
            setCurrent(mCurrent);
        }
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // The listener is stored instead of being given to the view, so it fires on each progress
        // change, including those that playback causes.
        listener = l;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if(listener!=null){
            // Runs whether or not the change came from the user, and maps the position back to a
            // year.
            mCurrent = manager.nextYear(progress, false);
            updateCurrentYearText();
            listener.onClick(SliderControl.this);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        updateCurrentYearText();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        updateCurrentYearText();
    }

	// Выставляет строку с текущим годом
	public void updateCurrentYearText() {
		// A current value of 0 means no year, so the label is cleared.
		if (mCurrent == 0) {
			tvCurrentYear.setText("");
		} else {
			tvCurrentYear.setText( (mCurrent==mrvYear) ? "MRV": String.valueOf(mCurrent));
		}
	}

	@Override
    public void setEnabled(boolean enabled) {
        mSeekBar.setEnabled(enabled);
        if (enabled) {
            mSeekBar.setFocusable(true);
        } else {
            mSeekBar.setFocusable(false);
        }
    }

    @Override
    public void setFocusable(boolean focusable) {
        mSeekBar.setFocusable(focusable);
    }

	public void setMrvYear(int mrvYear) {
		this.mrvYear = mrvYear;
		updateCurrentYearText();
	}


}
