/*
 * Shows an SVG world map colored by per-country indicator values, one picture per year, with a
 * play/pause time slider, a color legend and a message box that opens when a country is tapped.
 * refreshMap starts a two-stage load. AsyncloadData fills the shared MapXMLObjects singleton with
 * values and intervals, and its onPostExecute then starts AsyncLoader. AsyncLoader parses the SVG
 * and stores a base picture plus one picture per slider year in MapPicturesManager. The busy flag
 * and the disabled controls mark the time between the two stages. Slider clicks swap the overlay
 * picture for the chosen year, and taps are hit-tested against the parsed SVG paths using the
 * scale and offsets kept by adjustMapToScreen or setLocation.
 */
package com.almeza.common.svg;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Picture;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.PictureDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.almeza.common.BasicActivity;
import com.almeza.common.BasicDataDisplayActivity;
import com.almeza.common.ColorScheme;
import com.almeza.common.ProgressSurfaceView;
import com.almeza.common.R;
import com.almeza.common.Utils;
import com.almeza.common.WaitHelper;
import com.almeza.common.beans.CommonDatePeriod;
import com.almeza.common.beans.Country;
import com.almeza.common.beans.DateRange;
import com.almeza.common.beans.Indicator;
import com.almeza.common.beans.IndicatorValue;
import com.almeza.common.beans.Unit;
import com.almeza.common.cache.CacheManager;
import com.almeza.common.cache.CommonCountryCollection;
import com.almeza.common.cache.IResultDispatcher;
import com.almeza.common.database.CommonCustomQuery;
import com.almeza.common.intervals.Intervalable;
import com.almeza.common.svg.entry.ScaleTransform;
import com.almeza.common.svg.entry.view.SVGLayerView;
import com.almeza.common.svg.entry.view.SVGMapView;
import com.almeza.common.svg.helper.ScreenXYHelper;
import com.almeza.common.svg.objects.MapXMLObjects;
import com.almeza.common.svg.objects.SVGDrawObjects;
import com.almeza.common.svg.parser.SVGTagHelper;
import com.almeza.common.svg.parser.svg.SVGParser;
import com.almeza.common.svg.ui.SliderControl;
import com.almeza.common.svg.util.MapPicturesManager;
import com.almeza.common.svg.util.NumberUtil;
import com.almeza.common.util.ActivityUtils;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Registers itself as the touch listener of mMapView in init, so taps on the base map reach
 * onTouch.
 */
public class MapComponent extends MapComponentBase implements View.OnTouchListener {
	/**
	 * adjustRegionToScreen reads these values. REGION_ALL_THE_WORLD fits the whole map, and
	 * REGION_k for k from 10 to 16 zooms to the rectangle stored in entries 2*(k-10) and
	 * 2*(k-10)+1 of R.array.world.
	 */
	public static final int REGION_ALL_THE_WORLD = 0;
	public static final int REGION_0 = 10;
	public static final int REGION_1 = 11;
	public static final int REGION_2 = 12;
	public static final int REGION_3 = 13;
	public static final int REGION_4 = 14;
	public static final int REGION_5 = 15;
	public static final int REGION_6 = 16;
	
	public static final String MAP_INTERVALS = "MAP";

	private BasicActivity mActivity = null;
	private Handler mHideTimerHandler = null;
	private ProgressSurfaceView mProgressView = null;
	/**
	 * Taken from the view at construction; init replaces it with its context argument whenever
	 * that argument is not null.
	 */
	private Context mContext = getContext();
	private SVGLayerView mRegionView;
	private SVGMapView mMapView;
	private Button mButtonPlayPause;
	private SliderControl mTimeSlider;
	private TextView interval1;
	private TextView interval2;
	private TextView interval3;
	private TextView interval4;
	private TextView interval5;
	private TextView interval6;
	/**
	 * Holds the picture-building stage, which AsyncloadData.onPostExecute creates; cancelTasks
	 * stops it after the data stage.
	 */
	private LoaderTask asyncLoader;
	/**
	 * Holds the data-loading stage that refreshMap creates; its onPostExecute creates asyncLoader.
	 */
	private LoaderTask asyncloadData;
	private SvgManager mSvgManager;
	/**
	 * Resource id of the SVG file, read from settings in init; it is used both for parsing and for
	 * the map's native resolution.
	 */
	private int mIdSvgFile;
	private int mSelectedRegion;
	/**
	 * Scale and screen offsets of the map's top-left corner. adjustMapToScreen or setLocation set
	 * them, and onTouch uses them to turn tap positions into map coordinates.
	 */
	private float initScale;
	private float mXTranslate;
	private float mYTranslate;
	/**
	 * True from AsyncloadData.onPreExecute until AsyncLoader.onPostExecute or clearBusyState;
	 * while it is true, taps on the map are ignored.
	 */
	private boolean busy;
	private int mMRVYear;
	private int mMinYear;
	private int mMaxYear;
	private Indicator mIndicator;

	/**
	 * One instance is created in init and reused for every ACTION_UP; each touch replaces its
	 * event.
	 */
	private DetectClickOnRegionThread thr;

	// map translate when detect clicking on region
	private Matrix matrix = new Matrix();
	private Matrix savedMatrix = new Matrix();

	/**
	 * The layout is inflated and added as the only child before init, because init finds every
	 * child view by id through findViewById.
	 */
	public MapComponent(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewGroup mapRootLayout = (ViewGroup) layoutInflater.inflate(
				R.layout.map_component, null);

		this.addView(mapRootLayout);
		init(context);
	}

