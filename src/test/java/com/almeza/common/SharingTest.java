/*
 * Checks each share and feedback route from an indicator's table, its line chart and its map. The
 * routes are screenshots and CSV by e-mail, the tell-a-friend HTML mail, feedback mail and the app
 * page, uploads through FacebookActivity, tweets to the application's Twitter server stub, and
 * which menu items show offline. Every test starts with openTable, which walks from home to the
 * GDP table of the Economy topic; chartAndMap then opens the Brazil row's chart and the map from
 * that table. Share jobs start their intents and toasts later, so started and waitFor poll until
 * they appear. mail checks the common subject, text and attachment, then returns the attached file
 * for format checks.
 */
package com.almeza.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.almeza.stubs.TwitterServer;
import com.facebook.Request;
import com.facebook.Session;
import com.lib.prognoz.activities.FacebookActivity;
import com.lib.prognoz.activities.TwitterLoginActivity;
import com.lib.prognoz.twitter.TwitterUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

public class SharingTest extends AppTestBase {

	@Test
	public void emailScreenshotOfTableChartAndMap() throws Exception {
		IndicatorCompareActivity table = openTable();
		choose(table, R.id.menu_share_emailscreenshot);
		// false: a screenshot mail carries no body text.
		File file = mail(false);
		png(file);
		// written row by row with pngj, with the builder's text chunk
		String chunks = new String(bytes(file), StandardCharsets.ISO_8859_1);
		assertTrue(chunks.contains("iTXtTitle") && chunks.contains("just a text image"));
		for (Activity screen : chartAndMap(table)) {
			choose(screen, R.id.menu_share_emailscreenshot);
			// For the chart and map, the image must match the size of their export view.
			mailedScreen(screen, false);
		}
	}

	@Test
	public void tellAFriendSendsTableAsHtmlAndChartOrMapAsScreenshot() throws Exception {
		IndicatorCompareActivity table = openTable();
		choose(table, R.id.menu_share_tellafriend);
		// true: tell-a-friend adds the share text, and the table goes out as an HTML attachment
		// read as UTF-8.
		String html = text(mail(true));
		// 2,355.0 is Brazil's last value in the formatted table, the same one the CSV test finds
		// in 2014.
		assertTrue(html, html.contains("<table class=\"class_table\">") && html.contains("Brazil") && html.contains("2,355.0"));
		for (Activity screen : chartAndMap(table)) {
			choose(screen, R.id.menu_share_tellafriend);
			mailedScreen(screen, true);
		}
	}

	@Test
	public void emailAsCsvHasTheTableOrChartValues() throws Exception {
		IndicatorCompareActivity table = openTable();
		choose(table, R.id.menu_share_emailascsv);
		String csv = text(mail(false));
		// The table CSV quotes every cell, keeps the grouped number format and ends each row with
		// a trailing comma.
		assertTrue(csv, csv.startsWith(table.getTableTitle() + ",\n\"Countries\",\"2010\",\"2011\",\"2012\",\"2013\",\"2014\",")
				&& csv.contains("\n\"Brazil\",\"2,048.0\",\"2,140.0\",\"2,200.0\",\"2,260.0\",\"2,355.0\","));
		// A map offers no CSV export.
		assertFalse(menuShows(map(table), R.id.menu_share_emailascsv));
		// the bar chart of an advanced query's table: its first indicator, a series for each country
		table.findViewById(R.id.homeButton).performClick();
		// Runs the saved advanced query named GDP and population from the home screen.
		CountryCompareAdvancedActivity query = viewQuery(next(table, MainActivity.class), "GDP and population",
				CountryCompareAdvancedActivity.class);
		choose(shown(query), R.id.menu_displaymode_chartbars);
		GraphicsActivity chart = shown(next(query, GraphicsActivity.class));
		choose(chart, R.id.menu_share_emailascsv);
		// Chart CSV is unquoted with plain numbers. split drops a trailing empty entry, so six
		// lines means the header and five more.
		String[] lines = text(mail(false)).split("\n");
		assertEquals(table.getString(R.string.menu_country) + ",2010,2011,2012,2013,2014,", lines[0]);
		assertEquals("Brazil,2048.0,2140.0,2200.0,2260.0,2355.0,", lines[1]);
		assertEquals(6, lines.length);
	}

