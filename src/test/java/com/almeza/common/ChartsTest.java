/*
 * Drives the chart screen from the app's start and checks what it shows: legend rows, series types
 * and point counts, axis texts caught while drawing, swatch colours read back from a saved bitmap,
 * and the intents its buttons and menu start. Each test reaches a GraphicsActivity through
 * predefinedLifeExpectancy or chartFromTable. Both wait in shown until some series has points. A
 * picker opened from the menu hands its result back with returnResult, and then the chart is
 * waited on again. draw must run before swatches and pixels, because those two read the bitmap
 * that draw leaves in png.
 */
package com.almeza.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.almeza.common.database.CommonCustomQuery;
import com.dravera.ui.table.view.TableView;
import com.soldario.aiCharts.Base.ChartPoint;
import com.soldario.aiCharts.Base.ChartSeries;
import com.soldario.aiCharts.ChartView;
import com.soldario.aiCharts.Types.ChartTypes;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The chart screen, reached from the home screen through an advanced query or a data table's graph
 * column. A tablet-wide screen shows the table's graph column without scrolling.
 */
@Config(qualifiers = "w640dp-h800dp")
public class ChartsTest extends AppTestBase {

	/**
	 * Serves both as the indicator picked in the tables and as the chart title the tests expect.
	 */
	private static final String LIFE = "Life expectancy at birth, total (years)";
	/**
	 * The query's ten years, in order; draw returns them as its first ten texts, and a sublist
	 * such as 5..9 gives the range 2010 to 2013.
	 */
	private static final List<String> YEARS = Arrays.asList("2005", "2006", "2007", "2008", "2009", "2010", "2011", "2012", "2013", "2014");

	@Test
	public void lineAndBarChartsOfTheQuerysCountriesOverItsYears() throws Exception {
		GraphicsActivity lines = predefinedLifeExpectancy();
		// The chart of the predefined query hides its map button, while a chart opened from a
		// table shows one (see mapButtonOpensTheMapOfTheChartsQuery).
		assertEquals(View.GONE, lines.findViewById(R.id.mapButton).getVisibility());
		// The same checks run on the line chart and then on the bar chart that the display-mode
		// menu opens as a new activity, which is why identity tells the two apart.
		for (GraphicsActivity chart : Arrays.asList(lines, open(lines, R.id.menu_displaymode_chartbars))) {
			boolean bars = chart != lines;
			assertEquals(LIFE, text(chart, R.id.title_textview));
			// The legend holds two items per row, so five series give rows of 2, 2 and 1.
			assertEquals(Arrays.asList(Arrays.asList("Brazil", "China"), Arrays.asList("India", "Nigeria"), Arrays.asList("World")), legend(chart));
			for (ChartSeries series : series(chart)) {
				assertTrue(series.getType() == (bars ? ChartTypes.Column : ChartTypes.Line));
				// Ten points per series: one for each of the ten years.
				assertEquals(10, series.getPointsCache().size());
			}
			// Series 0 is Brazil, and its 2014 value 74.4 is the same one the CSV export writes.
			assertEquals(74.4, last(chart, 0), 1e-9);
			// X labels: the query's years; Y labels: from 0 up to the largest value
			List<String> texts = draw(chart, bars ? "chart-bars" : "chart-lines");
			assertEquals(YEARS, texts.subList(0, 10));
			// Y labels come after the years: 75.8 is the largest value (China, 2014) and 37.9 is
			// half of it.
			assertEquals(Arrays.asList("0", "0", "37.9", "75.8"), texts.subList(10, texts.size()));
			// each series shows in the colour of its legend swatch
			List<Integer> colours = swatches(chart);
			// One colour per legend item, in legend order, which is also series order.
			assertEquals(Arrays.asList(0xFF06214A, 0xFF06407C, 0xFF3A80AE, 0xFF90B9CE, 0xFFCEDAE5), colours);
			for (int colour : colours) {
				// Bars fill larger areas than lines, hence the higher pixel count; the hex string
				// names the colour that fell short.
				assertTrue(Integer.toHexString(colour), pixels(colour) > (bars ? 1000 : 500));
			}
		}
	}

