/*
 * Shows the current query's indicator on a MapComponent for one year and one map region, and
 * stores the chosen region id and map year in the current view type. onCreate picks the region
 * from saved state or the view type, then refreshMap clamps the year into the query's range,
 * configures the component and sets the caption. The year and indicator pickers return through
 * onActivityResult, which updates the query and calls refreshMap again. A broadcast receiver is
 * registered in onResume and unregistered in onPause; it either finishes the activity or shows a
 * no-data dialog.
 */
package com.almeza.common;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.lib.prognoz.email.EmailUtils;
import com.almeza.common.beans.CommonDatePeriod;
import com.almeza.common.beans.Indicator;
import com.almeza.common.cache.CacheManager;
import com.almeza.common.config.Config;
import com.almeza.common.config.GlobalCfg;
import com.almeza.common.database.CommonCustomQuery;
import com.almeza.common.database.CustomQueryManager;
import com.almeza.common.screenshot.ScreenShotBuilder;
import com.almeza.common.screenshot.ScreenShotFactory;
import com.almeza.common.svg.MapComponent;
import com.almeza.common.svg.YearsChange;
import com.almeza.common.util.MetadataManager;
import com.almeza.common.window.HelpWindow;
import com.almeza.common.window.IndicatorHelpWindow;

import java.util.Collections;
import java.util.List;

public class MapActivity extends BasicDataDisplayActivity implements YearsChange {
	/**
	 * Request codes that onActivityResult uses to tell the years picker from the indicator picker.
	 */
	private static final int SELECT_INDICATORS_REQUEST = 20;
	private static final int SELECT_YEARS_REQUEST = 30;

