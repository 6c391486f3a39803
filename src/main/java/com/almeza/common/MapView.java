/*
 * Wraps a MapComponent in a LinearLayout that serves as a tab's view. The map starts with year
 * 2010 as start, end and current, no indicator, and region 0, and it is drawn only on the first
 * refresh call. Tapping a known country opens a table view of a new "BYCOUNTRY" query for that
 * country over the default date period.
 */
package com.almeza.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.View;
import android.widget.LinearLayout;

import com.almeza.common.beans.CommonDatePeriod;
import com.almeza.common.beans.Country;
import com.almeza.common.cache.CacheManager;
import com.almeza.common.cache.CommonCountryCollection;
import com.almeza.common.config.Config;
import com.almeza.common.database.CommonCustomQuery;
import com.almeza.common.database.CustomQueryManager;
import com.almeza.common.svg.MapComponent;

public class MapView extends TabHostViewBuilder {
	private MapComponent mapComponent;
	private LinearLayout linearLayout;
	/**
	 * Set by the first refresh; later calls do not redraw the map.
	 */
	private boolean isUpdated = false;
	public MapView(Context context) {
		super(context);
		linearLayout = new LinearLayout(context);
		mapComponent = new MapComponent(context, R.layout.map_component_tab) {
			@Override
			public boolean clickOnCountry(String countryCode) {
				Country country = CacheManager.get().getCountryByCode2Iso(
						countryCode);
				// Country codes not found in the cache are ignored. The method returns false in
				// both cases.
				if (country != null) {
					CommonCountryCollection countryCollection = CommonCountryCollection
							.getAll();					
					countryCollection.setCurrentCodeCountry(country.getCode());//CURRENT COUNTRY					
					CommonDatePeriod datePeriod = Config.get().getDefaultDatePeriod(Config.DEFAULT_INTERVAL);					
					CommonCustomQuery query = CustomQueryManager.get().createQuery("",
							countryCollection, "BYCOUNTRY", datePeriod);
					BasicDataDisplayActivity.showQuery(context, query, CommonCustomQuery.CommonViewType
							.get(CommonCustomQuery.CommonViewType.ViewTypeName.TABLE, false));
				}
				return false;
			}
		};

		mapComponent.setActivity((BasicActivity) context);
		mapComponent.initLoadingProgressIndicator();
		mapComponent.setYears(2010, 2010, 2010);
		mapComponent.setSelectedRegion(0);
		mapComponent.setIndicator(null);
		linearLayout.addView(mapComponent);
	}

	public void refresh() {
		if (!isUpdated) {
			mapComponent.refreshMap(context);
			isUpdated = true;
		}
	}

	@Override
	public View getTabHostView() {
		return linearLayout;
	}

	@Override
	public boolean isSearhPanel() {
		return false;
	}

	@Override
	public void lockPosition() {
		// Locks the orientation the screen has now, using the sensor variant so both directions of
		// that orientation are still allowed.
		if (((Activity) context).getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else {
			((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}
	}
}
