/*
 * Opens the map from a data table, from a predefined query and from the By Country map tab, then
 * checks captions, legend colours, the year slider, the play button, region zoom, taps and arrow
 * navigation. DataApiServer's request count shows whether values were fetched. Points are given in
 * world.svg units, and onScreen turns them into pixels through the map layer's image matrix, so
 * tapMap, colourAt and assertShows follow the current zoom. colourAt renders the frame into a new
 * bitmap on each call, so it shows the year or region chosen just before.
 */
package com.almeza.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TabHost;

import com.almeza.common.svg.entry.view.MessageBox;
import com.almeza.common.svg.entry.view.SVGLayerView;
import com.almeza.stubs.DataApiServer;
import com.dravera.ui.table.view.TableView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The map screen and the map tab of By Country, from the app's start. */
public class MapTest extends AppTestBase {

	/** Points inside countries, in world.svg units. */
	private static final float[] BRAZIL = {261, 195}, CHINA = {579, 105}, INDIA = {518, 125}, ETHIOPIA = {438, 154},
			RUSSIA = {564, 42}, USA = {165, 92};

	/**
	 * Used both as the indicator picked and as the start of every caption.
	 */
	private static final String CO2 = "CO2 emissions (metric tons per capita)";

	@Test
	public void indicatorTableMapButtonColoursCountriesByYear() throws Exception {
		IndicatorCompareActivity table = indicatorTable(startApp(), "Environment", CO2);
		// Taken before the map opens, so a larger count afterwards means the map fetched values
		// itself.
		int requests = DataApiServer.getRequestCount();
		MapActivity map = tableMap(table);
		assertTrue("values asked of the data API", DataApiServer.getRequestCount() > requests);
		// The caption is the indicator, a comma and the year; it starts at the first year, 2005.
		assertEquals(CO2 + ", 2005", caption(map));

		List<Integer> legend = legendColours(map);
		// Five boxes from ColorScheme.FIVE_COLORS, made opaque by the OR with 0xFF000000, then one
		// white box for no data.
		assertEquals(6, legend.size());
		for (int i = 0; i < 5; i++) {
			assertEquals(0xFF000000 | ColorScheme.FIVE_COLORS[i], (int) legend.get(i));
		}
		assertEquals(Color.WHITE, (int) legend.get(5));
		assertTrue(legend.subList(0, 5).contains(colourAt(map, BRAZIL)));
		// Ethiopia has no 2005 value, so it is white and its box says "No data".
		assertEquals(Color.WHITE, colourAt(map, ETHIOPIA));
		MessageBox box = tapMap(map, ETHIOPIA);
		assertTrue(box.isVisible());
		assertEquals("Ethiopia", box.getTitle());
		assertEquals("No data", box.getValue());
		tapMap(map, BRAZIL);
		assertEquals("Brazil", box.getTitle());
		// The message box stays open and switches to the country tapped; values show three
		// decimals.
		assertEquals("2.550", box.getValue());

		// the year slider: 2005..2014, 2013 at position 8
		((SeekBar) map.findViewById(R.id.seek_bar)).setProgress(8);
		idle();
		assertEquals(CO2 + ", 2013", caption(map));
		assertEquals("2.570", box.getValue());
		// One country per legend interval, lowest first, each expected in its interval's colour.
		float[][] oneInEachInterval = {ETHIOPIA, INDIA, CHINA, RUSSIA, USA};
		for (int i = 0; i < 5; i++) {
			assertEquals((int) legend.get(i), colourAt(map, oneInEachInterval[i]));
		}

		map.findViewById(R.id.buttonPlay).performClick();
		// Play moves on one year after about a second; 1100 ms leaves a margin.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertEquals(CO2 + ", 2014", caption(map));
		assertEquals("2014", text(map, R.id.currentYear));
		// The open box still shows Brazil, which has no 2014 value.
		assertEquals("No data", box.getValue());
		assertEquals(Color.WHITE, colourAt(map, ETHIOPIA));

		((SeekBar) map.findViewById(R.id.seek_bar)).setProgress(8);
		tapMap(map, CHINA);
		// Goes back to 2013 and taps China, so the saved screenshot shows a coloured map with an
		// open box.
		savePng(map.getWindow().getDecorView(), "Map");
	}

	@Test
	public void pausingAndPlayingAgainAdvancesOneYearPerSecond() throws Exception {
		MapActivity map = tableMap(indicatorTable(startApp(), "Environment", CO2));
		assertEquals(CO2 + ", 2005", caption(map));
		View play = map.findViewById(R.id.buttonPlay);
		play.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		// pause and play again within the same second
		play.performClick();
		play.performClick();
		// 500 ms before the pause plus 1100 ms after playing again is 1600 ms, yet the map has
		// moved on one year only.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertEquals(CO2 + ", 2006", caption(map));
		assertEquals("2006", text(map, R.id.currentYear));
	}

