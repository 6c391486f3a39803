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
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;

import com.almeza.stubs.TwitterServer;
import com.android.internal.view.menu.MenuBuilder;
import com.dravera.ui.table.Cell;
import com.dravera.ui.table.CellClickableInterface;
import com.dravera.ui.table.model.TableModelInterface;
import com.dravera.ui.table.view.TableView;
import com.facebook.Request;
import com.facebook.Session;
import com.lib.prognoz.activities.FacebookActivity;
import com.lib.prognoz.activities.TwitterLoginActivity;
import com.lib.prognoz.twitter.TwitterUtils;
import com.soldario.aiCharts.ChartView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class SharingTest extends AppTestBase {

	@Test
	public void emailScreenshotOfTableChartAndMap() throws Exception {
		IndicatorCompareActivity table = openTable();
		choose(table, R.id.menu_share_emailscreenshot);
		File file = mail(false);
		png(file);
		// written row by row with pngj, with the builder's text chunk
		String chunks = new String(bytes(file), StandardCharsets.ISO_8859_1);
		assertTrue(chunks.contains("iTXtTitle") && chunks.contains("just a text image"));
		for (Activity screen : new Activity[] { open(table, R.id.menu_displaymode_chartbars, GraphicsActivity.class),
				open(table, R.id.menu_displaymode_map, MapActivity.class) }) {
			choose(screen, R.id.menu_share_emailscreenshot);
			mailedScreen(screen, false);
		}
	}

	@Test
	public void tellAFriendSendsTableAsHtmlAndChartOrMapAsScreenshot() throws Exception {
		IndicatorCompareActivity table = openTable();
		choose(table, R.id.menu_share_tellafriend);
		String html = text(mail(true));
		assertTrue(html, html.contains("<table class=\"class_table\">") && html.contains("Brazil") && html.contains("2,355.0"));
		for (Activity screen : new Activity[] { open(table, R.id.menu_displaymode_chartlines, GraphicsActivity.class),
				open(table, R.id.menu_displaymode_map, MapActivity.class) }) {
			choose(screen, R.id.menu_share_tellafriend);
			mailedScreen(screen, true);
		}
	}

	@Test
	public void emailAsCsvHasTheTableOrChartValues() throws Exception {
		IndicatorCompareActivity table = openTable();
		choose(table, R.id.menu_share_emailascsv);
		String csv = text(mail(false));
		assertTrue(csv, csv.startsWith(table.getTableTitle() + ",\n\"Countries\",\"2010\",\"2011\",\"2012\",\"2013\",\"2014\",")
				&& csv.contains("\n\"Brazil\",\"2,048.0\",\"2,140.0\",\"2,200.0\",\"2,260.0\",\"2,355.0\","));
		// the chart of the table's first country, a series for each indicator
		GraphicsActivity chart = open(table, R.id.menu_displaymode_chartbars, GraphicsActivity.class);
		ChartView view = find(chart.getWindow().getDecorView(), ChartView.class);
		waitFor("the chart's values", () -> view.getSeries().get(0).getPointsCache().size() == 5);
		choose(chart, R.id.menu_share_emailascsv);
		String[] lines = text(mail(false)).split("\n");
		assertEquals(table.getString(R.string.menu_indicator) + ",2010,2011,2012,2013,2014,", lines[0]);
		assertEquals("GDP (current US$),2048.0,2140.0,2200.0,2260.0,2355.0,", lines[1]);
		assertEquals(7, lines.length);
		assertFalse(menu(open(table, R.id.menu_displaymode_map, MapActivity.class)).findItem(R.id.menu_share_emailascsv).isVisible());
	}

	@Test
	public void feedbackByEmailAndTheAppPage() throws Exception {
		IndicatorCompareActivity table = openTable();
		choose(table, R.id.menu_feedback_email);
		Intent mail = started(Intent.ACTION_SEND);
		assertEquals("message/rfc822", mail.getType());
		assertEquals(table.getString(R.string.feedback_email), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals(table.getString(R.string.feedback_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
		choose(table, R.id.menu_feedback_app);
		assertEquals(Uri.parse(table.getString(R.string.page_app)), started(Intent.ACTION_VIEW).getData());
	}

	@Test
	public void shareOnFacebookUploadsTablePagesOrScreenshotAndPostsThem() throws Exception {
		Session.setActiveSession(null);
		IndicatorCompareActivity table = openTable();
		String ok = table.getString(R.string.facebook_export_ok);
		for (Activity screen : new Activity[] { table, open(table, R.id.menu_displaymode_chartbars, GraphicsActivity.class),
				open(table, R.id.menu_displaymode_map, MapActivity.class) }) {
			int before = Request.getRecords().size();
			ShadowToast.reset();
			choose(screen, R.id.menu_share_facebook);
			waitFor("the screenshots", () -> shadowOf(screen).peekNextStartedActivity() != null);
			FacebookActivity facebook = next(screen, FacebookActivity.class);
			List<String> files = facebook.getIntent().getStringArrayListExtra(FacebookActivity.FACEBOOK_FILES_INTENT_KEY);
			// eleven countries make one page of twenty rows
			assertEquals(1, files.size());
			png(new File(files.get(0)));
			waitFor("the facebook_export_ok toast", () -> ok.equals(ShadowToast.getTextOfLatestToast()));
			assertTrue(facebook.isFinishing());
			List<String> records = Request.getRecords().subList(before, Request.getRecords().size());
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
		TwitterServer server = HostApplication.twitter;
		int before = server.tweets().size();
		IndicatorCompareActivity table = openTable();
		choose(table, R.id.menu_share_twitter);
		WebView web = twitterLogin(table);
		String token = Uri.parse(shadowOf(web).getLastLoadedUrl()).getQueryParameter("oauth_token");
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server.authorizedCallback(token));
		String ok = table.getString(R.string.twitter_export_ok);
		waitFor("the tweet", () -> ok.equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(TwitterUtils.isAuthenticated(PreferenceManager.getDefaultSharedPreferences(table)));
		// signed in now: the chart and the map go out at once
		for (Activity screen : new Activity[] { open(table, R.id.menu_displaymode_chartbars, GraphicsActivity.class),
				open(table, R.id.menu_displaymode_map, MapActivity.class) }) {
			ShadowToast.reset();
			choose(screen, R.id.menu_share_twitter);
			waitFor("the tweet", () -> ok.equals(ShadowToast.getTextOfLatestToast()));
		}
		List<TwitterServer.Tweet> tweets = server.tweets().subList(before, server.tweets().size());
		assertEquals(3, tweets.size());
		String text = table.getString(R.string.share_post_facebook);
		assertTrue(tweets.get(0).text, tweets.get(0).text.startsWith(text + " ") && tweets.get(0).text.length() > text.length() + 8);
		assertEquals(text, tweets.get(1).text);
		for (TwitterServer.Tweet tweet : tweets) {
			assertTrue(tweet.mediaSize > 1000);
		}
	}

	@Test
	public void refusedTwitterSignInEndsInLoginDenied() throws Exception {
		IndicatorCompareActivity table = openTable();
		choose(table, R.id.menu_share_twitter);
		WebView web = twitterLogin(table);
		String token = Uri.parse(shadowOf(web).getLastLoadedUrl()).getQueryParameter("oauth_token");
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "x-oauthflow-twitter://callback?denied=" + token);
		assertEquals(table.getString(R.string.twitter_login_denied), ShadowToast.getTextOfLatestToast());
		assertTrue(((Activity) web.getContext()).isFinishing());
		assertFalse(TwitterUtils.isAuthenticated(PreferenceManager.getDefaultSharedPreferences(table)));
	}

	@Test
	public void facebookAndTwitterAreOfferedOnlyOnline() throws Exception {
		IndicatorCompareActivity table = openTable();
		assertTrue(menu(table).findItem(R.id.menu_share_facebook).isVisible());
		ConnectivityManager connectivity = (ConnectivityManager) table.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(null);
		Menu menu = menu(table);
		assertFalse(menu.findItem(R.id.menu_share_facebook).isVisible());
		assertFalse(menu.findItem(R.id.menu_share_twitter).isVisible());
		assertFalse(menu.findItem(R.id.menu_feedback_app).isVisible());
		assertTrue(menu.findItem(R.id.menu_share_emailscreenshot).isVisible());
	}

	/** Home → By Indicator → the first topic → its first indicator: the indicator's table with values. */
	private IndicatorCompareActivity openTable() throws Exception {
		MainActivity main = startApp();
		// when start-up ends while the launcher opens, its timer starts the home screen a second time a second later
		Thread.sleep(1100);
		idle();
		while (shadowOf(main).peekNextStartedActivity() != null) {
			assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
		ArrayList<View> buttons = new ArrayList<View>();
		main.getWindow().getDecorView().findViewsWithText(buttons, main.getString(R.string.byIndicatorButton), View.FIND_VIEWS_WITH_TEXT);
		buttons.get(0).performClick();
		ByIndicatorActivity byIndicator = next(main, ByIndicatorActivity.class);
		tapFirstClickable((TableView) byIndicator.findViewById(R.id.tableviewOnByIndicatorTopic));
		tapFirstClickable((TableView) byIndicator.findViewById(R.id.tableviewOnByIndicator));
		final IndicatorCompareActivity table = next(byIndicator, IndicatorCompareActivity.class);
		waitFor("values in the table", () -> {
			Cell cell = table.getTableView().getModel().getCell(1, 1);
			return cell != null && cell.getValue() != null && !"".equals(cell.getValue());
		});
		return table;
	}

	private void tapFirstClickable(TableView view) {
		TableModelInterface model = view.getModel();
		int r = 0;
		while (!(model.getCell(r, 0) instanceof CellClickableInterface)) {
			r++;
		}
		view.getController().onCellTouchUp(view, (CellClickableInterface) model.getCell(r, 0), r, 0);
		idle();
	}

	/** Chooses a display mode from the screen's menu and opens the screen it starts. */
	private <T extends Activity> T open(Activity from, int itemId, Class<T> expected) throws Exception {
		choose(from, itemId);
		T screen = next(from, expected);
		Thread.sleep(500);
		idle();
		return screen;
	}

	/** The screen's options menu as the window builds it when the user opens it (menu key). */
	private static Menu menu(Activity screen) {
		Menu menu = new MenuBuilder(screen);
		screen.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		screen.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
		return menu;
	}

	/** Chooses a menu item the menu shows. */
	private void choose(Activity screen, int itemId) {
		assertTrue("menu item not shown", menu(screen).findItem(itemId).isVisible());
		shadowOf(screen).clickMenuItem(itemId);
	}

	/** The next started activity for the action, once the job has started it. */
	private Intent started(final String action) throws Exception {
		final Intent[] intent = new Intent[1];
		waitFor(action, () -> {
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
		File file = new File(((Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertTrue(file + " not written", file.length() > 0);
		return file;
	}

	private static Bitmap png(File file) throws Exception {
		assertTrue(file.getName(), file.getName().endsWith(".png"));
		Bitmap bitmap = BitmapFactory.decodeByteArray(bytes(file), 0, (int) file.length());
		assertNotNull(file + " is no image", bitmap);
		return bitmap;
	}

	/** The e-mailed PNG of a chart or map screen: its export view as shown. */
	private void mailedScreen(Activity screen, boolean withText) throws Exception {
		View shown = screen.findViewById(R.id.layout_export);
		File file = mail(withText);
		Bitmap png = png(file);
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
		waitFor("the Twitter sign-in", () -> shadowOf(table).peekNextStartedActivity() != null);
		final TwitterLoginActivity login = next(table, TwitterLoginActivity.class);
		final WebView[] web = new WebView[1];
		waitFor("the sign-in page", () -> (web[0] = find(login.getWindow().getDecorView(), WebView.class)) != null);
		return web[0];
	}

	private static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