	public MapComponent(Context context) {
		super(context);

		LayoutInflater layoutInfleaterInf = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewGroup baseRegionLayout = (ViewGroup) layoutInfleaterInf.inflate(
				R.layout.map_component, null);

		this.addView(baseRegionLayout);
		init(context);
	}

	/**
	 * The given layout must contain all ids that init looks up (mapView, mapLayer, the interval
	 * ids, buttonPlay, slider_control); otherwise findViewById returns null and init fails on
	 * first use.
	 */
	public MapComponent(Context context, int resource) {
		super(context);

		LayoutInflater layoutInfleaterInf = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewGroup baseRegionLayout = (ViewGroup) layoutInfleaterInf.inflate(
				resource, null);

		this.addView(baseRegionLayout);
		init(context);
	}
	
	/**
	 * Any NullPointerException ends the method quietly, so when mProgressView is already null, the
	 * slider stop is skipped as well. Nulling the view lets onResume build a fresh one.
	 */
	public void onStop() {
		try {
			mProgressView.halt();
			mProgressView = null;
			mTimeSlider.stop();
		} catch (NullPointerException e) {};
	}
	
	/**
	 * Recreates the progress view only if onStop has dropped it.
	 */
	public void onResume() {
		initLoadingProgressIndicator();
	}
	

	/**
	 * Init region component
	 * 
	 * @param context
	 */

	public void init(Context context) {
		// The Handler binds to the looper of the calling thread, which is where showPopup and
		// hidePopup post their work. With a null context, only the handler is set and no views are
		// resolved.
		mHideTimerHandler = new Handler();
		if (context != null) {
			mSvgManager = new SvgManager(context);
			mContext = context;
			mMapView = (SVGMapView) findViewById(R.id.mapView);
			mRegionView = (SVGLayerView) findViewById(R.id.mapLayer);
			interval1 = (TextView) findViewById(R.id.interval_1);
			interval2 = (TextView) findViewById(R.id.interval_2);
			interval3 = (TextView) findViewById(R.id.interval_3);
			interval4 = (TextView) findViewById(R.id.interval_4);
			interval5 = (TextView) findViewById(R.id.interval_5);
			interval6 = (TextView) findViewById(R.id.interval_no_data);
			mButtonPlayPause = (Button) findViewById(R.id.buttonPlay);
			mTimeSlider = (SliderControl) findViewById(R.id.slider_control);
			// The play button and slider stay disabled until AsyncLoader.onPostExecute enables
			// them after the pictures exist.
			updatePlayButton();
			mButtonPlayPause.setOnClickListener(buttonPlayPauseOnClickListener);
			mButtonPlayPause.setEnabled(false);
			mTimeSlider.setEnabled(false);
			mTimeSlider.setOnClickListener(sliderOnClickListener);
			mMapView.setOnTouchListener(this);
			mIdSvgFile = mSvgManager.getSettingsManager().getSVGResouceId();
			thr = new DetectClickOnRegionThread();
		}
	}
	
	/**
	 * Throws a NullPointerException after onStop has cleared the progress view, unless onResume
	 * ran in between.
	 */
	public void haltProgress() {
		mProgressView.halt();
	}

