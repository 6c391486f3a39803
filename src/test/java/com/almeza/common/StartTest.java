package com.almeza.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;

public class StartTest extends AppTestBase {

	@Test
	public void startShowsHomeScreenWithWelcomePage() throws Exception {
		MainActivity main = startApp();
		assertEquals(WorldbankApplication.InitStatus.FINISHED_OK, WorldbankApplication.getInitStatus());
		WebView welcome = (WebView) main.findViewById(R.id.welcom_webview);
		assertNotNull(welcome);
		assertEquals("file:///android_asset/www/welcom-en.html", shadowOf(welcome).getLastLoadedUrl());
	}

	@Test
	public void secondStart() throws Exception {
		MainActivity main = startApp();
		assertEquals(WorldbankApplication.InitStatus.FINISHED_OK, WorldbankApplication.getInitStatus());
	}
}
