/*
 * Covers app start-up. A normal start reaches FINISHED_OK with the English welcome page and no
 * offline icon. A damaged data file ends in the init error dialog. An older saved version brings
 * the database upgrade dialog. The damage and version tests start once so the app writes its store
 * path and files, change them, and call relaunch before starting again so init sees the change.
 */
package com.almeza.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.RandomAccessFile;

public class StartTest extends AppTestBase {

	@Test
	public void startShowsHomeScreenWithWelcomePage() throws Exception {
		MainActivity main = startApp();
		assertEquals(WorldbankApplication.InitStatus.FINISHED_OK, WorldbankApplication.getInitStatus());
		WebView welcome = (WebView) main.findViewById(R.id.welcom_webview);
		assertNotNull(welcome);
		assertEquals("file:///android_asset/www/welcom-en.html", shadowOf(welcome).getLastLoadedUrl());
		assertEquals(View.GONE, main.findViewById(R.id.topPanel_offlineIcon).getVisibility());
	}

	@Test
	public void brokenBinaryFileEndsInErrorDialog() throws Exception {
		startApp();
		// The file at the store path with f appended loses its last four bytes, so the next init
		// finds it damaged.
		RandomAccessFile binary = new RandomAccessFile(prefs().getString("storepath_key", "") + "f", "rw");
		binary.setLength(binary.length() - 4);
		binary.close();
		relaunch();
		MainActivity main = startApp();
		assertEquals(WorldbankApplication.InitStatus.WAS_ERROR, WorldbankApplication.getInitStatus());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.error_in_init), shadowOf(dialog).getMessage());
		// The error dialog's positive button finishes the main activity once the looper runs.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(main.isFinishing());
	}

	@Test
	public void olderSavedVersionShowsUpdatedDatabaseDialog() throws Exception {
		startApp();
		String path = prefs().getString("storepath_key", "");
		SQLiteDatabase cache = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
		// A row added to the cache shows whether the upgrade keeps the old database or replaces
		// it.
		cache.execSQL("INSERT INTO IndicatorValue (COUNTRY_ID, INDICATOR_ID, DATE, VALUE) VALUES (?, ?, ?, ?)", new Object[] { 1, 101, 2010, 5 });
		cache.close();
		// Saving version 31 makes the stored data older; after init the version must be 32 and the
		// table empty.
		prefs().edit().putInt("version_key", 31).commit();
		relaunch();
		MainActivity main = startApp();
		assertEquals(main.getString(R.string.new_version_dialog),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals(WorldbankApplication.InitStatus.FINISHED_OK, WorldbankApplication.getInitStatus());
		assertEquals(32, prefs().getInt("version_key", 0));
		cache = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
		assertEquals("the upgrade replaces the old database", 0, DatabaseUtils.queryNumEntries(cache, "IndicatorValue"));
		cache.close();
	}
}