	@Test
	public void countriesPickedBySearchAndCheckBoxesRedrawTheChart() throws Exception {
		GraphicsActivity chart = chartFromTable("Health", LIFE, "Brazil");
		assertEquals(Arrays.asList(Arrays.asList("Brazil")), legend(chart));
		// Chooses the menu item and gets back the picker, which is started for a result.
		MultiSelectCompareActivity picker = openFromMenu(chart, R.id.menu_countries, MultiSelectCompareActivity.class);
		TableView countries = (TableView) picker.findViewById(R.id.tableview);
		// The search "Chi" filters the table, so Brazil's row is gone while China's can be tapped.
		type(picker, "Chi");
		tap(countries, "China");
		assertNull(cellOrNull(countries, "Brazil"));
		// Clearing the search brings every row back; the second tap on Brazil unchecks it, so
		// China and India remain.
		type(picker, "");
		tap(countries, "India");
		tap(countries, "Brazil");
		// Back press, then returnResult hands the picked countries to the chart, and shown waits
		// for the reload.
		picker.onBackPressed();
		returnResult(picker, chart);
		shown(chart);
		assertEquals(Arrays.asList(Arrays.asList("China", "India")), legend(chart));
		// Series 0 is now China, whose last value is 75.8.
		assertEquals(75.8, last(chart, 0), 1e-9);

		// every country picked: more series than colours, which wrap round
		picker = openFromMenu(chart, R.id.menu_countries, MultiSelectCompareActivity.class);
		countries = (TableView) picker.findViewById(R.id.tableview);
		// These nine taps plus China and India check eleven countries; Brazil is checked again
		// here.
		for (String country : new String[] { "Australia", "Brazil", "Egypt, Arab Rep.", "Ethiopia", "France", "Germany", "Nigeria",
				"Russian Federation", "United States" }) {
			tap(countries, country);
		}
		picker.onBackPressed();
		returnResult(picker, chart);
		shown(chart);
		// Eleven items in rows of two give six rows, and the last row holds only United States.
		assertEquals(6, legend(chart).size());
		assertEquals(Arrays.asList("United States"), legend(chart).get(5));
		assertEquals(11, series(chart).size());
		draw(chart, "chart-all-countries");
		List<Integer> colours = swatches(chart);
		// The palette has nine colours, so the 10th and 11th series start over with the first two.
		assertEquals(Arrays.asList(0xFF06214A, 0xFF06407C, 0xFF1C6099, 0xFF3A80AE, 0xFF609CC0, 0xFF90B9CE, 0xFFB7CADD, 0xFFCEDAE5,
				0xFFE7EAEE, 0xFF06214A, 0xFF06407C), colours);
		for (int colour : colours) {
			// Eleven series share the plot, so each colour is only required to cover more than 100
			// pixels.
			assertTrue(Integer.toHexString(colour), pixels(colour) > 100);
		}
	}

	@Test
	public void anotherIndicatorRedrawsTheChart() throws Exception {
		GraphicsActivity chart = chartFromTable("Health", LIFE, "Brazil");
		SelectIndicatorActivity picker = openFromMenu(chart, R.id.menu_indicator, SelectIndicatorActivity.class);
		// The topic table must be tapped first so that the indicator table lists that topic's
		// indicators.
		tap((TableView) picker.findViewById(R.id.tableviewOnByIndicatorTopic), "Economy");
		tap((TableView) picker.findViewById(R.id.tableviewOnByIndicator), "GDP (current US$)");
		returnResult(picker, chart);
		shown(chart);
		assertEquals("GDP (current US$)", text(chart, R.id.title_textview));
		assertEquals(Arrays.asList(Arrays.asList("Brazil")), legend(chart));
		// in the indicator's unit, billions
		assertEquals(2355.0, last(chart, 0), 1e-9);
		List<String> texts = draw(chart, "chart-gdp");
		assertEquals(YEARS, texts.subList(0, 10));
		// The top Y label is the last text drawn, written in short form: 2355 becomes 2.35K.
		assertEquals("2.35K", texts.get(texts.size() - 1));
	}

