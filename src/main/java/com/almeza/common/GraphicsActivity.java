/*
 * Draws one indicator-value query as a line or bar chart, with a legend, a no-data label, menu
 * actions for changing countries, indicators or years, and CSV or screenshot sharing by email.
 * PivotManager is a static singleton pointed at the current activity. From the rotate flag it
 * decides which entity titles the chart (main) and which entities become series (second), and it
 * sends the value query to CacheManager. refreshChart sets up axes, label adapters and one series
 * per second entity before querying. The inner dispatcher then fills points on the UI thread,
 * tracks the Y extremes, and finally picks the Y range and shows either the chart or the no-data
 * label.
 */
package com.almeza.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.soldario.aiCharts.Base.ChartArea;
import com.soldario.aiCharts.Base.ChartAxis;
import com.soldario.aiCharts.Base.ChartAxisScale;
import com.soldario.aiCharts.Base.ChartPoint;
import com.soldario.aiCharts.Base.ChartSeries;
import com.soldario.aiCharts.ChartView;
import com.soldario.aiCharts.Enums.Alignment;
import com.soldario.aiCharts.Types.ChartColumnType;
import com.soldario.aiCharts.Types.ChartLineType;
import com.soldario.aiCharts.Types.ChartTypes;
import com.lib.prognoz.common.ExportFileNameUtils;
import com.lib.prognoz.email.EmailUtils;
import com.almeza.common.beans.CommonDatePeriod;
import com.almeza.common.beans.Country;
import com.almeza.common.beans.DateRange;
import com.almeza.common.beans.Indicator;
import com.almeza.common.beans.IndicatorValue;
import com.almeza.common.beans.Unit;
import com.almeza.common.cache.ActivityResultDispatcher;
import com.almeza.common.cache.CacheManager;
import com.almeza.common.cache.CommonCountryCollection;
import com.almeza.common.cache.IResultDispatcher;
import com.almeza.common.config.Config;
import com.almeza.common.config.GlobalCfg;
import com.almeza.common.config.Interval;
import com.almeza.common.config.TimeInterval;
import com.almeza.common.database.CommonCustomQuery;
import com.almeza.common.database.CustomQueryManager;
import com.almeza.common.screenshot.ScreenShotBuilder;
import com.almeza.common.screenshot.ScreenShotFactory;
import com.almeza.common.util.Logg;
import com.almeza.common.util.MetadataManager;
import com.almeza.common.util.WBLabelAdapterX;
import com.almeza.common.util.WBLabelAdapterY;
import com.almeza.common.window.HelpWindow;
import com.almeza.common.window.IndicatorHelpWindow;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class GraphicsActivity extends BasicDataDisplayActivity {

	/**
	 * Values whose magnitude is below this threshold are pushed away from zero before plotting;
	 * see the adjustment in onFinished.
	 */
	private static final float EPS = 1e-9f;
	/**
	 * Extra room added past the right end of the X range in multi-year mode, on top of the bar or
	 * line delta.
	 */
	private static final double LINES_MODE_RIGHT_DELTA = 0.01;
	public static final double DELTA_ONE_YEAR = 1;
	/**
	 * Padding in years added to both ends of the X range for bar charts; lines use DELTA_LINES,
	 * which adds none.
	 */
	public static final double DELTA_BARS = 1.2;
	public static final double DELTA_LINES = 0;

	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult to tell which
	 * picker returned.
	 */
	private static final int SELECT_COUNTRIES_REQUEST = 110;
	private static final int SELECT_INDICATORS_REQUEST = 20;
	private static final int SELECT_YEARS_REQUEST = 30;

	private static final int mChartStrokeWidth = 4;
	private static final int mChartAxisLineWidth = 1;
	private static final int mChartGraphLineWidth = 4;
	
	/**
	 * Static, so the hidden state outlives this instance; onResume reapplies it after
	 * refreshChart, and showChartorNoDataLabel clears it once data arrives.
	 */
	private static boolean chartWasHide = false;

	private WBLabelAdapterX labelsAdapterX;
	private WBLabelAdapterY labelsAdapterY;
	
	/**
	 * Legend items per horizontal group; the legend starts a new group every this many items.
	 */
	private static final int MAX_LEGEND_GROUP_ITEMS = 2;

	private ChartView mChartView = null;
	private ChartArea mArea = null;
	private ChartAxis mXAxis = null;
	private ChartAxis mYAxis = null;
	private ChartAxisScale mXScale = null;
	private ChartAxisScale mYScale = null;
	private TextView mChartViewTitle = null;
	private LinearLayout mChartViewLegend = null;

	/**
	 * Opaque ARGB colors built by refreshChartColors; series and legend items both index it from
	 * the end.
	 */
	private ArrayList<Integer> mChartColors = null;
	/**
	 * Running Y extremes over the plotted values, reset to zero for each load so the tracked range
	 * always includes zero; refreshChartYAxisRange reads them.
	 */
	private Double mYAxisMin = 0.0;
	private Double mYAxisMax = 0.0;
	/**
	 * Points actually added in the last load; zero makes showChartorNoDataLabel show the no-data
	 * label.
	 */
	private int countOfValues = 0;
	
	private IResultDispatcher<Collection<IndicatorValue>> dispatcher = new PackageGraphiksDispatcher(
			this);

	/**
	 * Maps each second-entity id (country or indicator) to its series index; rebuilt by
	 * initChartSeriesAndColors and read when placing values.
	 */
	private SparseArray<Integer> seriesMap = new SparseArray<Integer>();


	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		if (getQuery().getPeriod() == null){  // default period when the query has none
			// For current year Y the default period is Y-10 through Y-1.
			Calendar cal = Calendar.getInstance();
			int start = cal.get(Calendar.YEAR) - 10;
			int end = cal.get(Calendar.YEAR) - 1;
			getQuery().setPeriod(new CommonDatePeriod(start, end));
		}
		// PivotManager must point at this activity before the chart code calls it, since it reads
		// countries, indicators and the query from the registered activity.
		PivotManager.get().set(this);
		setContentView(R.layout.graphics);
		// The chart object must exist before onResume, whose refreshChart configures its axes and
		// series.
		createChartObject();
		initLoadingProgressIndicator();
        if (!getQuery().isAdvanced()) {
            ((Button) findViewById(R.id.mapButton)).setVisibility(View.VISIBLE);
        }
		updateTreeNavigation(this, getQuery());
    }

	@Override
	protected void onStart() {
		super.onStart();		
	}

	@Override
	public void onResume() {
		super.onResume();
		// If the indicator metadata popup was the last one shown, it is reopened on return.
		if (MetadataManager.getType() == MetadataManager.MetadataType.FIRST_HEADER){
			onClickInfo1();
		}
		// Each resume reruns the whole setup and query. This also applies query changes made in
		// onActivityResult, which Android calls before onResume.
		refreshChart();
		// A hidden state from an earlier display brings back the no-data label until data loads.
		if (chartWasHide) hideChart();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		setShareItems(menu);
		menu.findItem(R.id.menu_share_emailascsv).setVisible(true);
		menu.findItem(R.id.menu_share_emailscreenshot).setVisible(true);
		menu.findItem(R.id.menu_share_tellafriend).setVisible(true);		
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// Simple queries expose the country, indicator and years pickers; advanced queries instead
		// get save options and no favorites.
		if (!getQuery().isAdvanced()) {
			setMenuVisible(menu, R.id.menu_countries, true);
			// In this application and section the countries item is relabelled as regions.
			if (GlobalCfg.ApplicationName.POV == Config.getGlobalCfg().getApplicationName() && WorldbankApplication.Section.BY_TOPIC == Config.getSection()) {
				menu.findItem(R.id.menu_countries).setTitle(R.string.menu_regions);
			}
			setMenuVisible(menu, R.id.menu_indicator, true);			
			setMenuVisible(menu, R.id.menu_years, true);
			setMenuVisible(menu, R.id.menu_pivot, false);
			setMenuVisible(menu, R.id.menu_displaymode, false);
		} else {
			setMenuVisible(menu, R.id.menu_favorite_add, false);
	    	setMenuVisible(menu, R.id.menu_favorite_rmv, false);
	    	// Default queries cannot be saved over, only saved under a new name.
	    	if(CustomQueryManager.get().isDefaultQuery(getQuery().getName()))
	    	{
	    		setMenuVisible(menu, R.id.menu_adv_query_save, false);	    		
	    	}else{
	    		setMenuVisible(menu, R.id.menu_adv_query_save, true);
	    	}
	    	setMenuVisible(menu, R.id.menu_adv_query_save_as, true);
		}
		return true;
	}
	
	@Override 
	protected void tellaFriendOnClick(){		
			ScreenShotFactory screenShotFactory = new ScreenShotFactory();
			ScreenShotBuilder screenShotBuilder = screenShotFactory.getScreenShotBuilder(
					ScreenShotFactory.Type.FORTABLECROP, GraphicsActivity.this);
			// The callback gets the produced file paths, and only the first is emailed, with
			// accompanying text; an empty list logs and throws inside the callback.
			screenShotBuilder.getScreenShot(new ScreenShotBuilder.IFeedback() {
				@Override
				public void run(List<String> files) {
					if (Utils.isEmpty(files)) {
						Log.e("TableView", "Cannot send screenshot by email. No files were generated");
						throw new IllegalArgumentException("Cannot send screenshot by email. No files were generated");
					}
                    String path = files.get(0);

                    EmailUtils.sendFileWithText(GraphicsActivity.this.getBaseContext(), path);
				}
			});
	}

	@Override
	public void screenShotItemOnClick() {
		ScreenShotFactory screenShotFactory = new ScreenShotFactory();
		ScreenShotBuilder screenShotBuilder = screenShotFactory.getScreenShotBuilder(
				ScreenShotFactory.Type.FORTABLECROP, GraphicsActivity.this);
		// Same capture as tellaFriendOnClick, but the first file is sent without the text, and an
		// empty list throws without logging.
		screenShotBuilder.getScreenShot(new ScreenShotBuilder.IFeedback() {
			@Override
			public void run(List<String> files) {
				if (Utils.isEmpty(files)) {
					throw new IllegalArgumentException("Cannot send screenshot by email. No files were generated");
				}
				String path = files.get(0);
				EmailUtils.sendFile(GraphicsActivity.this.getBaseContext(), path);
				
			}
		});
	}

	@Override
	public void countriesItemOnClick() {		
		// The country picker receives the current query and returns the selected country codes
		// under the countries key.
		Intent intent = BasicDataDisplayActivity.getIntentForSendQuery(this, getQuery(), MultiSelectCompareActivity.class);
		startActivityForResult(intent, SELECT_COUNTRIES_REQUEST);
	}

	@Override
	public void indicatorItemOnClick() {
		Intent intent = new Intent();
		intent.setClass(this, SelectIndicatorActivity.class);
		startActivityForResult(intent, SELECT_INDICATORS_REQUEST);
	}

	@Override
	public void yearsItemOnClick() {
		Intent intent = new Intent();
		intent.setClass(this, SelectYearsActivity.class);
		// The current first and last years seed the year picker, which returns the chosen pair
		// under the same keys.
		intent.putExtra("first_year", getFirstYear());
		intent.putExtra("last_year", getLastYear());
		intent.putExtra(SelectYearsActivity.FROM_ACTIVITY,
				SelectYearsActivity.FromActivity.fromCHART.toString());
		startActivityForResult(intent, SELECT_YEARS_REQUEST);
	}

	@Override
	public void setQueryTitle() {
		TextView text = (TextView) findViewById(R.id.under_title);
		text.setText(getQuery().getName());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Edits go into a clone, which replaces the current query only on RESULT_OK; a cancelled
		// picker leaves the query untouched.
		CommonCustomQuery query = CustomQueryManager.get().clone(getQuery());
		if (SELECT_COUNTRIES_REQUEST == requestCode) {
			if (RESULT_OK == resultCode) {
				ArrayList<String> countries = intent
						.getStringArrayListExtra("countries");
				query.setCountries(CommonCountryCollection
						.getByCodes(countries));
				setQuery(query);
				// Re-registering keeps PivotManager on this activity after the query swap.
				PivotManager.get().set(this);
			}
		} else if (SELECT_INDICATORS_REQUEST == requestCode) {
			if (RESULT_OK == resultCode) {
				// A missing extra yields id 0, which is passed to getIndicatorById unchanged; the
				// query then holds just this one indicator.
				int indicator = intent.getIntExtra("indicator", 0);
				query.setIndicators(Collections.singletonList(CacheManager.get()
						.getIndicatorById(indicator)));
				setQuery(query);
				PivotManager.get().set(this);
			}
		} else if (SELECT_YEARS_REQUEST == requestCode) {
			if (RESULT_OK == resultCode) {
				// Missing extras default to 0 for either year.
				int start = intent.getIntExtra("first_year", 0);
				int end = intent.getIntExtra("last_year", 0);
				query.setPeriod(new CommonDatePeriod(start, end));
				setQuery(query);
				PivotManager.get().set(this);
			}
		}
	}

	public void onClickInfo1() {
		onClickInfo1(findViewById(R.id.help_button1));
	}

	public void onClickInfo1(View button) {
		// Recording the type lets onResume reopen this popup.
		MetadataManager.setType(MetadataManager.MetadataType.FIRST_HEADER);
		Indicator ind = CacheManager.get().getIndicatorById(
				getCurrentIndicator().getId());
		IndicatorHelpWindow helpWindow = new IndicatorHelpWindow(button, ind);
		helpWindow.showPopup(false);
	}


	@Override
	public void onBackPressed() {
		// Back first closes an open metadata window, and only leaves the activity when none is
		// visible.
		if (isShowingMetadata()) {
			HelpWindow.dissmiss(this);
		} else {
			super.onBackPressed();
		}
	}

	private boolean isShowingMetadata() {
		View metadata = findViewById(R.id.help_view_window);
		return metadata != null && metadata.getVisibility() == View.VISIBLE;
	}

	private void createChartObject() {
		RelativeLayout layoutForChart = (RelativeLayout) findViewById(R.id.layoutForChart);
		// Clearing the container drops any earlier chart or no-data label, so repeated calls leave
		// a single chart.
		layoutForChart.removeAllViews();
		mChartView = new ChartView(this); 
		layoutForChart.addView(mChartView);
		mArea = new ChartArea("AREA");
		// Padding is 10 dp on the left, top and bottom and 20 dp on the right, converted to
		// pixels.
		mChartView.setPadding(getDensityDependValue(10),
				              getDensityDependValue(10),
				              getDensityDependValue(20),
				              getDensityDependValue(10)  );
		mChartView.getAreas().add(mArea);		 
		// Axes and scales are cached in fields so the later setup and the dispatcher can change
		// them directly.
		mXAxis = mArea.getDefaultXAxis();
		mYAxis = mArea.getDefaultYAxis();
		mXScale = mXAxis.getScale();
		mYScale = mYAxis.getScale();
	}

	private int getDensityDependValue(int padding) {
		final float density = getResources().getDisplayMetrics().density;
		// The cast truncates: density 2.625 turns 10 into 26, and density 1.5 turns it into 15.
		return (int) (padding * density);		
	}

	private void initChartSeriesAndColors() {
		// Series are rebuilt from scratch, one per second entity in PivotManager order, and
		// seriesMap records each id's index.
		mChartView.getSeries().clear();
		int index = 0;
		seriesMap.clear();
		for (Integer iterator : PivotManager.get().getCodesSecondEntities()) {
			ChartSeries series;
			// Columns are used only when the current view type equals the bars type with the same
			// rotate flag; every other type gets a line with manual break mode.
			if (getCurrentViewType().equals(CommonCustomQuery.CommonViewType.get(CommonCustomQuery.CommonViewType.ViewTypeName.CHARTBARS, getCurrentViewType().isRotate()))){
				series = new ChartSeries("", ChartTypes.Column); 
				series.setAttribute(ChartColumnType.MARKER_ALIGN, Alignment.Far);
			} else {
			    series = new ChartSeries("", ChartTypes.Line);
			    series.setAttribute(ChartLineType.BREAK_MODE, ChartLineType.BreakMode.Manual);
			}
			series.setShowLabel(false);  
			series.setLineWidth(mChartGraphLineWidth);			
			series.setArea(mArea.getName());
			seriesMap.put(iterator, index);			
			mChartView.getSeries().add(series);
			index++;
		}		
		
		// set graph colors
		refreshChartColors();
		// Series i takes color size-1-(i mod size): with three colors, series 0, 1, 2 and 3 get
		// entries 2, 1, 0 and 2. The legend loop below uses the same formula over the same count,
		// so each item matches its series.
		for (int i = 0; i < mChartView.getSeries().size(); i++) {
			mChartView.getSeries().get(i).setBackColor(
					mChartColors.get(mChartColors.size() - 1 - (i % mChartColors.size())));
		}
		
		/*logic for title*/		
		mChartViewTitle = (TextView) findViewById(R.id.title_textview);
		
		// The left and right arrows are hidden when there is only one main entity to step through.
		if (PivotManager.get().getSizeMainEntities() < 2){		
		  ((ImageButton) findViewById(R.id.leftNav_button)).setVisibility(View.GONE);
		  ((ImageButton) findViewById(R.id.rightNav_button)).setVisibility(View.GONE);
		}

		mChartViewTitle.setText(PivotManager.get().getNameCurrentMainEntity());
		// legend text fill
		mChartViewLegend = (LinearLayout) findViewById(R.id.chartViewLegend);
		mChartViewLegend.removeAllViews();
		// Items are placed two per group: item 0 inflates a group, item 1 joins it, and item 2
		// starts a new one. The last child is always the group being filled.
		for (int i = 0, max_i = PivotManager.get().getSizeSecondEntities(); i < max_i; i++) {
			if (i % MAX_LEGEND_GROUP_ITEMS == 0) {
				LinearLayout.inflate(this, R.layout.chart_legend_group,
						mChartViewLegend);
			}
			LinearLayout legendGroupView = (LinearLayout) mChartViewLegend
					.getChildAt(mChartViewLegend.getChildCount() - 1);
			final int color = mChartColors.get(mChartColors.size() - 1
					- (i % mChartColors.size()));
			TextView.inflate(this, R.layout.chart_legend_item, legendGroupView);
			TextView legendItem = (TextView) legendGroupView
					.getChildAt(legendGroupView.getChildCount() - 1);
			legendItem.setText(PivotManager.get().getNameSecondEntity(i));
			// The left compound drawable serves as the color swatch; mutate keeps the color change
			// from reaching other items that share the same drawable state.
			Drawable bg = legendItem.getCompoundDrawables()[0];
			if (bg != null) {
				GradientDrawable grad = (GradientDrawable) bg.mutate();
				grad.setColor(color);
			}
		}
	}

	private void detectPeriodInDataIfNeed(Collection<IndicatorValue> values) {
		// Detection runs only in the POV application; other applications keep the X labels as set
		// up.
		if (Config.getGlobalCfg().getApplicationName() == GlobalCfg.ApplicationName.POV) {
			SparseArray<Boolean> yearsMap = new SparseArray<Boolean>();
			// The upper bound is the query end year, or the last display year when the end is the
			// MRV value; the scan below excludes it.
			int max = getQuery().getPeriod().getEnd().getYear();
			if (max == MRVSupport.getMRVInt()) {
				max = Config.getGlobalCfg().getLastDisplayYear();
			}
			// start becomes the earliest year with a non-null value, but never later than the
			// query end year.
			int start = getQuery().getPeriod().getEnd().getYear();
			// Values may not be sorted
			for (IndicatorValue value : values) {
				if (value.getValues() != null) {
					if (value.getDate().getYear() < start) {
						 start = value.getDate().getYear();
					}
					yearsMap.put(value.getDate().getYear(), true);
				}
			}
			// With one or no distinct years there is no spacing to detect.
			if (yearsMap.size() <= 1) {
				return;
			}
			// A candidate passes when, from start up to max-1, every year at a multiple of the
			// period has data, no other year does, and at least two such years exist. Example:
			// data at S, S+5 and S+10 with max S+12 fails 2 and 3 (no data at S+2 or S+3), passes
			// 5 with three points, and fails 7 and 9 on the data at S+5.
			int[] periods = {2, 3, 5, 7, 9};
			for (int period : periods) {
				boolean ok = true;
				int counter = 0;
				int pointCount = 0;
				for (int i = start; i < max; i++) {
					if (counter % period == 0) {
						if (yearsMap.get(i) == null) {
							ok = false;
						} else {
							pointCount++;
						}
					} 
					if (counter % period != 0 && yearsMap.get(i) != null) {
						ok = false;
					}
					counter++;
				}
				if (ok && pointCount >= 2) {
					int queryStart = getQuery().getPeriod().getStart().getYear();
					// start steps back by whole periods while it stays above the query start:
					// start S, query start S-12 and period 5 end at S-10.
					while (start - period > queryStart) {
						start -= period; 
					}
					labelsAdapterX.setPeriodData(period, start);
				}
			}
		}
	}

	private void refreshChart() {
		// Order matters: axis setup creates labelsAdapterX, which clearPeriodData and the
		// dispatcher then use, and the series must exist with seriesMap filled before values
		// arrive.
		setChartAxisAppearence();
		initChartSeriesAndColors();
		countOfValues = 0;
		labelsAdapterX.clearPeriodData();
		PivotManager.get().queryValues(dispatcher);
	}

	/**
	 * True only for advanced queries whose single-year period is the MRV value.
	 */
	public boolean isMRVOnly() {
		return getQuery().isAdvanced() && getQuery().getPeriod().getSize() == 1
				&& getQuery().getPeriod().getStart().getYear() == MRVSupport.getMRVInt();
	}
	
	/**
	 * Any advanced query with a one-year period, whether MRV or not.
	 */
	public boolean isOneYear() {		
		return getQuery().isAdvanced() && getQuery().getPeriod().getSize() == 1;
	}

	private void refreshChartYAxisRange() {
		Logg.d(Logg.Developer.ANDREY," mYAxisMin = " + mYAxisMin + " mYAxisMax = " + mYAxisMax);
		// Zero is compared bit for bit, so only +0.0 matches; -0.0 does not.
		long valueAsLong = Double.doubleToLongBits(0.0);
		// A positive maximum with no negative values pins the minimum at 0 and leaves the maximum
		// automatic, as with extremes 0 and 5. A negative minimum with no positive values pins the
		// maximum at 0.
		if (mYAxisMax > 0.0 && mYAxisMin >= 0.0) {
			mYScale.setMinimum(0.0);
			mYScale.setMaximum(null);
		} else if (mYAxisMax <= 0.0 && mYAxisMin < 0.0) {
			mYScale.setMinimum(null);
			mYScale.setMaximum(0.0);
		} else {
			// Both extremes at zero, as when nothing or only zeros were plotted, give a fixed
			// -1..1 range; mixed signs such as -3 and 5 leave both ends automatic.
			if (Double.doubleToLongBits(mYAxisMin) == valueAsLong
	                && Double.doubleToLongBits(mYAxisMax) == valueAsLong) {
				mYScale.setMinimum(-1.0);
				mYScale.setMaximum(1.0);
			} else {
				mYScale.setMinimum(null);
				mYScale.setMaximum(null);
			}
		}		
	}
	
	private void showChartorNoDataLabel(){
		// The container is only rebuilt when the state changes, so repeated loads leave it alone.
		if (countOfValues == 0){
			if (!chartWasHide){
				hideChart();
			}
		} else {
			if (chartWasHide){
				RelativeLayout layoutForChart = (RelativeLayout) findViewById(R.id.layoutForChart);
				layoutForChart.removeAllViews();
				// The existing chart object is put back rather than recreated, keeping the series
				// just filled.
				layoutForChart.addView(mChartView);
				chartWasHide = false;						
			}					
		}
	}
	
	private void hideChart() {
		RelativeLayout layoutForChart = (RelativeLayout) findViewById(R.id.layoutForChart);
		// The chart view is detached, not destroyed, so showChartorNoDataLabel can reattach it.
		layoutForChart.removeAllViews();
		chartWasHide = true;
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		TextView tv = new TextView(this);
		tv.setText(R.string.nodata);
		final int color = this.getResources().getColor(R.color.GraphText);
		tv.setTextColor(color);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.title));
		p.addRule(RelativeLayout.CENTER_IN_PARENT);
		tv.setLayoutParams(p);
		layoutForChart.addView(tv);

	}
	
	private void refreshChartColors() {
		mChartColors = new ArrayList<Integer>();
		// The palette is chosen by series count, so initChartSeriesAndColors must add the series
		// before calling this.
		int[] colors = ColorScheme.TWO_COLORS;
		int seriesCount = mChartView.getSeries().size();
		// Zero or one series get a single fixed color; seven or more share PRIMARY_COLORS,
		// repeating by index modulo its size.
		if (seriesCount <= 1) {
			colors = new int[] { 0xCEDAE5 };
		} else if (seriesCount == 2) {
			colors = ColorScheme.TWO_COLORS;
		} else if (seriesCount == 3) {
			colors = ColorScheme.THREE_COLORS;
		} else if (seriesCount == 4) {
			colors = ColorScheme.FOUR_COLORS;
		} else if (seriesCount == 5) {
			colors = ColorScheme.FIVE_COLORS;
		} else if (seriesCount == 6) {
			colors = ColorScheme.SIX_COLORS;
		} else if (seriesCount >= 7) {
			colors = ColorScheme.PRIMARY_COLORS;
		}
		for (int color : colors) {
			// Palette entries are plain RGB; OR-ing in 0xFF000000 sets full alpha.
			mChartColors.add(0xFF000000 | color);
		}
	}

	private void setChartAxisAppearence() {
		int fontSize = getResources().getDimensionPixelSize(
				R.dimen.chart_label_font_size);
		/*X*/		
		final int color1 = this.getResources().getColor(R.color.GraphAxis);
		mXAxis.setLineType(mChartAxisLineWidth, color1);
		mXAxis.setGridVisible(true);
		mXAxis.setGridLineColor(this.getResources().getColor(
				R.color.GraphGrid));
		mXAxis.setPadding(0);
		mXAxis.setValueType(ChartAxis.ValueType.Double);		 
		mXAxis.getLabelPaint().setColor(color1);
		/*X scale*/
		mXScale.setIntervalType(ChartAxisScale.IntervalType.Double);
		
		/*X labels*/
		int min = getQuery().getPeriod().getStart().getYear();
		int max = getQuery().getPeriod().getEnd().getYear();
		// The label layout width is three quarters of the display width.
		int width = Math.round(getWindowManager().getDefaultDisplay().getWidth() * 0.75f);
		CommonCustomQuery.CommonViewType.ViewTypeName vtn = getCurrentViewType().getViewTypeName();
		// A one-year advanced query gets a single-year adapter; any other query spreads labels
		// over min..max within that width.
		labelsAdapterX = isOneYear() ? WBLabelAdapterX.getForOneYear(fontSize, color1, vtn, min) :
			WBLabelAdapterX.getForRange(min, max, width, fontSize, color1, vtn);
		// Labels stay hidden until the dispatcher has data and turns them on.
		labelsAdapterX.setShowLabels(false);
		mXAxis.setLabelsAdapter(labelsAdapterX);
		// Placeholder range until onFinished sets the real year range.
		mXScale.setRange(0.0, 1.0);
		mXAxis.getLabelPaint().setColor(color1);
			/*y*/
		mYAxis.getLabelPaint().setTextSize(fontSize);

		mYAxis.setLineType(mChartAxisLineWidth, this.getResources().getColor(
				R.color.GraphAxis));
		mYAxis.setGridLineColor(this.getResources().getColor(R.color.GraphGrid));
		mYAxis.setGridVisible(true);
		mYAxis.setPadding(0);
		mYAxis.setValueType(ChartAxis.ValueType.Double);
		
		/*y labels*/
		labelsAdapterY = new WBLabelAdapterY(fontSize, color1);
		mYAxis.setLabelsAdapter(labelsAdapterY);
		mYAxis.getLabelPaint().setColor(color1);
	}

	private double detectDelta(CommonCustomQuery.CommonViewType.ViewTypeName viewTypeName){
		// Bars get 1.2 years of padding at each end, lines none.
		return viewTypeName == CommonCustomQuery.CommonViewType.ViewTypeName.CHARTBARS ? DELTA_BARS : DELTA_LINES;		
	}
	
	/**
	 * Receives the query result: it brackets the load with the wait indicator, then plots on the
	 * UI thread.
	 */
	class PackageGraphiksDispatcher extends
			ActivityResultDispatcher<Collection<IndicatorValue>> {

		public PackageGraphiksDispatcher(BasicActivity activity2) {
			super(activity2);
		}

		@Override
		public void onStart() {
			WaitHelper.addWaitProccess(GraphicsActivity.this);
		}

		@Override
		public void onFinished(final Collection<IndicatorValue> values) {
			WaitHelper.endWaitProccess(GraphicsActivity.this);
			// The extremes restart at zero for every load, so each redraw measures only its own
			// values.
			mYAxisMin = 0.0;
			mYAxisMax = 0.0;
			// Runs before the UI work, so the X adapter already holds any detected period when its
			// labels turn on.
			detectPeriodInDataIfNeed(values);
			runOnUiThread(new Runnable() {

				public void run() {
					labelsAdapterX.setShowLabels(true);
					final boolean isLines = (GraphicsActivity.this.getCurrentViewType().getViewTypeName() == CommonCustomQuery.CommonViewType.ViewTypeName.CHARTLINES);
					int min = GraphicsActivity.this.getQuery().getPeriod().getStart().getYear();
					int max = GraphicsActivity.this.getQuery().getPeriod().getEnd().getYear();
					CommonCustomQuery.CommonViewType.ViewTypeName vtn = GraphicsActivity.this.getCurrentViewType().getViewTypeName();
					double delta = detectDelta(vtn);
					// A one-year query spans min-1..min+1. Otherwise the MRV end is replaced by
					// the last display year, and bars over S..E span S-1.2..E+1.21 while lines
					// span S..E+0.01.
					if (isOneYear()){
						mXScale.setRange(min - 1.0, min + 1.0);
					} else {
						int i = max == MRVSupport.getMRVInt() ? Config.getGlobalCfg().getLastDisplayYear() : max;
						mXScale.setRange(min - delta, i + delta + LINES_MODE_RIGHT_DELTA);
					}
					for (IndicatorValue value : values) {
						// Null entries and entries whose value text is null or empty are skipped
						// entirely.
						if (value != null
								&& value.getValues() != null
								&& value.getValues().length() != 0) {
							Integer id;	
							// The id picks the series: the indicator id when rotated, with one
							// series per indicator, and otherwise the country id.
							if (PivotManager.get().isCurrentRotate()){
								id = value.getIndicatorId();
							} else {
								id = value.getCountryId();
							}
							mYAxis.getScale().setRange(-1.0, 1.0);
							
							// The id must be a key of seriesMap, because the Integer is unboxed
							// here.
							int chartIndex = seriesMap.get(id);							
							ChartSeries series = mChartView.getSeries()
									.get(chartIndex);
							
							int year = value.getDate().getYear();
							// in MRV-only mode keep only MRV records, otherwise skip them;
							// also skip years outside the query period
							if (year == MRVSupport.getMRVInt()
									&& !isMRVOnly()
									|| year != MRVSupport.getMRVInt()
									&& isMRVOnly()
									|| year < getQuery().getPeriod().getStart().getYear()
									|| year > getQuery().getPeriod().getEnd().getYear()) {
								continue;
							} else {
								// Values are divided by 10 to the power of the unit's scale: scale
								// 6 turns 2500000 into 2.5, and no unit leaves them unchanged.
								Unit unit = CacheManager.get()
										.getUnitByIndicatorId(
												value.getIndicatorId());
								double scale = unit == null ? 1 : Math.pow(
										10, unit.getScale());
								// The value text is parsed as a double, so non-numeric text throws
								// NumberFormatException.
								Double iValue = Double.valueOf(value.getValues())
										/ scale;
								// Nonzero values closer to zero than EPS are pushed away from it
								// by the larger of EPS and one percent of the current maximum,
								// keeping their sign: 5e-10 with maximum 200 becomes about 2.
								// Exact zero stays zero because its signum is 0.
								if (Math.abs(iValue) < EPS) {
									iValue += Math.max(EPS, Math.abs(mYAxisMax) / 100.0) * Math.signum(iValue);
								}
								// Both extremes start at zero, so any single value can move at
								// most one of them.
								if (
									iValue < mYAxisMin) {
									mYAxisMin = iValue;
								} else if (iValue > mYAxisMax) {
									mYAxisMax = iValue;
								}
								
								ChartPoint point = series.getPoints().addXY(
										year, iValue); 
								// Only a returned point counts toward countOfValues and turns the
								// Y labels on.
								if (point != null) {
									countOfValues++;
									labelsAdapterY.showLabels();								
								    point.setShowLabel(false);
								    if (isLines){
										// Each point gets its own mutated marker, so the
										// per-series stroke color does not carry over to other
										// points.
										GradientDrawable pointMarker = (GradientDrawable) getResources().getDrawable(R.drawable.chart_point_marker).mutate();
										pointMarker.setStroke(mChartStrokeWidth, 
												mChartColors.get(mChartColors.size() - 1 - (chartIndex % mChartColors.size())));		
										point.setMarkerDrawable(pointMarker);	
								    }
								}
								
							}
						}
					}
					// Chart visibility is decided after all points are in, and then the Y range is
					// set from the final extremes.
					showChartorNoDataLabel();
					refreshChartYAxisRange();

				}
			});

		}

		@Override
		public boolean onResultReturned(Collection<IndicatorValue> result) {
			return true;
		}
	}

	/**
	 * Static singleton that routes chart questions to whichever activity last called set. When
	 * rotated, countries are the main entities and indicators the series; otherwise the indicator
	 * is main and countries are the series.
	 */
	public static class PivotManager {
		
		private static PivotManager pivotManager = new PivotManager(); 
		private BasicDataDisplayActivity context;
		
		public static PivotManager get(){
			return pivotManager;
		}
		
		public boolean isCurrentRotate(){
			return context.isCurrentRotate();
		}
		
		/**
		 * The argument must be a BasicDataDisplayActivity, or the cast throws ClassCastException.
		 */
		public void set(Context context){
			this.context = (BasicDataDisplayActivity) context;
		}		
		
		public String getNameMainEntity(int id){
			return context.isCurrentRotate() ? context.getCountries().get(id).getName()
					                         : context.getIndicators().get(id).getName();																		
		}
		
		public String getNameSecondEntity(int id){
			return context.isCurrentRotate() ? context.getIndicators().get(id).getName()
					                         : context.getCountries().get(id).getName();
		}
		
		public int getSizeSecondEntities(){
			return context.isCurrentRotate() ? context.getIndicators().size() : context.getCountries().size();
		}
		
		/**
		 * Ids come in list order; initChartSeriesAndColors uses this order for series indices, so
		 * they match getNameSecondEntity by position.
		 */
		public List<Integer> getCodesSecondEntities(){
			List<Integer> res = new ArrayList<Integer>();			
			if (context.isCurrentRotate()){
				for(Indicator indicator : context.getIndicators()){
					res.add(indicator.getId());
				}
			} else {
				for(Country country : context.getCountries()){
					res.add(country.getId());
				}
			}
			return res;
		}
		
		public int getNumberOfCountries(){
			return context.getCountries().size();
		}
		
		public int getSizeMainEntities(){
			return context.isCurrentRotate() ? context.getCountries().size() : context.getIndicators().size();
		}
		
		public String getNameCurrentMainEntity(){
			return context.isCurrentRotate() ? context.getCurrentCountry().getName() : context.getCurrentIndicator().getName();
		}
		
		/**
		 * Rotated: one country with all indicators. Otherwise: all countries with the current
		 * indicator id. Both use the activity's date ranges in MIXED mode and report to the
		 * dispatcher.
		 */
		public void queryValues(IResultDispatcher<Collection<IndicatorValue>> dispatcher){
			
			if (context.isCurrentRotate()){
				CacheManager.get().queryValues(
						CommonCountryCollection.get(context.getCurrentCountry()),
						context.getIndicators(), context.getDateRanges(), dispatcher, CacheManager.QueryMode.MIXED);
			} else {
				CacheManager.get().queryValues(
						CommonCountryCollection.get(context.getCountries()),
						context.getCurrentIndicator().getId(), context.getDateRanges(), dispatcher, CacheManager.QueryMode.MIXED);
			}
		}
		
		/**
		 * Builds a fresh id-to-position map on each call, from countries when not rotated and from
		 * indicators when rotated.
		 */
		public SparseArray<Integer> getChartIndices(){
			if (! context.isCurrentRotate() ){
			   SparseArray<Integer> chartIndices = new SparseArray<Integer>(); 
			   int i = 0;	       
			   for (Country country : context.getCountries()){
			      chartIndices.put(country.getId(), i++);
			   }		   
			   return chartIndices;
			} else {
			   SparseArray<Integer> chartIndices = new SparseArray<Integer>(); 
			   int i = 0;	       
			   for (Indicator indicator : context.getIndicators()){
			      chartIndices.put(indicator.getId(), i++);
			   }		   
			   return chartIndices;				
			}
		}
		
		/**
		 * Only the first value decides the index, so an empty collection throws
		 * NoSuchElementException, and an id missing from the map fails on unboxing.
		 */
		public int getChartIndex(Collection<IndicatorValue> values){
			int chartIndex;
			if (! context.isCurrentRotate()){
			    int countryId = values.iterator().next().getCountryId();
			    chartIndex = getChartIndices().get(countryId);
			} else {
				int indicatorId = values.iterator().next().getIndicatorId();
				chartIndex = getChartIndices().get(indicatorId);
			}
			return chartIndex;
		}
		
	    /**
	     * Moves to the entity shift steps away in the list, wrapping around: for [A,B,C] with B
	     * current, shift 1 gives C and shift -1 gives A. The current entity must be in the list,
	     * or the lookup at index -1 fails. The activity is then finished and the updated query
	     * shown again.
	     */
	    public void shiftCurrentEntityQuery(int shift){
	    	WorldbankApplication.isFirstStorageIsFullDialog = true;
	    	if (!context.isCurrentRotate()){
	    		List<Indicator> listRealIndicators = context.getOnlyIndicators();
	    		int index = listRealIndicators.indexOf(context.getCurrentIndicator());	    		
	    		Collections.rotate(listRealIndicators, - shift);
	    		context.getQuery().setCurrentCodeIndicators(listRealIndicators.get(index).getCode());
	    	} else {
	    		List<Country> listRealCountries = context.getOnlyCountries();
	    		int index = listRealCountries.indexOf( 
	    				CacheManager.get().getCountryByCodeLocale(context.getQuery().getCountries().getCurrentCodeCountry())
	    				);
	    		Collections.rotate(listRealCountries, - shift);
	    		context.getQuery().getCountries().setCurrentCodeCountry(listRealCountries.get(index).getCode());
	    	}    	
			context.finish();
			BasicDataDisplayActivity.showQuery(context, context.getQuery(), context.getQuery().getCurrentViewType());
	    }
	}

	@Override
	protected void emailascsv() {
		try {
			StringBuffer outString = new StringBuffer();
			// Header row: the label for the row entity, then each year from start to end
			// inclusive, each followed by a comma.
			int start = getQuery().getPeriod().getStart().getYear();
			int end = getQuery().getPeriod().getEnd().getYear();
			String mainEntityName = getResources().getString(
					PivotManager.get().isCurrentRotate() ? R.string.menu_indicator
					                                     : R.string.menu_country);
			outString.append(mainEntityName);
			outString.append(",");
										
			for (int i = start; i <= end; i++){  
				outString.append(Integer.toString(i));
				outString.append(",");
			}			
			outString.append("\n");
			
			ChartSeries series;
			final int sizeX = mChartView.getSeries().size() - 1;			
			for (int x = 0; x <= sizeX; x++) {
				
				series = mChartView.getSeries().get(x);				
				// Each row holds the second entity's name and the cached points' text in cache
				// order, paired with the name by series index.
				final List<ChartPoint> listChartPoint = series.getPointsCache();
				final int sizeY = listChartPoint.size();
				outString.append(PivotManager.get().getNameSecondEntity(x));
				outString.append(",");
				for (int y = 0; y < sizeY; y++){
					outString.append(listChartPoint.get(y).toString());     
					outString.append(",");
				}				
				outString.append("\n");				
			}
			
			// Any failure while building, writing or sending the file is caught and logged, so
			// nothing is sent and the user gets a short message.
			File file = ExportFileNameUtils.createFileForTable(this, ".csv");
			OutputStreamWriter outputStreamWriter = new OutputStreamWriter(
					new FileOutputStream(file));
			outputStreamWriter.write(outString.toString());
			outputStreamWriter.flush();
			outputStreamWriter.close();					
			EmailUtils.sendFile(getBaseContext(), file.getPath());
			
		} catch (Exception e) {
			Log.e("GraphicsActivity", "Cannot send CSV file by email", e);
			Toast.makeText(this, "Cannot send CSV file by email", Toast.LENGTH_LONG).show();
		}
		
	}

	@Override
	public void mapButtonOnClick(View v) {
		// The change goes into a clone, so the chart's own query is left unchanged.
		CommonCustomQuery query = CustomQueryManager.get().clone(getQuery());
		// When the controls support MRV and the period reaches the last display year, the map gets
		// a period ending at the MRV value.
		if (Config.getGlobalCfg().isMrvInControls()
				&& query.getPeriod().getEnd()
						.getYear() >= Config.getGlobalCfg().getLastDisplayYear()) {
			CommonDatePeriod period = new CommonDatePeriod(query
					.getPeriod().getStart().getYear(), MRVSupport.getMRVInt());
			query.setPeriod(period);
		}
		query.setName(getQuery().getName());
		BasicDataDisplayActivity.showQuery(this, query, CommonCustomQuery.CommonViewType
				.get(CommonCustomQuery.CommonViewType.ViewTypeName.MAP, false));
	}	

	@Override
	public void shiftCurrentEntityQuery(int shift) {
		WorldbankApplication.isFirstStorageIsFullDialog = true;
		PivotManager.get().shiftCurrentEntityQuery(shift);
	}
	
	@Override
	public List<DateRange> getDateRanges() {
		return super.getDateRanges();
	}
	
	/**
	 * Rewrites the query period to an interval from the time configuration: the last interval in
	 * compare mode, and otherwise the one looked up for the current start year.
	 */
	public static void setSpecialRange(CommonCustomQuery query, boolean putMrv){
    	 final int startYearOld = query.getPeriod().getStart().getYear();  
    	 TimeInterval time;
		 if (GlobalCfg.ApplicationName.POV == Config.getGlobalCfg().getApplicationName()
				 && WorldbankApplication.Section.BY_TOPIC == Config.getSection()) {
    		 time = Config.get().getTimeCfg().getById(Config.DEFAULT_INTERVAL_CHART_TOPIC);
    	 } else {
    		 time = Config.get().getTimeCfg().getById(Config.DEFAULT_INTERVAL_CHART);
    	 }
         Interval lastInterval;
		 if (query.isCompareMode()){
    	     lastInterval = time.getLastInterval();
    	 } else {
    	     lastInterval = time.getIntervalForYear(startYearOld);
    	 }
    	 // Interval bounds are stored as text and parsed, so non-numeric values throw
    	 // NumberFormatException.
    	 int startYearNew = Integer.parseInt(lastInterval.getMinYear());
    	 int stopYearNew = Integer.parseInt(lastInterval.getMaxYear());	
    	 // With putMrv, an interval ending at the last display year ends at the MRV value instead.
    	 if (putMrv && stopYearNew == Config.getGlobalCfg().getLastDisplayYear()) stopYearNew = MRVSupport.getMRVInt();	    	   	 
		 CommonDatePeriod dp = new CommonDatePeriod(startYearNew, stopYearNew);
		 query.setPeriod(dp);    		 
	}
}