	private MapComponent mMapComponent;
	private Context mContext = this;
	private BroadcastReceiver receiver;
	private TextView caption;
	/**
	 * Written under "location_id" in onSaveInstanceState and read back in onCreate.
	 */
	private int locationId;// 0 - All, 10-16 = regionIDs
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map);
		mMapComponent = (MapComponent) findViewById(R.id.map);
		mMapComponent.setActivity(this);
		mMapComponent.initLoadingProgressIndicator();
		caption = (TextView) findViewById(R.id.title_textview);
		

		CommonCustomQuery.CommonViewType vt = getCurrentViewType();
		int mapLocation = vt.getMapLocation();
		// Saved state takes priority over the view type's stored location. With no saved state, a
		// stored location of 0 skips setLocationByID and leaves the component's default view.
		if (savedInstanceState != null) {
			setLocationByID(savedInstanceState.getInt("location_id", 0));
		} else {
			if (mapLocation != 0)
				setLocationByID(mapLocation);
		}
		// The stored year may lie outside the current period; refreshMap clamps it.
		int mapYear = vt.getMapYear();		
		refreshMap(mapYear);
	}
	@Override
	protected void tellaFriendOnClick() {	
		ScreenShotFactory screenShotFactory = new ScreenShotFactory();
		ScreenShotBuilder screenShotBuilder = screenShotFactory.getScreenShotBuilder(
				ScreenShotFactory.Type.FORTABLECROP,
				MapActivity.this);		
		// Only the first generated file is emailed; an empty list is logged and then thrown as
		// IllegalArgumentException from the callback.
		screenShotBuilder.getScreenShot(new ScreenShotBuilder.IFeedback() {	
			
			@Override
			public void run(List<String> files) {
				if (Utils.isEmpty(files)) {
					Log.e("TableView", "Cannot send screenshot by email. No files were generated");
					throw new IllegalArgumentException("Cannot send screenshot by email. No files were generated");
				}
				String path = files.get(0);		
				EmailUtils.sendFileWithText(MapActivity.this.getBaseContext(),path);				
			}
		}); 
	}
	@Override
	public void onClickLeftNav(View button) {
		// While the component reports busy, switching indicators is ignored. The component's
		// progress is halted only after the superclass has handled the switch.
		if (!mMapComponent.isBusy()) {
			super.onClickLeftNav(button);
			mMapComponent.haltProgress();
		}
	}

	@Override
	public void onClickRightNav(View button) {
		if (!mMapComponent.isBusy()) {
			super.onClickRightNav(button);
			mMapComponent.haltProgress();
		}
	}

	public void onClickInfo1() {
		onClickInfo1(findViewById(R.id.help_button1));
	}

	public void onClickInfo1(View button) {
		// Recording FIRST_HEADER makes onResume reopen this popup when the activity comes back.
		MetadataManager.setType(MetadataManager.MetadataType.FIRST_HEADER);

		// The indicator is looked up again in the cache by the current indicator's id, rather than
		// using the query's object directly.
		Indicator ind = CacheManager.get().getIndicatorById(
				getCurrentIndicator().getId());
		HelpWindow helpWindow = new IndicatorHelpWindow(button, ind);
		helpWindow.showPopup(false);
	}
	
	@Override
	public void onBackPressed() {
		// Back first closes a visible help window and only leaves the activity when none is
		// showing.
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

	@Override
	protected void onResume() {
		super.onResume();
		
		if (MetadataManager.getType() == MetadataManager.MetadataType.FIRST_HEADER) {
			onClickInfo1();
		}		
		
		mMapComponent.onResume();
	
		// A new receiver is created on every resume and unregistered in onPause, so registrations
		// stay paired.
		IntentFilter filter = new IntentFilter("ocsico.action");
		receiver = new BroadcastReceiver() {
			
			@Override			
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals("ocsico.action")) {
					Bundle extras = intent.getExtras();
					// "AsyncCancelled" takes priority and closes the activity. "finishOnNullValue"
					// shows a no-data dialog whose OK button clears the component's busy state,
					// which the navigation handlers check.
					if (extras.getBoolean("AsyncCancelled")) {
						finish();
					} else if (extras
							.getBoolean("finishOnNullValue")) {
						final AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
						alertDialog.setMessage(getResources().getString(R.string.no_connection_no_data_text));
						alertDialog.setButton(getResources().getString(R.string.button_ok_only), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								alertDialog.dismiss();
								mMapComponent.clearBusyState();
							}
						});
						alertDialog.show();
					}
				}
			}
		};
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onStop() {
		super.onStop();

		mMapComponent.onStop();
		mMapComponent.onClose();
		if (receiver.isInitialStickyBroadcast()) {
			unregisterReceiver(receiver);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Undoes the registerReceiver call made in onResume.
		unregisterReceiver(receiver);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		setShareItems(menu);
		menu.findItem(R.id.menu_share_tellafriend).setVisible(true);
		menu.findItem(R.id.menu_share_emailscreenshot).setVisible(true);

		menu.findItem(R.id.menu_location).setVisible(true);
		SubMenu subMenuFile = menu.findItem(R.id.menu_location).getSubMenu();
		// The location submenu is cleared before inflating, so creating the menu again does not
		// duplicate the region items.
		subMenuFile.clear();
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.settings_menu, subMenuFile);
		// For the ADI application, regions 4 to 6 are hidden, leaving "all" and regions 0 to 3.
		if (Config.getGlobalCfg().getApplicationName() == GlobalCfg.ApplicationName.ADI) {
			menu.findItem(R.id.menu_settings_region_4).setVisible(false);
			menu.findItem(R.id.menu_settings_region_5).setVisible(false);
			menu.findItem(R.id.menu_settings_region_6).setVisible(false);
		}
		return true;
	}
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// Display mode is always hidden. Simple queries get the indicator and years pickers.
		// Advanced queries hide the favourites items and offer "save" only when the query is not a
		// default one.
		setMenuVisible(menu, R.id.menu_displaymode, false);
		if (!getQuery().isAdvanced()) {
			setMenuVisible(menu, R.id.menu_indicator, true);
			setMenuVisible(menu, R.id.menu_years, true);

		} else {
			setMenuVisible(menu, R.id.menu_favorite_add, false);
			setMenuVisible(menu, R.id.menu_favorite_rmv, false);
			
			if (CustomQueryManager.get().isDefaultQuery(getQuery().getName()))
				setMenuVisible(menu, R.id.menu_adv_query_save, false);
			else
				setMenuVisible(menu, R.id.menu_adv_query_save, true);
			setMenuVisible(menu, R.id.menu_adv_query_save_as, true);
		}
		// Opening the menu stops a running year slider.
		if (mMapComponent != null && mMapComponent.isRunningSlider()) {
			mMapComponent.stopSlider();
		}

		return true;
	}
	
	@Override
	public void screenShotItemOnClick() {	
		ScreenShotFactory screenShotFactory = new ScreenShotFactory();
		ScreenShotBuilder screenShotBuilder = screenShotFactory.getScreenShotBuilder(
				ScreenShotFactory.Type.FORTABLECROP,
				MapActivity.this);		
		screenShotBuilder.getScreenShot(new ScreenShotBuilder.IFeedback() {	
			
			@Override
			public void run(List<String> files) {
				if (Utils.isEmpty(files)) {
					Log.e("TableView", "Cannot send screenshot by email. No files were generated");
					throw new IllegalArgumentException("Cannot send screenshot by email. No files were generated");
				}
				String path = files.get(0);		
				EmailUtils.sendFile(MapActivity.this.getBaseContext(),path);				
			}
		}); 
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int itemId = item.getItemId();
		// Each region item goes through setLocationFromMenu so that the choice is stored. Any
		// other item goes to the superclass.
		if (itemId == R.id.menu_settings_region_all) {
			setLocationFromMenu(R.id.menu_settings_region_all);
		} else if (itemId == R.id.menu_settings_region_0) {
			setLocationFromMenu(R.id.menu_settings_region_0);
		} else if (itemId == R.id.menu_settings_region_1) {
			setLocationFromMenu(R.id.menu_settings_region_1);
		} else if (itemId == R.id.menu_settings_region_2) {
			setLocationFromMenu(R.id.menu_settings_region_2);
		} else if (itemId == R.id.menu_settings_region_3) {
			setLocationFromMenu(R.id.menu_settings_region_3);
		} else if (itemId == R.id.menu_settings_region_4) {
			setLocationFromMenu(R.id.menu_settings_region_4);
		} else if (itemId == R.id.menu_settings_region_5) {
			setLocationFromMenu(R.id.menu_settings_region_5);
		} else if (itemId == R.id.menu_settings_region_6) {
			setLocationFromMenu(R.id.menu_settings_region_6);
		}else {
			return super.onOptionsItemSelected(item);
		}
		return true;
	}
	
	/**
	 * Maps menu ids to location ids: "all" becomes 0, and region_0 to region_6 become 10 to 16. An
	 * unknown id changes nothing.
	 */
	void setLocationFromMenu(int regionId) {
		if (regionId == R.id.menu_settings_region_all) {
			setLocationByID(0);
		} else if (regionId == R.id.menu_settings_region_0) {
			setLocationByID(10);
		} else if (regionId == R.id.menu_settings_region_1) {
			setLocationByID(11);
		} else if (regionId == R.id.menu_settings_region_2) {
			setLocationByID(12);
		} else if (regionId == R.id.menu_settings_region_3) {
			setLocationByID(13);
		} else if (regionId == R.id.menu_settings_region_4) {
			setLocationByID(14);
		} else if (regionId == R.id.menu_settings_region_5) {
			setLocationByID(15);
		} else if (regionId == R.id.menu_settings_region_6) {
			setLocationByID(16);
		}
	}

	// 10-16 select a region of the map, any other id shows the whole map
	void setLocationByID(int regionID) {
		// Id n from 10 to 16 passes locations 2(n-10) and 2(n-10)+1, so 12 gives setLocation(4, 5)
		// and then setSelectedRegion(12). Any other id, for example 7, is reset to 0.
		locationId = regionID;
		switch (regionID) {
		case 10:
			mMapComponent.setLocation(0, 1);
			break;		
		case 11:
			mMapComponent.setLocation(2, 3);
			break;
		case 12:
			mMapComponent.setLocation(4, 5);
			break;
		case 13:
			mMapComponent.setLocation(6, 7);
			break;
		case 14:
			mMapComponent.setLocation(8, 9);
			break;
		case 15:
			mMapComponent.setLocation(10, 11);
			break;
		case 16:
			mMapComponent.setLocation(12, 13);
			break;
		default:
			mMapComponent.setSelectedRegion(0);
			locationId = 0;
			break;
		}
		mMapComponent.setSelectedRegion(locationId);

		// Only the whole-map case refits the view through onOrientationChanges.
		if (locationId == 0) {
			mMapComponent.onOrientationChanges();
		}
		// Storing the id in the view type lets onCreate restore it when no saved state exists.
		CommonCustomQuery.CommonViewType vt = getCurrentViewType();
		vt.setMapLocation(locationId);	
	}

	@Override
	public void indicatorItemOnClick() {
		Intent intent = new Intent();
		intent.setClass(this, SelectIndicatorActivity.class);
		startActivityForResult(intent, SELECT_INDICATORS_REQUEST);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// The layout listener is added on every configuration change and removes itself after the
		// first layout pass, which calls onOrientationChanges once.
		mMapComponent.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						mMapComponent.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						mMapComponent.onOrientationChanges();
					}
				});

	}

	/**
	 * Same region mapping as setLocationByID, but locationId and the view type are not updated. A
	 * choice made here is therefore not saved in onSaveInstanceState.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {

		int itemId = item.getItemId();
		if (itemId == R.id.menu_settings_region_all) {
			mMapComponent.setSelectedRegion(0);
			mMapComponent.onOrientationChanges();
		} else if (itemId == R.id.menu_settings_region_0) {
			mMapComponent.setLocation(0, 1);
			mMapComponent.setSelectedRegion(10);
		} else if (itemId == R.id.menu_settings_region_1) {
			mMapComponent.setLocation(2, 3);
			mMapComponent.setSelectedRegion(11);
		} else if (itemId == R.id.menu_settings_region_2) {
			mMapComponent.setLocation(4, 5);
			mMapComponent.setSelectedRegion(12);   
		} else if (itemId == R.id.menu_settings_region_3) {
			mMapComponent.setLocation(6, 7);
			mMapComponent.setSelectedRegion(13);   
		} else if (itemId == R.id.menu_settings_region_4) {
			mMapComponent.setLocation(8, 9);
			mMapComponent.setSelectedRegion(14);   
		} else if (itemId == R.id.menu_settings_region_5) {
			mMapComponent.setLocation(10, 11);
			mMapComponent.setSelectedRegion(15);   
		} else if (itemId == R.id.menu_settings_region_6) {
			mMapComponent.setLocation(12, 13);
			mMapComponent.setSelectedRegion(16);   
		}
		return true;
	}

	@Override
	public void yearsItemOnClick() {
		Intent intent = new Intent();
		intent.setClass(this, SelectYearsActivity.class);
		// Passes the current period and marks the map as the caller.
		intent.putExtra("first_year", getFirstYear());
		intent.putExtra("last_year", getLastYear());
		intent.putExtra(SelectYearsActivity.FROM_ACTIVITY,
						SelectYearsActivity.FromActivity.fromMAP
										.toString());
		startActivityForResult(intent, SELECT_YEARS_REQUEST);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (requestCode == SELECT_YEARS_REQUEST) {
			if (resultCode == RESULT_OK) {
				// Missing extras default to 0. Redrawing at the stored map year lets refreshMap
				// clamp it into the new period.
				int start = intent.getIntExtra("first_year",
						0);
				int end = intent.getIntExtra("last_year", 0);
				getQuery().setPeriod(new CommonDatePeriod(start, end));
				refreshMap(getQuery().getCurrentViewType().getMapYear());
			}				
		} else if (requestCode == SELECT_INDICATORS_REQUEST) {
			if (resultCode == RESULT_OK) {
				// The chosen indicator replaces every indicator in the query with a single-element
				// list.
				setIndicator(intent.getIntExtra(
						"indicator", 0));
				refreshMap(getQuery().getCurrentViewType().getMapYear());
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		updateTreeNavigation(this, getQuery());
	}

	private void refreshMap(int mapCurrent) {
		
		toogleNavigationButtons();
		int start = getFirstYear();
		int end = getLastYear();
		// The component receives the MRV marker year only when the period ends on it; otherwise it
		// receives 0.
		mMapComponent
				.setMrvYear(end == MRVSupport.getMRVInt() ? MRVSupport.getMRVInt() : 0);
		// Clamps the year into the period. For example, with 2000 to 2010, a year of 1995 becomes
		// 2000 and 2015 becomes 2010.
		mapCurrent = (mapCurrent < start) ? start : mapCurrent;
		mapCurrent = (mapCurrent > end) ? end : mapCurrent;
		// When the time config has a "MAP" entry, the component gets the years of the interval
		// containing the year instead of the whole period.
		if (Config.get().getTimeCfg().getById("MAP") == null) {
			mMapComponent.setYears(start, end, mapCurrent);
		} else {
			mMapComponent.setYears(Config.get()
					.getTimeCfg().getById("MAP")
					.getIntervalForYear(mapCurrent).getYears(), mapCurrent);
		}
		// The clamped year is written back, so later refreshes start from a valid year.
		getCurrentViewType().setMapYear(mapCurrent);
		setCaption(mapCurrent);
		mMapComponent.setIndicator(getCurrentIndicator());
		mMapComponent.updateCurrentYearText();
		mMapComponent.refreshMap(mContext);
		// Registering as the listener makes the component's year changes call onYearsChange, which
		// updates the caption.
		mMapComponent.setYearsChangeListener(this);
	}

	private void setCaption(int year) {
		try {
			// The caption reads "indicator name, year", with MRV_STR in place of the MRV marker
			// year. A NullPointerException leaves the caption as it was.
			String s = year == MRVSupport.getMRVInt() ? MRVSupport.MRV_STR : Integer
					.toString(year);
			caption.setText(getCurrentIndicator().getName() + ", " + s);
		} catch (NullPointerException e) {
		}
	}

	private void toogleNavigationButtons() {
		// Fewer than two indicators hides the navigation buttons; nothing here shows them again.
		if (getIndicators().size() < 2) {
			setVisibleNavigationButtons(View.GONE);
		}
	}

	private void setIndicator(Integer id) {
		Indicator ind = CacheManager.get().getIndicatorById(id);
		getQuery().setIndicators(Collections.singletonList(ind));
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("location_id", locationId);
	}
	@Override
	public void shiftCurrentEntityQuery(int shift) {
		WorldbankApplication.isFirstStorageIsFullDialog = true;
		List<Indicator> listRealIndicators = getOnlyIndicators();
		// The index is taken before rotating, so reading the same index afterwards yields the
		// indicator shift places further, wrapping at the ends. With [A, B, C] and current B at
		// index 1, a shift of 1 gives [B, C, A] and C, while a shift of -1 gives [C, A, B] and A.
		int index = listRealIndicators.indexOf(getCurrentIndicator());
		Collections.rotate(listRealIndicators, -shift);		
		getQuery().setCurrentCodeIndicators(listRealIndicators.get(index).getCode());	
		// The map is closed and this activity finished before the query is shown again with the
		// new current indicator.
		mMapComponent.onClose();
		finish();
		BasicDataDisplayActivity.showQuery(this, getQuery(), getQuery().getCurrentViewType());		
	}
	@Override
	public void onYearsChange(int year) {
		setCaption(year);		
	}
}