	@Test
	public void feedbackByEmailAndTheAppPage() throws Exception {
		IndicatorCompareActivity table = openTable();
		choose(table, R.id.menu_feedback_email);
		// Feedback mail is an rfc822 send whose address and subject come from resources.
		Intent mail = started(Intent.ACTION_SEND);
		assertEquals("message/rfc822", mail.getType());
		assertEquals(table.getString(R.string.feedback_email), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals(table.getString(R.string.feedback_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
		choose(table, R.id.menu_feedback_app);
		assertEquals(Uri.parse(table.getString(R.string.page_app)), started(Intent.ACTION_VIEW).getData());
	}

	@Test
	public void shareOnFacebookUploadsTablePagesOrScreenshotAndPostsThem() throws Exception {
		// Starts with no active session.
		Session.setActiveSession(null);
		IndicatorCompareActivity table = openTable();
		String ok = table.getString(R.string.facebook_export_ok);
		Activity[] chartAndMap = chartAndMap(table);
		for (Activity screen : new Activity[] { table, chartAndMap[0], chartAndMap[1] }) {
			// Counting the records before each share limits the checks to the requests made by
			// this share.
			int before = Request.getRecords().size();
			ShadowToast.reset();
			choose(screen, R.id.menu_share_facebook);
			FacebookActivity facebook = next(screen, FacebookActivity.class);
			List<String> files = facebook.getIntent().getStringArrayListExtra(FacebookActivity.FACEBOOK_FILES_INTENT_KEY);
			// eleven countries make one page of twenty rows
			assertEquals(1, files.size());
			png(new File(files.get(0)));
			// The upload ends asynchronously; the ok toast marks its end, and FacebookActivity
			// must be finishing by then.
			waitFor("the facebook_export_ok toast", () -> ok.equals(ShadowToast.getTextOfLatestToast()));
			assertTrue(facebook.isFinishing());
			List<String> records = Request.getRecords().subList(before, Request.getRecords().size());
			// Two requests per share: the photo upload, whose record names the local file, then
			// the post, whose message ends in a photo link built from the upload answer's id.
			assertEquals(2, records.size());
			JSONObject upload = new JSONObject(records.get(0));
			String message = new JSONObject(records.get(1)).getString("message");
			assertEquals(files.get(0), upload.getString("picture"));
			assertTrue(message, message.startsWith(table.getString(R.string.share_post_facebook) + " \n ")
					&& message.endsWith("\n http://www.facebook.com/photo.php?fbid=" + upload.getJSONObject("answer").getString("id")));
		}
	}

	@Test
	public void shareOnTwitterSignsInThenTweetsTheScreenshot() throws Exception {
		// The server keeps every tweet, so only those after this count belong to the test.
		TwitterServer server = HostApplication.twitter;
		int before = server.tweets().size();
		IndicatorCompareActivity table = openTable();
		choose(table, R.id.menu_share_twitter);
		WebView web = twitterLogin(table);
		// The sign-in URL carries the request token, and handing the server's authorized callback
		// for it to the WebViewClient completes the sign-in.
		String token = Uri.parse(shadowOf(web).getLastLoadedUrl()).getQueryParameter("oauth_token");
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server.authorizedCallback(token));
		String ok = table.getString(R.string.twitter_export_ok);
		waitFor("the tweet", () -> ok.equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(TwitterUtils.isAuthenticated(prefs()));
		// signed in now: the chart and the map go out at once
		for (Activity screen : chartAndMap(table)) {
			ShadowToast.reset();
			choose(screen, R.id.menu_share_twitter);
			waitFor("the tweet", () -> ok.equals(ShadowToast.getTextOfLatestToast()));
		}
		List<TwitterServer.Tweet> tweets = server.tweets().subList(before, server.tweets().size());
		// One tweet for the table, then one each for the chart and the map.
		assertEquals(3, tweets.size());
		String text = table.getString(R.string.share_post_facebook);
		// The table's tweet is the share text, a space and at least eight more characters; the
		// chart's tweet is the bare share text.
		assertTrue(tweets.get(0).text, tweets.get(0).text.startsWith(text + " ") && tweets.get(0).text.length() > text.length() + 8);
		assertEquals(text, tweets.get(1).text);
		for (TwitterServer.Tweet tweet : tweets) {
			// Every tweet carries media larger than 1000.
			assertTrue(tweet.mediaSize > 1000);
		}
	}

	@Test
	public void refusedTwitterSignInEndsInLoginDenied() throws Exception {
		IndicatorCompareActivity table = openTable();
		choose(table, R.id.menu_share_twitter);
		WebView web = twitterLogin(table);
		String token = Uri.parse(shadowOf(web).getLastLoadedUrl()).getQueryParameter("oauth_token");
		// A callback carrying denied= with the token refuses the sign-in.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "x-oauthflow-twitter://callback?denied=" + token);
		assertEquals(table.getString(R.string.twitter_login_denied), ShadowToast.getTextOfLatestToast());
		// The login activity is the WebView's context; it must finish with no credentials saved.
		assertTrue(((Activity) web.getContext()).isFinishing());
		assertFalse(TwitterUtils.isAuthenticated(prefs()));
	}

	@Test
	public void facebookAndTwitterAreOfferedOnlyOnline() throws Exception {
		IndicatorCompareActivity table = openTable();
		assertTrue(menuShows(table, R.id.menu_share_facebook));
		ConnectivityManager connectivity = (ConnectivityManager) table.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Once offline, the network shares and the app page are hidden, while the screenshot mail
		// stays.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		assertFalse(menuShows(table, R.id.menu_share_facebook));
		assertFalse(menuShows(table, R.id.menu_share_twitter));
		assertFalse(menuShows(table, R.id.menu_feedback_app));
		assertTrue(menuShows(table, R.id.menu_share_emailscreenshot));
	}

	/** Home, By Indicator, the first topic, its first indicator: the indicator's table with values. */
	private IndicatorCompareActivity openTable() throws Exception {
		return shown(indicatorTable(startApp(), "Economy", "GDP (current US$)"));
	}

	/** The table's chart of its first row (graph column) and its map, each showing its values. */
	private Activity[] chartAndMap(IndicatorCompareActivity table) throws Exception {
		return new Activity[] { shown(lineChart(table, "Brazil")), map(table) };
	}

	/** The table's map button: the map of its indicator. */
	private MapActivity map(IndicatorCompareActivity table) throws Exception {
		table.findViewById(R.id.mapButton).performClick();
		return shown(next(table, MapActivity.class));
	}

	/** The next started activity for the action, once the job has started it. */
	private Intent started(final String action) throws Exception {
		// A one-element array lets the lambda hand back the intent it found, since a captured
		// local must be effectively final.
		final Intent[] intent = new Intent[1];
		waitFor(action, () -> {
			// Each poll takes the next started activity from the application's record, so intents
			// with other actions are passed over while waiting.
			intent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			return intent[0] != null && action.equals(intent[0].getAction());
		});
		return intent[0];
	}

	/** The e-mail the job starts (with the share text or without) and its attached file. */
	private File mail(boolean withText) throws Exception {
		Intent mail = started(Intent.ACTION_SEND);
		assertEquals("message/rfc822", mail.getType());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.WorldDevelopmentIndicators), mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(withText ? RuntimeEnvironment.getApplication().getString(R.string.share_freind_email_text) : null,
				mail.getStringExtra(Intent.EXTRA_TEXT));
		// The EXTRA_STREAM URI's path is the attached file, which must exist with some content.
		File file = new File(((Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertTrue(file + " not written", file.length() > 0);
		return file;
	}

	private static Bitmap png(File file) throws Exception {
		assertTrue(file.getName(), file.getName().endsWith(".png"));
		// decodeByteArray returns null for bytes that are not an image, and the next assertion
		// fails on that.
		Bitmap bitmap = BitmapFactory.decodeByteArray(bytes(file), 0, (int) file.length());
		assertNotNull(file + " is no image", bitmap);
		return bitmap;
	}

	/** The e-mailed PNG of a chart or map screen: its export view as shown. */
	private void mailedScreen(Activity screen, boolean withText) throws Exception {
		View shown = screen.findViewById(R.id.layout_export);
		File file = mail(withText);
		Bitmap png = png(file);
		// Comparing one WxH string puts both sizes in a failure message.
		assertEquals(shown.getWidth() + "x" + shown.getHeight(), png.getWidth() + "x" + png.getHeight());
	}

	private static String text(File file) throws Exception {
		return new String(bytes(file), StandardCharsets.UTF_8);
	}

	private static byte[] bytes(File file) throws Exception {
		return Files.readAllBytes(file.toPath());
	}

	/** Follows the share to TwitterLoginActivity and waits for its WebView to load the sign-in page. */
	private WebView twitterLogin(IndicatorCompareActivity table) throws Exception {
		final TwitterLoginActivity login = next(table, TwitterLoginActivity.class);
		final WebView[] web = new WebView[1];
		// The assignment inside the condition keeps the WebView found, and polling goes on until
		// the login window holds one.
		waitFor("the sign-in page", () -> (web[0] = find(login.getWindow().getDecorView(), WebView.class)) != null);
		return web[0];
	}
}
