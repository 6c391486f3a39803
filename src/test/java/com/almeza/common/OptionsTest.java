/*
 * Drives the Options screen and nearby home-screen features end to end under Robolectric. The
 * tests cover choosing a country in the country dialog, seeing it saved and used by the by-topic
 * tables, showing and clearing the cache size, loading the help and about pages with their links
 * sent to mail and browser intents, and the offline dialog before an advanced query. Each test
 * begins with startApp; the Options tests reach that screen through the options helper. The cache
 * test writes straight into the SQLite file named by the storepath_key preference, so it needs the
 * app to have created that file at start.
 */
package com.almeza.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.almeza.common.util.MemoryUtils;
import com.dravera.ui.table.view.TableView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

public class OptionsTest extends AppTestBase {

	@Test
	public void defaultCountryChosenInOptionsOpensByTopicTables() throws Exception {
		MainActivity main = startApp();
		Options options = options(main);
		// A fresh start shows World as the country before any choice is saved.
		assertEquals("World", text(options, R.id.options_TextViewCountryName));
		((View) options.findViewById(R.id.options_TextViewCountryName).getParent()).performClick();
		// Clicking the row that holds the country name opens a list dialog, taken here as the
		// latest dialog Robolectric recorded.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(options.getString(R.string.CountryTitle), shadowOf(dialog).getTitle());
		// France is picked by its position in the dialog's own item list, so the test does not
		// depend on the order of the countries.
		shadowOf(dialog).clickOnItem(Arrays.asList(shadowOf(dialog).getItems()).indexOf("France"));
		// The preference stores the three-letter code, while the screen shows the country name.
		assertEquals("FRA", prefs().getString("Country", null));
		assertEquals("France", text(options, R.id.options_TextViewCountryName));
		click(main, R.string.byTopicButton);
		ByTopicActivity byTopic = next(main, ByTopicActivity.class);
		tap((TableView) byTopic.findViewById(R.id.tableview), "Economy");
		// Opening the Economy topic shows the chosen country as the compare screen's title, so the
		// saved choice reaches the tables.
		assertEquals("France", text(next(byTopic, CountryCompareActivity.class), R.id.title_textview1));
	}

	@Test
	public void optionsShowCacheSizeAndClearIt() throws Exception {
		MainActivity main = startApp();
		// With the empty default this would name no real file, so the test relies on the app
		// having saved the cache path.
		File db = new File(prefs().getString("storepath_key", ""));
		SQLiteDatabase cache = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		// One transaction wraps the 2000 inserts. Indicator ids run 101 to 2100 with value i, all
		// for country 1 and year 2010, which makes the file grow.
		cache.beginTransaction();
		for (int i = 1; i <= 2000; i++) {
			cache.execSQL("INSERT INTO IndicatorValue (COUNTRY_ID, INDICATOR_ID, DATE, VALUE) VALUES (1, ?, 2010, ?)", new Object[] { 100 + i, i });
		}
		cache.setTransactionSuccessful();
		cache.endTransaction();
		cache.close();
		// The size is read after the close and compared with the text Options builds through
		// MemoryUtils.
		long full = db.length();
		Options options = options(main);
		assertEquals(MemoryUtils.convertToStringRepresentation(full), text(options, R.id.options_TextViewMemoryUsage));
		// Reset must show the toast, shrink the file and update the label to the new size without
		// reopening the screen.
		click(options, R.string.option_reset);
		assertEquals("Cache has been cleared", ShadowToast.getTextOfLatestToast());
		assertTrue(db.length() < full);
		assertEquals(MemoryUtils.convertToStringRepresentation(db.length()), text(options, R.id.options_TextViewMemoryUsage));
	}

	@Test
	public void helpAndAboutShowTheirPagesWhoseLinksOpenMailAndBrowser() throws Exception {
		MainActivity main = startApp();
		choose(main, R.id.menu_about_about);
		HelpActivity about = next(main, HelpActivity.class);
		assertEquals(about.getString(R.string.page_title_about), text(about, R.id.help_title));
		// The English asset page is expected because no other language is saved.
		assertEquals("file:///android_asset/www/about-en.html", shadowOf((WebView) about.findViewById(R.id.help_content)).getLastLoadedUrl());
		choose(main, R.id.menu_about_help);
		HelpActivity help = next(main, HelpActivity.class);
		assertEquals(help.getString(R.string.page_title_help), text(help, R.id.help_title));
		WebView page = (WebView) help.findViewById(R.id.help_content);
		assertEquals("file:///android_asset/www/help-en.html", shadowOf(page).getLastLoadedUrl());
		// A mailto link passed to the page's WebViewClient must start a send intent with the
		// address as the first EMAIL extra.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "mailto:feedback@example.org");
		Intent mail = shadowOf(help).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("feedback@example.org", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		// A web link must start a view intent for the same URI, after which the help screen
		// finishes.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://www.example.org/indicators");
		Intent browser = shadowOf(help).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(Uri.parse("https://www.example.org/indicators"), browser.getData());
		assertTrue(help.isFinishing());
	}

	@Test
	public void offlineHomeShowsIconAndAdvancedQueryAsksFirst() throws Exception {
		MainActivity main = startApp();
		// With no active network info, the connectivity check reports offline before the advanced
		// query is chosen.
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		click(main, R.string.byAdvancedQuery);
		assertEquals(View.VISIBLE, main.findViewById(R.id.topPanel_offlineIcon).getVisibility());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.no_connection_dialog_message), shadowOf(dialog).getMessage().toString());
		// The negative button only closes the dialog once the looper has run.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(dialog.isShowing());
	}

	/**
	 * Chooses the options menu item on the main screen and returns the Options activity started
	 * next.
	 */
	private Options options(MainActivity main) {
		choose(main, R.id.menu_options);
		return next(main, Options.class);
	}
}