	@Test
	public void tableMapOfflineZoomsToRegionsAndShiftsIndicators() throws Exception {
		// With no active network the app works offline and sends the data API nothing, as the last
		// assertion checks.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		MainActivity main = startApp();
		int requests = DataApiServer.getRequestCount();
		MapActivity map = tableMap(indicatorTable(main, "Health", "Population, total"));
		assertEquals("Population, total, 2005", caption(map));
		MessageBox box = tapMap(map, INDIA);
		assertEquals("India", box.getTitle());
		assertEquals("1142.689", box.getValue());

		Menu location = menu(map).findItem(R.id.menu_location).getSubMenu();
		// Eight entries: item 0 for the whole world, then seven regions.
		assertEquals(8, location.size());
		// Two "x:y" strings per region, top-left then bottom-right: region 0 uses entries 0 and 1,
		// region 3 uses 6 and 7.
		String[] boxes = map.getResources().getStringArray(R.array.world);
		String[] names = {"Nigeria", "Egypt, Arab Rep.", "Russian Federation", "India", "China", "United States", "Brazil"};
		float[][] points = {{374, 151}, {419, 117}, RUSSIA, INDIA, CHINA, USA, BRAZIL};
		for (int region = 0; region < 7; region++) {
			// Region n's title is the string resource named menu_settings_region_n, looked up by
			// name.
			assertEquals(map.getString(map.getResources().getIdentifier("menu_settings_region_" + region, "string",
					map.getPackageName())), location.getItem(region + 1).getTitle().toString());
			choose(map, location.getItem(region + 1).getItemId());
			assertShows(map, point(boxes[2 * region]), point(boxes[2 * region + 1]));
			assertEquals(names[region], tapMap(map, points[region]).getTitle());
		}
		choose(map, location.getItem(0).getItemId());
		// The whole world is the box from 0,0 to 720,300 in world.svg units.
		assertShows(map, new float[] {0, 0}, new float[] {720, 300});

		map.findViewById(R.id.help_button1).performClick();
		assertEquals(View.VISIBLE, map.findViewById(R.id.help_view_window).getVisibility());
		assertEquals("Population, total", text(map, R.id.hw_title));

		map.findViewById(R.id.rightNav_button).performClick();
		// The right arrow finishes this map and opens another indicator's map; the left arrow
		// comes back to Population.
		assertTrue(map.isFinishing());
		MapActivity nextMap = openMap(map);
		assertNotEquals("Population, total, 2005", caption(nextMap));
		nextMap.findViewById(R.id.leftNav_button).performClick();
		assertEquals("Population, total, 2005", caption(openMap(nextMap)));
		assertEquals("nothing asked of the data API offline", requests, DataApiServer.getRequestCount());
	}

	@Test
	public void mapPickersChangeIndicatorAndYears() throws Exception {
		MapActivity map = tableMap(indicatorTable(startApp(), "Health", "Population, total"));
		choose(map, R.id.menu_indicator);
		// The indicator picker is started for a result, and its choice is handed back with
		// returnResult.
		SelectIndicatorActivity indicators = openForResult(map, SelectIndicatorActivity.class);
		pickIndicator(indicators, "Environment", CO2);
		returnResult(indicators, map);
		shown(map);
		assertEquals(CO2 + ", 2005", caption(map));
		assertEquals("2.550", tapMap(map, BRAZIL).getValue());

		choose(map, R.id.menu_years);
		SelectYearsActivity years = openForResult(map, SelectYearsActivity.class);
		chooseYears(years, "2012", "2013");
		returnResult(years, map);
		shown(map);
		// For a range of years the caption shows its first year.
		assertEquals(CO2 + ", 2012", caption(map));
		assertEquals("2.630", tapMap(map, BRAZIL).getValue());
	}

	@Test
	public void predefinedMapQueryOpensAtItsYear() throws Exception {
		MapActivity map = shown(viewQuery(startApp(), "CO2 emissions per capita", MapActivity.class));
		// The predefined query opens at its own year, 2013, not at 2005.
		assertEquals(CO2 + ", 2013", caption(map));
		assertTrue(legendColours(map).subList(0, 5).contains(colourAt(map, ETHIOPIA)));
		assertEquals("0.102", tapMap(map, ETHIOPIA).getValue());
	}