	@Test
	public void otherYearsRedrawTheChartOrShowNoData() throws Exception {
		GraphicsActivity chart = chartFromTable("Environment", "CO2 emissions (metric tons per capita)", "Brazil");
		// Nine points, not ten: the series has no value for 2014.
		assertEquals(9, series(chart).get(0).getPointsCache().size());
		SelectYearsActivity years = openFromMenu(chart, R.id.menu_years, SelectYearsActivity.class);
		// From 2010 to 2013 leaves four points.
		chooseYears(years, "2010", "2013");
		returnResult(years, chart);
		shown(chart);
		List<Double> values = new ArrayList<Double>();
		for (ChartPoint point : series(chart).get(0).getPointsCache()) {
			values.add(point.getY(0));
		}
		assertEquals(Arrays.asList(2.57, 2.63, 2.63, 2.57), values);
		// YEARS.subList(5, 9) is 2010..2013; they must be the first four texts drawn.
		assertEquals(YEARS.subList(5, 9), draw(chart, "chart-years").subList(0, 4));

		// there is no value for 2014
		years = openFromMenu(chart, R.id.menu_years, SelectYearsActivity.class);
		// A range holding only 2014 has no values at all.
		chooseYears(years, "2014", "2014");
		returnResult(years, chart);
		// With no data, the chart's container holds a TextView instead of a ChartView. shown would
		// never return, because no series gets a point, so the wait is on noData instead.
		waitFor("the no data label", () -> noData(chart) != null);
		assertEquals(chart.getString(R.string.nodata), noData(chart).getText().toString());
		// The legend still names the country even though nothing is plotted.
		assertEquals(Arrays.asList(Arrays.asList("Brazil")), legend(chart));
	}