	/**
	 * Called from AsyncloadData.onPostExecute after generateIntervals, so the legend reflects the
	 * newly loaded data. It then applies the message box colors and text size from settings.
	 */
	private void initializeUI() {
		
		List<Intervalable> intervalables = MapXMLObjects.getInstance().getIntervals();
		mTimeSlider.updateCurrentYearText();
		LinearLayout legend = (LinearLayout) findViewById(R.id.main_layout);
		if (legend != null) {
			// Clearing first keeps a repeated refresh from stacking a second copy of the legend.
			legend.removeAllViews();
			fillIntervals(legend, intervalables);
		}
		mRegionView.messageBox
				.setBackgroundColor(mSvgManager.getSettingsManager()
						.getMessageBoxBackgroundColor());
		mRegionView.messageBox.setFontSize(mSvgManager.getSettingsManager()
				.getMessageBoxTextSize());
		mRegionView.messageBox
				.setTitleColor(mSvgManager.getSettingsManager()
						.getMessageBoxTitleColor());
		mRegionView.messageBox.setValueColor(mSvgManager.getSettingsManager()
				.getMessageBoxValueColor());
	}
	
	
	private void fillIntervals(LinearLayout legend, List<Intervalable> intervalables) {
		
		// Small or normal portrait screens get a centered vertical stack of rows. Other screens
		// get a single run of items, which is vertical on small or normal landscape and horizontal
		// otherwise.
		if (ActivityUtils.isSmallOrNormalPortrait(mContext) ) {
			legend.setOrientation(LinearLayout.VERTICAL);
			legend.setGravity(Gravity.CENTER_HORIZONTAL);
			createTwoLineLegend(legend, intervalables);
		} else {
			legend.setOrientation(ActivityUtils.isSmallOrNormalLand(mContext) ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
			legend.setGravity(Gravity.CENTER);
			createSingleLineLegend(legend, intervalables);
		}
	}
	
	
	/**
	 * Adds one item per interval, then a white "no data" item whose text is padded with a space on
	 * each side.
	 */
	private void createSingleLineLegend(LinearLayout legend, List<Intervalable> intervalables) {
		
		for (Intervalable interval : intervalables) {
			legend.addView(getLegendItem(interval.getIntervalText(), interval.getIntervalColor()));
		}
		legend.addView(getLegendItem(" " + getResources().getString(R.string.legend_no_data) + " ", Color.WHITE));
	}
	
	
	/**
	 * Puts three items per row and opens a new row after each third one; the "no data" item goes
	 * into the last row. For example, 5 intervals give a row of 3, then a row of 2 plus "no data".
	 * For exactly 3 intervals, the second row holds only "no data".
	 */
	private void createTwoLineLegend(LinearLayout legend, List<Intervalable> intervalables) {

		LinearLayout current = createLinearLayoutFor2LineLegend();
		legend.addView(current);
		int count = 0;
		for (Intervalable interval : intervalables) {
			current.addView(getLegendItem(interval.getIntervalText(), interval.getIntervalColor()));
			if (++count == 3) {
				current = createLinearLayoutFor2LineLegend();
				legend.addView(current);
				count = 0;
			}
		}
		current.addView(getLegendItem(" " + getResources().getString(R.string.legend_no_data) + " ", Color.WHITE));
	}
	
	
	/**
	 * Each row spans the parent's width and centers its items.
	 */
	private LinearLayout createLinearLayoutFor2LineLegend() {
		
		LinearLayout res = new LinearLayout(mContext);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		res.setOrientation(LinearLayout.HORIZONTAL);
		res.setLayoutParams(params);
		res.setGravity(Gravity.CENTER_HORIZONTAL);
		return res;
	}
	
	
	/**
	 * Builds one legend entry: a square color swatch sized by size_of_map_color_legend, followed
	 * by black text, both centered vertically.
	 */
	private LinearLayout getLegendItem(String text, int color) {
		LinearLayout ll = new LinearLayout(mContext);
		LinearLayout.LayoutParams params_ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params_ll.gravity = Gravity.CENTER_VERTICAL;
		ll.setLayoutParams(params_ll);
		
		TextView tv = new TextView(mContext);
		tv.setTextColor(Color.BLACK);
		tv.setText(text);
		LinearLayout.LayoutParams params_tv = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params_tv.gravity = Gravity.CENTER_VERTICAL;
		tv.setLayoutParams(params_tv);
		
		ImageView iv = new ImageView(mContext);
		int dim = mContext.getResources().getDimensionPixelSize(R.dimen.size_of_map_color_legend);
		LinearLayout.LayoutParams params_iv = new LinearLayout.LayoutParams(dim, dim);
		params_iv.gravity = Gravity.CENTER_VERTICAL;
		iv.setLayoutParams(params_iv);
		iv.setBackgroundColor(color);
		
		ll.addView(iv);
		ll.addView(tv);
		return ll;
	}

	/**
	 * Shows the play icon while the slider is stopped and the pause icon while it runs.
	 */
	private void updatePlayButton() {
		mButtonPlayPause.setBackgroundResource((!mTimeSlider.isRunning()) ? R.drawable.ic_media_play
				: R.drawable.ic_media_pause);
	}

	private OnClickListener buttonPlayPauseOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!mTimeSlider.isRunning()) {
				mTimeSlider.startProgress();
			} else {
				mTimeSlider.stop();
			}
			updatePlayButton();
		}
	};

	// Listener implementation
	private YearsChange yearsChangeListener;

	private void notifyYearsChangeListener() {
		if (yearsChangeListener != null) {
			yearsChangeListener.onYearsChange(mTimeSlider.getCurrent());
		}
	}

	/**
	 * Acts only when a picture exists for the slider position, because picture index k matches
	 * getProgressWithBase0. After a partial build of 5 pictures, for example, positions 5 and
	 * above are ignored. The year's picture replaces the overlay, and the open message box is
	 * refreshed for the country it shows.
	 */
	private OnClickListener sliderOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (MapPicturesManager.getInstance().getMapPicturesSize() > mTimeSlider.getProgressWithBase0()) {
				setViewTypeMapYearToCurrent();
				notifyYearsChangeListener();

				if (MapPicturesManager.getInstance().getMapPicturesSize() != 0) {
					mRegionView.setImageDrawable(new PictureDrawable(
							MapPicturesManager.getInstance().getMapPicture(mTimeSlider.getProgressWithBase0())));
					final double value = MapXMLObjects.getInstance().getValueforCountry(mRegionView.messageBox
							.getCountryCode(), mTimeSlider.getCurrent());
					// Double.MIN_VALUE from getValueforCountry is treated as "no value for this
					// country and year".
					if (value != Double.MIN_VALUE) {
						// The real MRV year is passed even when the flag is false;
						// detectClickingOnRegion passes 0 in that case instead.
						final boolean mrv = mTimeSlider.getCurrent() == mMRVYear;
						final int mrvRealYear = MapXMLObjects.getInstance()
								.getMRVValueforCountry(mRegionView.messageBox.getCountryCode());
						// String.format without a locale uses the default locale, so 12.3456
						// becomes "12.346", or "12,346" where a comma is the decimal separator.
						mRegionView.messageBox.setValue(
								String.format("%.3f", value), 
								mrv,
								mrvRealYear);
					} else {
						mRegionView.messageBox.setValue(getResources().getString(R.string.region_message_box_no_data), false, 0);
					}
					updatePlayButton();
				}
			}
		}
	};

	/**
	 * sets view type map year to current value of slider control
	 */
	private void setViewTypeMapYearToCurrent() {
		try {
			BasicDataDisplayActivity bdda = (BasicDataDisplayActivity) mActivity;
			CommonCustomQuery.CommonViewType vt = bdda.getCurrentViewType(); 
			vt.setMapYear(mTimeSlider.getCurrent());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Running tasks are cancelled, waiting for each, before the singletons they fill are cleared.
	 * The context goes to execute, but doInBackground calls run() with no arguments, so both
	 * stages work with mContext.
	 */
	public void refreshMap(Context context) {
		cancelTasks();
		
		MapXMLObjects.getInstance().clearListObjects();
		MapPicturesManager.getInstance().clearPicturesData();

		asyncloadData = new AsyncloadData();
		asyncloadData.execute(context);
	}

	/**
	 * Takes effect on the next adjustRegionToScreen call, which happens at the end of a load or on
	 * an orientation change.
	 */
	public void setSelectedRegion(int mSelectedRegion) {
		this.mSelectedRegion = mSelectedRegion;
	}

	/**
	 * Consumes every event on the map view. ACTION_MASK strips the pointer index bits, and only
	 * ACTION_UP starts a hit test.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			savedMatrix.set(matrix);
			break;
		case MotionEvent.ACTION_UP:
			// thr is never started here, so its state stays NEW and the else branch runs. run() is
			// called directly, so hit-testing executes on the thread that delivered the touch.
			thr.setEvent(event);
			if (thr.getState().equals(Thread.State.RUNNABLE)) {
				//if the thread is already running
				try {
					thr.join();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				thr.run();
				break;
			} else {
				//else just run again
				thr.run();
				break;
			}
		default:
			break;
		}
		return true;
	}

	/**
	 * Carries the last ACTION_UP event and, when run() is called, hit-tests it.
	 */
	private class DetectClickOnRegionThread extends Thread {
		
		public MotionEvent event = null;
		
		public void setEvent(MotionEvent e) {
			event = e;
		}


		@Override
		public void run() {
			// setEvent must be called first; a null event throws here.
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_UP:
				// Subtracting the offsets gives the tap position relative to the map's top-left
				// corner in screen pixels; detectClickingOnRegion then divides by initScale. A tap
				// at x=500 with mXTranslate=100 and initScale=2 maps to x=200. The raw coordinates
				// are kept to place the message box.
				detectClickingOnRegion(event.getX() - mXTranslate, event.getY() - mYTranslate, 
						event.getX(), event.getY());
				break;
			default:
				break;
			}
		}

	};

	public void onClose() {
		cancelTasks();
	}

	/**
	 * Cancels the data stage first, then the picture stage; each call blocks while its background
	 * part is still running.
	 */
	private void cancelTasks() {
		if (asyncloadData != null) {
			asyncloadData.cancelSynchronously();
		}
		if (asyncLoader != null) {
			asyncLoader.cancelSynchronously();
		}
	}

	/**
	 * Fits the whole map to the view and centers it. If calculateScale returns 1.08 for a
	 * 1080x1920 view and a 1000x500 map, the offsets are (1080-1080)/2=0 and (1920-540)/2=690.
	 */
	private void adjustMapToScreen() {
		mRegionView.messageBox.setVisible(false);
		mRegionView.invalidate();
		// Resetting drops any earlier region zoom, so the new scale does not compound with it.
		matrix.reset();
		Point screenResolution = ScreenXYHelper
				.getDisplayResolution(mRegionView);
		PointF mapResolution = SVGTagHelper.getSVGMapResolution(mContext,
				mIdSvgFile);

		initScale = ScreenXYHelper.calculateScale(screenResolution.x,
				screenResolution.y, mapResolution.x, mapResolution.y);

		mXTranslate = (screenResolution.x - mapResolution.x * initScale) / 2;
		mYTranslate = (screenResolution.y - mapResolution.y * initScale) / 2;

		// The scale is applied first and the translation after it, so the offsets are in screen
		// pixels, which is how the touch code subtracts them.
		matrix.postScale(initScale, initScale);
		matrix.preTranslate(0, 0);
		matrix.postTranslate(mXTranslate, mYTranslate);
		// Both layers share one matrix so the colored overlay stays aligned with the base map.
		mMapView.setImageMatrix(matrix);
		mRegionView.setImageMatrix(matrix);
	}

	/**
	 * Stops playback, then re-fits the selected region to the new view size.
	 */
	public void onOrientationChanges() {
		mTimeSlider.stop();		
		adjustRegionToScreen();
	}

	/**
	 * Any value outside the listed constants leaves the current transform unchanged.
	 */
	private void adjustRegionToScreen() {
		switch (mSelectedRegion) {
		case REGION_ALL_THE_WORLD:
			adjustMapToScreen();
			break;
		case REGION_0:
			setLocation(0, 1);
			break;
		case REGION_1:
			setLocation(2, 3);
			break;
		case REGION_2:
			setLocation(4, 5);
			break;
		case REGION_3:
			setLocation(6, 7);
			break;
		case REGION_4:
			setLocation(8, 9);
			break;
		case REGION_5:
			setLocation(10, 11);
			break;
		case REGION_6:
			setLocation(12, 13);
			break;

		default:
			break;
		}
	}

	
	/**
	 * Tests the point against the path of each parsed SVG object and shows the box for the first
	 * match that clickOnCountry accepts. If nothing matches, the box is hidden. A
	 * ConcurrentModificationException from the shared object map makes the tap be ignored.
	 */
	private void detectClickingOnRegion(float x, float y, float drawX, float drawY) {
		try {
			boolean foundFlag = false;
			Region region = new Region();
			RectF rectF = new RectF();
			// While a load is in progress, the tap is dropped and the box keeps its current state.
			if (!isBusy()) {
				for (SVGDrawObjects object : SVGParser.mListOfObjects.values()) {
					
					final Path path = object.getPath();
					// The clip rectangle is the path's exact bounds, truncated to ints, so the
					// region covers the whole path.
					path.computeBounds(rectF, true);
					region.setPath(path,
							new Region((int) rectF.left, (int) rectF.top,
									(int) rectF.right, (int) rectF.bottom));
					// The point is scaled back to SVG units and truncated to whole units before
					// the test.
					if (region.contains((int) ((x) / initScale),
							(int) ((y) / initScale))) {
						double value = MapXMLObjects.getInstance()
								.getValueforCountry(object.getId(),
										mTimeSlider.getCurrent());
						String countryName = MapXMLObjects.getInstance()
								.getNameOfCountry(object.getId());
						// The name comes from MapXMLObjects first, then from the cached country
						// for the ISO2 code, and finally from Java's Locale display name. For id
						// "FR" with neither available, that is Locale("", "FR") shown in the
						// cache's locale.
						if (Utils.isEmpty(countryName)) {
							Country country = CacheManager.get().getCountryByCode2Iso(object.getId());
							if (country == null) {
								Locale l = new Locale("", object.getId());            
								countryName = l.getDisplayCountry(CacheManager.get().getLocale());
							} else {
								countryName = country.getName();
							}
						}
						
						final String countryCode = object.getId();
						// A false return skips this shape and keeps searching, so a later
						// overlapping shape can still match. The value and name are looked up
						// before this check.
						if (!clickOnCountry(countryCode)) {
							continue;
						}
						
						if (value != Double.MIN_VALUE) {
							boolean isMRVYear = (mTimeSlider.getCurrent() == mMRVYear); 
							// The real MRV year is shown only when the slider sits on the MRV
							// year; otherwise 0 is passed.
							int i = (isMRVYear) ? MapXMLObjects
									.getInstance().getMRVValueforCountry(object.getId())
									: 0;
							
							drawMessageBox(drawX, drawY, countryName, String.format("%.3f", value), 
									countryCode, i, isMRVYear);
							foundFlag = true;
						} else {
							drawMessageBox(drawX, drawY, countryName, getResources().getString(R.string.region_message_box_no_data), 
									countryCode, 0, false);
							foundFlag = true;
						}
						// The first accepted hit wins, in the iteration order of mListOfObjects.
						break;
					}
				}
				if (!foundFlag) {
					mRegionView.messageBox.setVisible(false);
					mRegionView.invalidate();
				}
				return;
			}
		} catch (ConcurrentModificationException e) {
			// Just ignore Exception
		}
	}

	public boolean isBusy() {
		return busy;
	}

	/**
	 * Lets callers allow taps again without waiting for AsyncLoader.onPostExecute.
	 */
	public void clearBusyState() {
		busy = false;
	}

	/**
	 * Returns true, so every shape counts as clickable; overriding it lets a subclass veto or
	 * react to a country tap.
	 */
	public boolean clickOnCountry(String countryCode) {
		// Just empty stub for event delegate.
		return true;
	}

	/**
	 * The box is anchored at the raw screen tap position, not at map coordinates; invalidate
	 * triggers the redraw.
	 */
	private void drawMessageBox(float x, float y, String countryName,
			String value, String countryCode, int mrvRealYear, boolean showMrv) {
		mRegionView.messageBox.setVisible(true);
		mRegionView.messageBox.setX(x);
		mRegionView.messageBox.setY(y);
		mRegionView.messageBox.setTitle(countryName);
		mRegionView.messageBox.setMrv(showMrv);
		mRegionView.messageBox.setMrvRealYear(mrvRealYear);
		mRegionView.messageBox.setValue(value, showMrv, mrvRealYear);
		mRegionView.messageBox.setCountryCode(countryCode);
		
		mRegionView.invalidate();
	}

	/**
	 * Second stage: parses the SVG and renders the per-year pictures that the slider switches
	 * between.
	 */
	protected class AsyncLoader extends LoaderTask {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		public String run(Context... params) {
			// AsyncloadData.run takes the same lock, so the two background stages never overlap on
			// the static parser data.
			synchronized (SVGParser.class) {
				Point screenResolution = ScreenXYHelper
						.getDisplayResolution(mRegionView);
				PointF mapResolution = SVGTagHelper.getSVGMapResolution(
						mContext, mIdSvgFile);

				ScreenXYHelper.calculateScale(screenResolution.x,
						screenResolution.y, mapResolution.x, mapResolution.y);

				// Clears the parser's earlier objects before parsing, so the hit test only sees
				// the current map. The base picture is kept for the background layer and as a
				// fallback for years that fail to render.
				SVGParser.clearData();
				Picture picture1 = SVGParser.parse(mContext, mIdSvgFile, null,
						0, 0, false);
				MapPicturesManager.getInstance().setTopoBasePicture(picture1);

				Picture picture;
				String emptyMapColor = null;
				// With no indicator, every year is rendered with ColorScheme.EMPTY_MAP_COLOR;
				// otherwise null is passed to makeQuery.
				if (mIndicator == null) {
					emptyMapColor = ColorScheme.EMPTY_MAP_COLOR;
				}
				
				// Builds exactly one picture per slider step, in order. Picture index k therefore
				// equals getProgressWithBase0() for year min + k * step. A failed year logs an
				// IOException and adds the base picture in its place, so later indices stay aligned.
				for (int i = (int) mTimeSlider.getMinValue(); i <= (int) mTimeSlider
						.getMaxValue(); i += mTimeSlider.getStep()) {
					try {
						if (isTaskCancelled()) {
							// stop building year pictures once the task is cancelled
							break;
						}
						picture = SVGParser.getPictureFromObjects(mContext,
								MapXMLObjects.getInstance().makeQuery(i, emptyMapColor), 0, 0,
								false);

						MapPicturesManager.getInstance().setMapPicture(picture);
					} catch (IOException e) {
						e.printStackTrace();
						MapPicturesManager.getInstance().setMapPicture(picture1);
					}

				}
			}
			return null;
		}

		/**
		 * Runs only if the task was not cancelled. It sets the base and year pictures, re-fits the
		 * selected region, enables the controls and clears busy. For REGION_ALL_THE_WORLD,
		 * adjustMapToScreen resets the matrix, so the postScale above has no lasting effect there.
		 */
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (!isTaskCancelled()) {
				matrix.postScale(initScale, initScale);
				mMapView.setDrawingCacheEnabled(true);
				mMapView.setImageDrawable(new PictureDrawable(
						MapPicturesManager.getInstance().getTopoBasePicture()));
				adjustRegionToScreen();
				mRegionView.setDrawingCacheEnabled(true);
				// The slider's current position must have a picture; the loop builds one for each
				// step unless it was cancelled.
				mRegionView.setImageDrawable(new PictureDrawable(
						MapPicturesManager.getInstance().getMapPicture(mTimeSlider.getProgressWithBase0())));
				mMapView.setImageMatrix(matrix);
				mRegionView.setImageMatrix(matrix);
				mRegionView.messageBox.setEnabled(true);
				mTimeSlider.setEnabled(true);
				mButtonPlayPause.setEnabled(true);
				BasicActivity.updateMenuOptions();
				busy = false;
			}
		}
	}

	/**
	 * First stage. onPreExecute stops playback, shows only the base picture on both layers,
	 * disables the controls and sets busy until the picture stage ends.
	 */
	protected class AsyncloadData extends LoaderTask {
		/**
		 * onCancelled clears this flag; it is read once, before loadData starts.
		 */
		private volatile boolean running = true;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mTimeSlider.stop();
			mRegionView.messageBox.setVisible(false);
			mRegionView.messageBox.setEnabled(false);
			mMapView.setImageDrawable(new PictureDrawable(
					MapPicturesManager.getInstance().getTopoBasePicture()));
			mRegionView.setImageDrawable(new PictureDrawable(
					MapPicturesManager.getInstance().getTopoBasePicture()));
			mTimeSlider.updateCurrentYearText();
			mTimeSlider.setEnabled(false);
			mButtonPlayPause.setEnabled(false);

			busy = true;
		}

		@Override
		public String run(Context... params) {
			synchronized (SVGParser.class) {
				// Set objects values for indicator
				if (running)
				{
					
					loadData();
					
					// Intervals are generated only after the values are stored, so the legend and
					// the colors reflect the new data.
					MapXMLObjects.getInstance().generateIntervals(2);
				}
			}
			return null;
		}


		@Override
		protected void onProgressUpdate(Void... values) {

		}

		/**
		 * Starts the picture stage before building the legend; initializeUI only needs the
		 * intervals, which already exist.
		 */
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (!isTaskCancelled()) {
				asyncLoader = new AsyncLoader();
				asyncLoader.execute(mContext);
				initializeUI();
			}
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
			running = false;
		}
	}

	/**
	 * Wraps AsyncTask with a cancel flag that the background loop can poll and a started flag
	 * guarded by this object's monitor. Exceptions from run are logged and yield a null result.
	 */
	abstract class LoaderTask extends AsyncTask<Context, Void, String> {
		private volatile boolean started = false;
		private volatile boolean cancelled = false;

		@Override
		protected final String doInBackground(Context... params) {
			String result = null;
			// started is cleared and notifyAll runs under the monitor, so a waiter in
			// cancelSynchronously wakes as soon as run returns.
			started = true;
			try {
				result = run();
			} catch (Exception e) {
				Log.e("TableView", Log.getStackTraceString(e));
			}
			started = false;
			synchronized (this) {
				notifyAll();
			}
			return result;
		}

		/**
		 * Cancels the task and waits up to 30 seconds for a running background part to finish.
		 */
		public void cancelSynchronously() {
			// The flag is set before cancel(true), so the picture loop and onPostExecute see the
			// cancellation even if the background thread does not react to the interrupt.
			cancelled = true;
			cancel(true);
			// started is checked again under the monitor. If the background part already finished
			// and notified, there is no wait; otherwise wait releases the monitor so
			// doInBackground can notify.
			if (started) {
				synchronized (this) {
					if (started) {
						try {
							wait(30000);
						} catch (InterruptedException e) {
						}
					}
				}
			}
		}

		/**
		 * Only cancelSynchronously sets this flag; a plain cancel() call, as in loadData's
		 * dispatcher, leaves it false.
		 */
		public boolean isTaskCancelled() {
			return cancelled;
		}

		public abstract String run(Context... params);
	}

	/**
	 * A null indicator makes loadData seed every country with 0 and makes the pictures use the
	 * empty-map color.
	 */
	public void setIndicator(Indicator indicator) {
		this.mIndicator = indicator;
	}

	public int getMaxYear() {
		return mMaxYear;
	}

	public int getMinYear() {
		return mMinYear;
	}

	/**
	 * Accepts the years in either order and clamps current into range. setYears(2010, 2000, 2015)
	 * gives min 2000, max 2010 and current 2010.
	 */
	public void setYears(int inMinYear, int inMaxYear, int current) {
		mMinYear = Math.min(inMinYear, inMaxYear);
		mMaxYear = Math.max(inMinYear, inMaxYear);
		current = (current > mMaxYear) ? mMaxYear : current;
		current = (current < mMinYear) ? mMinYear : current;
		mTimeSlider.setYears(mMinYear, mMaxYear, current);
	}

	/**
	 * The list must be non-empty, numeric and in ascending order, since the first and last entries
	 * become min and max. current is clamped the same way as in the other overload.
	 */
	public void setYears(List<String> years, int current) {
		mMinYear = Integer.parseInt(years.get(0));
		mMaxYear = Integer.parseInt(years.get(years.size() - 1));
		current = (current > mMaxYear) ? mMaxYear : current;
		current = (current < mMinYear) ? mMinYear : current;
		mTimeSlider.setYears(years);
		mTimeSlider.setCurrent(current);
	}
	
	public static String getMapComponentVersion() {
		return "1715";
	}
	

	/**
	 * Runs on AsyncloadData's background thread. With an indicator, it queries values for
	 * mMinYear..mMaxYear and blocks until the dispatcher's onFinished signals; without one, it
	 * seeds placeholder entries and returns. Any exception is logged and the stage continues.
	 */
	private void loadData() {

		try {

			final CommonCountryCollection countryCollection = CommonCountryCollection.getAll();
			final Unit unit = mIndicator == null ? null : CacheManager.get().getUnitByIndicatorId(mIndicator.getId());

			// Raw values are divided by 10 to the unit's scale. A unit scale of 6 turns 2,500,000
			// into 2.5; with no unit, the divisor is 1.
			final double scale = unit == null ? 1.0 : Math.pow(10, unit.getScale());
			

			/*
			 * Define synchronization lock, 
			 * so loading waits until the query has delivered its values.
			 */
			class SyncObject {
				boolean updated = false;
			}
			final SyncObject sync = new SyncObject();
			
		    DateRange start = DateRange.getByYear(mMinYear);
		    DateRange end = DateRange.getByYear(mMaxYear);
		    
			IResultDispatcher<Collection<IndicatorValue>> dispatcher = new IResultDispatcher<Collection<IndicatorValue>>() {

				@Override
				public void onFinished(Collection<IndicatorValue> result) {
					if (result != null) {
						try {
							Set<String> disabledCodes = new HashSet<String>();
							// Entries whose country code is "WLD" are skipped, as are entries with
							// null values.
							disabledCodes.add("WLD");
							Double minValue = Double.MAX_VALUE;
							Double maxValue = Double.MIN_VALUE;
							
							for (IndicatorValue value : result) {
								Country c = CacheManager.get().getCountryById(value.getCountryId());
								if (value.getValues() == null || disabledCodes.contains(c.getCode())) {
									continue;
								}
								
								int currentYear = value.getDate().getYear();
		
								final Double v = Double.valueOf(value.getValues()) / scale;
								
								if (minValue == null || minValue > v) {
									minValue = v;
								}
								if (maxValue == null || maxValue < v) {
									maxValue = v;
								}

								// Only non-region countries are stored, keyed by ISO2 code, with
								// the value rounded to 3 decimals for the year of its date.
								if (!c.isRegion()) {
									final String code = c.getCode2iso();
									MapXMLObjects
									.getInstance()
									.add(code,
											c.getName(),
											currentYear,
											NumberUtil.roundDoubleValue(v,
													3), value);
								}
							}
	
						} catch (Exception e) {
							Log.e("TableView", Log.getStackTraceString(e));
		
					}
						
	
						// Pairs with addWaitProccess in onStart.
						WaitHelper.endWaitProccess(mActivity);
					} else {
						// A null result cancels the data stage, so its onPostExecute and the
						// picture stage do not run. It then broadcasts an "ocsico.action" intent
						// carrying finishOnNullValue=true.
						asyncloadData.cancel(true);
						Intent intent = new Intent ("ocsico.action");
						intent.putExtra("finishOnNullValue", true);
					     mContext.sendBroadcast(intent);
					     WaitHelper.endWaitProccess(mActivity);
					}
					
					// Must run on every path, or the background thread in loadData would wait
					// indefinitely; the inner catch ensures it is reached after processing errors.
					synchronized (sync) {
						sync.updated = true;
						sync.notify();
					}
				}

				@Override
				public void dispatch(Collection<IndicatorValue> result)	{}

				@Override
				public void onStart() {
					WaitHelper.addWaitProccess(mActivity);
				}

				@Override
				public void onAction(Action action, boolean doRequestAction) {
					
				}

				@Override
				public boolean onResultReturned(Collection<IndicatorValue> result) {					
					return false;
				}

				@Override
				public boolean isPaused() {
					return false;
				}

				@Override
				public boolean isValid() {
					return true;
				}
			};
		    
			// With no indicator, the set joins Java's ISO country codes with the cache's real
			// countries, removing duplicates. Each code gets value 0 at the max year with no name,
			// so every shape still has an entry.
			if (mIndicator == null) {
				Set<String> countries = new HashSet<String>(Arrays.asList(Locale.getISOCountries())); 
			    for (Country country: CacheManager.get().getAllRealCountries()) { 
			    	countries.add(country.getCode2iso()); 
		    	}
			    
			    for (String country: countries) {
					MapXMLObjects
					.getInstance()
					.add(country, null, getMaxYear(), 0d, null);
			    }
				return;
			}

			CacheManager.get().queryValues(countryCollection, mIndicator.getId(), new CommonDatePeriod(start, end).getRange(), dispatcher);
			
			// Waits only if onFinished has not already signalled. An interrupt, such as one from
			// cancel(true), ends the wait and returns with whatever was stored so far.
			synchronized (sync) {
				if (!sync.updated) {
					try {
						sync.wait();
					} catch(InterruptedException  e) {
						/* Nothing to do */
					}
				}
			}				
		} catch (Exception e) {
			Log.e("TableView", Log.getStackTraceString(e));
		}
	}


	
	/**
	 * setActivity must be called first, because the view is built from mActivity.
	 */
	public void initLoadingProgressIndicator() {
		if (mProgressView == null) {
			mProgressView = new ProgressSurfaceView(mActivity);
		}
	}

	public void setActivity(BasicActivity mActivity) {
		this.mActivity = mActivity;
	}

	
    /**
     * Posts to mHideTimerHandler so the progress view changes on the handler's thread: after 1 ms
     * to show it, after 500 ms to hide it. The null checks cover a view already dropped by onStop.
     */
    private void showPopup() {
		mHideTimerHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mProgressView != null) {
					mProgressView.setRunning(true);
				}
			}
		}, 1);
	}
	
	private void hidePopup() {
		mHideTimerHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mProgressView != null) {
					mProgressView.setRunning(false);
				}
			}
		}, 500);
	}
	
	/**
	 * Each R.array.world entry used here must hold exactly two colon-separated numbers, x then y;
	 * "120.5:80" yields x 120.5 and y 80. Tokens are assigned by how many remain, so the first of
	 * two becomes x. A missing token leaves null and Float.valueOf fails.
	 */
	public void setLocation(int firstEntry, int nextEntry) {
		PointF leftTop = new PointF();
		PointF rightBottom = new PointF();

		String[] world_loc_coordinates = getResources().getStringArray(R.array.world);
		String left_top_x = null;
		String left_top_y = null;
		String right_bottom_x = null;
		String right_bottom_y = null;
		StringTokenizer stringTokenizer = new StringTokenizer(world_loc_coordinates[firstEntry], ":");
		while (stringTokenizer.hasMoreElements()) {
			if (stringTokenizer.countTokens() == 2)
				left_top_x = stringTokenizer.nextToken();
			else if (stringTokenizer.countTokens() == 1)
				left_top_y = stringTokenizer.nextToken();
		}
		stringTokenizer = new StringTokenizer(world_loc_coordinates[nextEntry], ":");
		while (stringTokenizer.hasMoreElements()) {
			if (stringTokenizer.countTokens() == 2)
				right_bottom_x = stringTokenizer.nextToken();
			else if (stringTokenizer.countTokens() == 1)
				right_bottom_y = stringTokenizer.nextToken();
		}

		leftTop.set(Float.valueOf(left_top_x), Float.valueOf(left_top_y));
		rightBottom.set(Float.valueOf(right_bottom_x), Float.valueOf(right_bottom_y));
		// gotoRegion changes the shared matrix and the views. When it returns a transform, its
		// scale and offsets replace the ones used for tap mapping; when it returns null, the
		// earlier values stay.
		ScaleTransform scaleTransrorm = ScreenXYHelper.gotoRegion(mContext, matrix, leftTop, rightBottom, mMapView, mRegionView);
		mRegionView.messageBox.setVisible(false);
		mRegionView.invalidate();
		if (scaleTransrorm != null) {
			initScale = scaleTransrorm.getScale();
			mXTranslate = scaleTransrorm.getDx();
			mYTranslate = scaleTransrorm.getDy();
		}
	}

	/**
	 * Keeps the MRV year consistent in this view, the slider and MapXMLObjects, all of which
	 * compare against it.
	 */
	public void setMrvYear(int year) {
		this.mMRVYear = year;
		mTimeSlider.setMrvYear(year);
		MapXMLObjects.getInstance().setMrvYear(year);
	}

	public void updateCurrentYearText() {
		mTimeSlider.updateCurrentYearText();
		
	}

	public boolean isRunningSlider() {
		return mTimeSlider.isRunning();
	}

	/**
	 * Also resets the button icon, since stopping from code does not go through the button's
	 * listener.
	 */
	public void stopSlider() {
		mTimeSlider.stop();
		updatePlayButton();
	}

	public void setYearsChangeListener(YearsChange yearsChangeListener) {
		this.yearsChangeListener = yearsChangeListener;
	}

	private void setIntervalsForLegend() {

	}
}