	@Test
	public void byCountryMapTabOpensTappedCountry() throws Exception {
		MainActivity main = startApp();
		click(main, R.string.byCountryButton);
		ByCountryActivity byCountry = next(main, ByCountryActivity.class);
		// Robolectric's TabHost switches tabs without showing their content: show it as the device does
		byCountry.findViewById(R.id.tab1).setVisibility(View.GONE);
		byCountry.findViewById(R.id.tab4).setVisibility(View.VISIBLE);
		((TabHost) byCountry.findViewById(android.R.id.tabhost)).setCurrentTabByTag(byCountry.getString(R.string.tab_map));
		shown(byCountry);
		// On the By Country tab, countries are drawn in one grey rather than by value.
		assertEquals(0xFFBCBEC0, colourAt(byCountry, BRAZIL));
		tapMap(byCountry, BRAZIL);
		CountryCompareActivity table = next(byCountry, CountryCompareActivity.class);
		// Tapping a country opens its table, here Brazil's.
		assertEquals("BRA", table.getCurrentCountry().getCode());
	}

	/** The data table's map button: the map of its indicator. */
	private MapActivity tableMap(IndicatorCompareActivity table) throws Exception {
		table.findViewById(R.id.mapButton).performClick();
		return openMap(table);
	}

	private MapActivity openMap(Activity from) throws Exception {
		return shown(next(from, MapActivity.class));
	}

	private void pickIndicator(ByIndicatorActivity screen, String topic, String indicator) {
		tap((TableView) screen.findViewById(R.id.tableviewOnByIndicatorTopic), topic);
		tap((TableView) screen.findViewById(R.id.tableviewOnByIndicator), indicator);
	}

	private static String caption(MapActivity map) {
		return text(map, R.id.title_textview);
	}

	/** The colour boxes of the legend, in order. */
	private static List<Integer> legendColours(MapActivity map) {
		List<Integer> colours = new ArrayList<Integer>();
		collectColours(map.findViewById(R.id.main_layout), colours);
		return colours;
	}

	private static void collectColours(View view, List<Integer> colours) {
		if (view instanceof ImageView) {
			// Each ImageView under main_layout counts as a legend box; its background must be a
			// ColorDrawable, or the cast throws.
			colours.add(((ColorDrawable) view.getBackground()).getColor());
		}
		// Depth first, in child order, so the boxes come out in the order the legend lays them
		// out.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			collectColours(((ViewGroup) view).getChildAt(i), colours);
		}
	}

	/** Where the map shows a point of world.svg, in pixels of the map's frame. */
	private static float[] onScreen(Activity activity, float[] svgPoint) {
		// mapPoints overwrites its array, so the clone keeps the caller's constants unchanged.
		float[] p = svgPoint.clone();
		((ImageView) activity.findViewById(R.id.mapLayer)).getImageMatrix().mapPoints(p);
		return p;
	}

	/** Asserts that the map shows the box from lt to rb whole, filling its width or its height. */
	private static void assertShows(MapActivity map, float[] lt, float[] rb) {
		View layer = map.findViewById(R.id.mapLayer);
		float[] a = onScreen(map, lt), b = onScreen(map, rb);
		// Both corners must lie inside the layer, within 1 px.
		assertTrue(a[0] > -1 && a[1] > -1 && b[0] < layer.getWidth() + 1 && b[1] < layer.getHeight() + 1);
		// Within 1 px, the box's width fills the layer's width or its height fills the layer's
		// height.
		assertTrue(Math.abs(b[0] - a[0] - layer.getWidth()) < 1 || Math.abs(b[1] - a[1] - layer.getHeight()) < 1);
	}

	private static float[] point(String xy) {
		// "120:45" gives {120, 45}.
		String[] parts = xy.split(":");
		return new float[] {Float.parseFloat(parts[0]), Float.parseFloat(parts[1])};
	}

	/** Taps the map at a point of world.svg and returns its message box. */
	private MessageBox tapMap(Activity activity, float[] svgPoint) {
		float[] p = onScreen(activity, svgPoint);
		// The events go to the layer's parent frame at the layer's pixel coordinates.
		ViewGroup frame = (ViewGroup) activity.findViewById(R.id.mapLayer).getParent();
		long t = SystemClock.uptimeMillis();
		// A down and an up 50 ms later at the same point make one tap.
		frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p[0], p[1], 0));
		frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p[0], p[1], 0));
		idle();
		return ((SVGLayerView) activity.findViewById(R.id.mapLayer)).messageBox;
	}

	/** The colour the map draws at a point of world.svg. */
	private static int colourAt(Activity activity, float[] svgPoint) {
		View frame = (View) activity.findViewById(R.id.mapLayer).getParent();
		Bitmap bitmap = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
		frame.draw(new Canvas(bitmap));
		float[] p = onScreen(activity, svgPoint);
		// The pixel coordinates are cut to whole numbers; a point outside the frame makes getPixel
		// throw.
		return bitmap.getPixel((int) p[0], (int) p[1]);
	}
}
