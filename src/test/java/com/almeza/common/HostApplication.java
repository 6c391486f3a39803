package com.almeza.common;

import android.os.Environment;

import com.almeza.common.cache.WBDataQuery;
import com.almeza.common.config.Config;
import com.almeza.stubs.DataApiServer;
import com.almeza.stubs.TwitterServer;

import org.robolectric.shadows.ShadowStatFs;

/**
 * The host's part of a start: the device's free storage, and the data API replacement on loopback
 * with the app's setting pointed at it, and the Twitter stand-in with twitter4j pointed at it, before
 * WorldbankApplication starts its start-up thread. A device runs each start in a new process, while
 * the tests of a class share one JVM: the start-up status and the catalogue start afresh here.
 */
public class HostApplication extends WorldbankApplication {

	static DataApiServer dataApi;
	static TwitterServer twitter;

	@Override
	public void onCreate() {
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000000, 1000000, 1000000);
		try {
			if (dataApi == null) {
				dataApi = DataApiServer.start();
			}
			if (twitter == null) {
				twitter = TwitterServer.start();
				TwitterServer.pointTwitter4jAt(twitter);
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		WBDataQuery.BASE_URL = dataApi.getBaseUrl();
		try {
			java.lang.reflect.Field status = WorldbankApplication.class.getDeclaredField("status");
			status.setAccessible(true);
			status.set(null, InitStatus.IN_PROGRESS);
			java.lang.reflect.Field config = Config.class.getDeclaredField("instance");
			config.setAccessible(true);
			config.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		super.onCreate();
	}
}
