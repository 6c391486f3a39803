package com.almeza.common;

import android.os.Environment;

import com.almeza.common.cache.WBDataQuery;
import com.almeza.stubs.DataApiServer;

import org.robolectric.shadows.ShadowStatFs;

/**
 * The host's part of a start: the device's free storage, and the data API replacement on loopback
 * with the app's setting pointed at it, before WorldbankApplication starts its start-up thread.
 */
public class HostApplication extends WorldbankApplication {

	static DataApiServer dataApi;

	@Override
	public void onCreate() {
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000000, 1000000, 1000000);
		try {
			if (dataApi == null) {
				dataApi = DataApiServer.start();
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		WBDataQuery.BASE_URL = dataApi.getBaseUrl();
		super.onCreate();
	}
}