	@Test
	public void yearsPickerRefusesAFirstYearAfterTheLast() throws Exception {
		GraphicsActivity chart = chartFromTable("Health", LIFE, "Brazil");
		SelectYearsActivity years = openFromMenu(chart, R.id.menu_years, SelectYearsActivity.class);
		chooseYears(years, "2012", "2008");
		// A start after the end brings up an alert with the invalid-years message, and the picker
		// stays open.
		assertEquals(chart.getString(R.string.msg_invalid_years), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(years.isFinishing());
	}

	@Test
	public void arrowsShowThePreviousAndNextCountry() throws Exception {
		// rotated: one country's indicators, the arrows go through the query's countries
		GraphicsActivity brazil = open(predefinedLifeExpectancy(), R.id.menu_pivot);
		assertEquals("Brazil", text(brazil, R.id.title_textview));
		assertEquals(Arrays.asList(Arrays.asList(LIFE)), legend(brazil));
		// The right arrow starts a new chart for the next country of the query and finishes the
		// current one.
		brazil.findViewById(R.id.rightNav_button).performClick();
		GraphicsActivity china = shown(next(brazil, GraphicsActivity.class));
		assertTrue(brazil.isFinishing());
		assertEquals("China", text(china, R.id.title_textview));
		assertEquals(75.8, last(china, 0), 1e-9);
		china.findViewById(R.id.leftNav_button).performClick();
		// The left arrow goes back the same way, from China to Brazil.
		GraphicsActivity previous = shown(next(china, GraphicsActivity.class));
		assertTrue(china.isFinishing());
		assertEquals("Brazil", text(previous, R.id.title_textview));
		assertEquals(74.4, last(previous, 0), 1e-9);
	}

	@Test
	public void infoButtonShowsTheIndicatorPopup() throws Exception {
		GraphicsActivity chart = predefinedLifeExpectancy();
		chart.findViewById(R.id.help_button1).performClick();
		assertEquals(View.VISIBLE, chart.findViewById(R.id.help_view_window).getVisibility());
		assertEquals(LIFE, text(chart, R.id.hw_title));
		assertEquals("Definition: Years a newborn infant would live if mortality patterns at birth stayed the same.\n\n"
				+ "Source: United Nations Population Division", text(chart, R.id.text_in_scroll));
	}

	@Test
	public void infoPopupArrowPointsAtTheButtonNearTheRightEdge() throws Exception {
		GraphicsActivity chart = predefinedLifeExpectancy();
		View button = chart.findViewById(R.id.help_button1);
		button.performClick();
		idle();
		// Window coordinates of the button's left edge, after idle has laid out the popup.
		int[] at = new int[2];
		button.getLocationInWindow(at);
		View pop = chart.findViewById(R.id.help_view_window);
		// The arrow's x is the popup's left margin plus the arrow's own left margin inside it; it
		// must land 2 px right of the button's left edge.
		int arrow = ((ViewGroup.MarginLayoutParams) pop.getLayoutParams()).leftMargin
				+ ((ViewGroup.MarginLayoutParams) chart.findViewById(R.id.help_wrap_arrow).getLayoutParams()).leftMargin;
		assertEquals(at[0] + 2, arrow);
	}

	@Test
	public void mapButtonOpensTheMapOfTheChartsQuery() throws Exception {
		GraphicsActivity chart = chartFromTable("Health", LIFE, "Brazil");
		chart.findViewById(R.id.mapButton).performClick();
		// The map is started from the chart itself and gets the query as the "custom_query" extra.
		Intent map = shadowOf(chart).getNextStartedActivity();
		assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
		CommonCustomQuery query = (CommonCustomQuery) map.getSerializableExtra("custom_query");
		assertEquals(CommonCustomQuery.CommonViewType.ViewTypeName.MAP, query.getCurrentViewType().getViewTypeName());
		assertEquals("SP.DYN.LE00.IN", query.getCurrentCodeIndicators());
		// the period runs on to the most recent value
		assertEquals(2005, query.getPeriod().getStart().getYear());
		// The end year is the most-recent-value year from MRVSupport, not the chart's last year
		// 2014.
		assertEquals(MRVSupport.getMRVInt(), query.getPeriod().getEnd().getYear());
	}

	@Test
	public void chartDataGoesByEmailAsCsv() throws Exception {
		GraphicsActivity chart = predefinedLifeExpectancy();
		choose(chart, R.id.menu_share_emailascsv);
		// The mail intent is read from the application's shadow, not from the chart's.
		Intent mail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("message/rfc822", mail.getType());
		File file = new File(((Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		// The attachment is written to the app's external files directory.
		assertEquals(chart.getExternalFilesDir(null), file.getParentFile());
		// A header row ("Country" and the years), then one row per country; every line ends with a
		// comma.
		assertEquals("Country,2005,2006,2007,2008,2009,2010,2011,2012,2013,2014,\n"
				+ "Brazil,72.15,72.4,72.65,72.9,73.15,73.4,73.65,73.9,74.15,74.4,\n"
				+ "China,73.55,73.8,74.05,74.3,74.55,74.8,75.05,75.3,75.55,75.8,\n"
				+ "India,65.75,66.0,66.25,66.5,66.75,67.0,67.25,67.5,67.75,68.0,\n"
				+ "Nigeria,50.55,50.8,51.05,51.3,51.55,51.8,52.05,52.3,52.55,52.8,\n"
				+ "World,69.99,70.21,70.43,70.65,70.87,71.09,71.31,71.53,71.74,71.96,\n",
				new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
	}

	// --- the ways to the chart

	/** Home, Advanced Query, the predefined query "Life expectancy", View: a line chart of five countries. */
	private GraphicsActivity predefinedLifeExpectancy() throws Exception {
		return shown(viewQuery(startApp(), "Life expectancy", GraphicsActivity.class));
	}

	/** Home, By Indicator, a topic, an indicator, the graph column of a country's row: its line chart. */
	private GraphicsActivity chartFromTable(String topic, String indicator, String country) throws Exception {
		return shown(lineChart(indicatorTable(startApp(), topic, indicator), country));
	}

	// --- what the chart screen shows

	/** Waits until the chart shows its values. */
	private GraphicsActivity shown(final GraphicsActivity chart) throws Exception {
		// The condition passes once any series has a point, so a chart left without data never
		// passes here.
		waitFor("the chart's values", () -> {
			for (ChartSeries series : series(chart)) {
				if (series.getPointsCache().size() > 0) {
					return true;
				}
			}
			return false;
		});
		return chart;
	}

	private static List<ChartSeries> series(GraphicsActivity chart) {
		// The first child is a ChartView once values are loaded, or a TextView when there are
		// none; the instanceof test in the loop condition gives an empty list for anything else.
		View view = ((ViewGroup) chart.findViewById(R.id.layoutForChart)).getChildAt(0);
		List<ChartSeries> series = new ArrayList<ChartSeries>();
		for (int i = 0; view instanceof ChartView && i < ((ChartView) view).getSeries().size(); i++) {
			series.add((ChartSeries) ((ChartView) view).getSeries().get(i));
		}
		return series;
	}

	/** The last value of a series. */
	private static double last(GraphicsActivity chart, int series) {
		// Expects a loaded chart: an index past the series, or a series with no points, throws.
		List<ChartPoint> points = series(chart).get(series).getPointsCache();
		return points.get(points.size() - 1).getY(0);
	}

	private static TextView noData(GraphicsActivity chart) {
		View view = ((ViewGroup) chart.findViewById(R.id.layoutForChart)).getChildAt(0);
		// Null while the container shows a chart, or shows nothing.
		return view instanceof TextView ? (TextView) view : null;
	}

	/** The legend, row by row. */
	private static List<List<String>> legend(GraphicsActivity chart) {
		ViewGroup legend = (ViewGroup) chart.findViewById(R.id.chartViewLegend);
		List<List<String>> rows = new ArrayList<List<String>>();
		for (int r = 0; r < legend.getChildCount(); r++) {
			// Each legend row is a ViewGroup, and each of its children is one item's TextView.
			ViewGroup row = (ViewGroup) legend.getChildAt(r);
			List<String> items = new ArrayList<String>();
			for (int i = 0; i < row.getChildCount(); i++) {
				items.add(((TextView) row.getChildAt(i)).getText().toString());
			}
			rows.add(items);
		}
		return rows;
	}

	/** The chart part of the screen (title, chart, legend) as last drawn, and saved, by {@link #draw}. */
	private Bitmap png;

	/** Draws the chart part of the screen into {@link #png}, saves it, and returns the texts the chart wrote. */
	private List<String> draw(GraphicsActivity chart, String name) throws Exception {
		View export = chart.findViewById(R.id.layout_export);
		final List<String> texts = new ArrayList<String>();
		// The overriding drawText records each string instead of drawing it; this canvas's bitmap
		// is thrown away, and png comes from savePng.
		export.draw(new Canvas(Bitmap.createBitmap(export.getWidth(), export.getHeight(), Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				texts.add(text);
			}
		});
		// Each call replaces png, so later swatches and pixels see the chart as drawn last.
		png = savePng(export, name);
		return texts;
	}

	/** The colours of the legend swatches in {@link #png}, item by item. */
	private List<Integer> swatches(GraphicsActivity chart) {
		int[] origin = new int[2];
		// The export layout's window position turns window coordinates into png coordinates.
		chart.findViewById(R.id.layout_export).getLocationInWindow(origin);
		List<Integer> colours = new ArrayList<Integer>();
		ViewGroup legend = (ViewGroup) chart.findViewById(R.id.chartViewLegend);
		for (int r = 0; r < legend.getChildCount(); r++) {
			ViewGroup row = (ViewGroup) legend.getChildAt(r);
			for (int i = 0; i < row.getChildCount(); i++) {
				TextView item = (TextView) row.getChildAt(i);
				int[] at = new int[2];
				item.getLocationInWindow(at);
				// Reads the middle of the item's left drawable. For an item at window x 100 and y
				// 400, an export origin at 20 and 50, padding 8, a swatch 16 wide and an item 30
				// high: x = 100 - 20 + 8 + 8 = 96, y = 400 - 50 + 15 = 365.
				colours.add(png.getPixel(at[0] - origin[0] + item.getPaddingLeft() + item.getCompoundDrawables()[0].getBounds().width() / 2,
						at[1] - origin[1] + item.getHeight() / 2));
			}
		}
		return colours;
	}

	/** How many pixels of {@link #png} have the colour. */
	private int pixels(int colour) {
		int[] all = new int[png.getWidth() * png.getHeight()];
		// Counts only exact ARGB matches, so blended edge pixels do not count.
		png.getPixels(all, 0, png.getWidth(), 0, 0, png.getWidth(), png.getHeight());
		int count = 0;
		for (int pixel : all) {
			count += pixel == colour ? 1 : 0;
		}
		return count;
	}

	// --- the user's gestures

	/** Chooses a menu item of the chart and waits for the chart it starts. */
	private GraphicsActivity open(GraphicsActivity chart, int item) throws Exception {
		// For menu items that start a new chart (display mode, pivot) rather than a picker.
		choose(chart, item);
		return shown(next(chart, GraphicsActivity.class));
	}

	/** Opens a picker from the chart's menu. */
	private <T extends Activity> T openFromMenu(GraphicsActivity chart, int item, Class<T> expected) throws Exception {
		choose(chart, item);
		return openForResult(chart, expected);
	}
}
