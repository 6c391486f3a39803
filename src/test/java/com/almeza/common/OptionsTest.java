package com.almeza.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.almeza.common.util.MemoryUtils;
import com.dravera.ui.table.CellClickableInterface;
import com.dravera.ui.table.view.TableView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class OptionsTest extends AppTestBase {

	@Test
	public void defaultCountryChosenInOptionsOpensByTopicTables() throws Exception {
		MainActivity main = home();
		Options options = options(main);
		assertEquals("World", text(options, R.id.options_TextViewCountryName));
		((View) options.findViewById(R.id.options_TextViewCountryName).getParent()).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(options.getString(R.string.CountryTitle), shadowOf(dialog).getTitle());
		shadowOf(dialog).clickOnItem(Arrays.asList(shadowOf(dialog).getItems()).indexOf("France"));
		assertEquals("FRA", prefs().getString("Country", null));
		assertEquals("France", text(options, R.id.options_TextViewCountryName));
		button(main, R.string.byTopicButton).performClick();
		ByTopicActivity byTopic = next(main, ByTopicActivity.class);
		TableView topics = (TableView) byTopic.findViewById(R.id.tableview);
		topics.getController().onCellTouchUp(topics, (CellClickableInterface) topics.getModel().getCell(0, 0), 0, 0);
		assertEquals("France", text(next(byTopic, CountryCompareActivity.class), R.id.title_textview1));
	}

	@Test
	public void optionsShowCacheSizeAndClearIt() throws Exception {
		MainActivity main = home();
		File db = new File(prefs().getString("storepath_key", ""));
		SQLiteDatabase cache = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		cache.beginTransaction();
		for (int i = 1; i <= 2000; i++) {
			cache.execSQL("INSERT INTO IndicatorValue (COUNTRY_ID, INDICATOR_ID, DATE, VALUE) VALUES (1, ?, 2010, ?)", new Object[] { 100 + i, i });
		}
		cache.setTransactionSuccessful();
		cache.endTransaction();
		cache.close();
		long full = db.length();
		Options options = options(main);
		assertEquals(MemoryUtils.convertToStringRepresentation(full), text(options, R.id.options_TextViewMemoryUsage));
		button(options, R.string.option_reset).performClick();
		assertEquals("Cache has been cleared", ShadowToast.getTextOfLatestToast());
		assertTrue(db.length() < full);
		assertEquals(MemoryUtils.convertToStringRepresentation(db.length()), text(options, R.id.options_TextViewMemoryUsage));
	}

	@Test
	public void helpAndAboutShowTheirPagesWhoseLinksOpenMailAndBrowser() throws Exception {
		MainActivity main = home();
		shadowOf(main).clickMenuItem(R.id.menu_about_about);
		HelpActivity about = next(main, HelpActivity.class);
		assertEquals(about.getString(R.string.page_title_about), text(about, R.id.help_title));
		assertEquals("file:///android_asset/www/about-en.html", shadowOf((WebView) about.findViewById(R.id.help_content)).getLastLoadedUrl());
		shadowOf(main).clickMenuItem(R.id.menu_about_help);
		HelpActivity help = next(main, HelpActivity.class);
		assertEquals(help.getString(R.string.page_title_help), text(help, R.id.help_title));
		WebView page = (WebView) help.findViewById(R.id.help_content);
		assertEquals("file:///android_asset/www/help-en.html", shadowOf(page).getLastLoadedUrl());
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "mailto:feedback@example.org");
		Intent mail = shadowOf(help).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("feedback@example.org", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://www.example.org/indicators");
		Intent browser = shadowOf(help).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(Uri.parse("https://www.example.org/indicators"), browser.getData());
		assertTrue(help.isFinishing());
	}

	@Test
	public void offlineHomeShowsIconAndAdvancedQueryAsksFirst() throws Exception {
		MainActivity main = home();
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		button(main, R.string.byAdvancedQuery).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.topPanel_offlineIcon).getVisibility());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.no_connection_dialog_message), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(dialog.isShowing());
	}

	/**
	 * The home screen with nothing left for the launcher to start: in a later test of the class the
	 * launcher sees the last start's status and also opens the home screen on its one-second timer.
	 */
	private MainActivity home() throws Exception {
		MainActivity main = startApp();
		Thread.sleep(1100);
		idle();
		while (shadowOf(main).getNextStartedActivity() != null) {
		}
		return main;
	}

	private Options options(MainActivity main) {
		shadowOf(main).clickMenuItem(R.id.menu_options);
		return next(main, Options.class);
	}

	private static View button(Activity screen, int text) {
		ArrayList<View> found = new ArrayList<View>();
		screen.getWindow().getDecorView().findViewsWithText(found, screen.getString(text), View.FIND_VIEWS_WITH_TEXT);
		return found.get(0);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}
}
