/*
 * Runs the export library's screenshot, favourites and e-mail helpers against Host, an activity
 * that implements the library's callback interfaces. Host lays out a chart and a titled table of
 * one header row plus 30 data rows. Each screenshot builder is subclassed inline with empty or
 * recording hooks and run through shoot(), which hands getScreenShot a feedback callback and waits
 * for the reported file paths. png() checks that each path holds a PNG and decodes it for size and
 * pixel checks. Favourites images are saved and read back by file id through FavoritesImageUtils,
 * and mails are checked through the send intents Robolectric records, in the order they were
 * started.
 */
package com.lib.prognoz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.almeza.common.AppTestBase;
import com.dravera.ui.table.CellNumeric;
import com.dravera.ui.table.CellString;
import com.dravera.ui.table.Column;
import com.dravera.ui.table.Row;
import com.dravera.ui.table.model.DefaultTableModel;
import com.dravera.ui.table.view.TableView;
import com.lib.prognoz.common.FavoritesImageUtils;
import com.lib.prognoz.email.EmailUtils;
import com.lib.prognoz.screenshot.AbstractScreenShotFavorites;
import com.lib.prognoz.screenshot.AbstractScreenShotFavoritesMap;
import com.lib.prognoz.screenshot.AbstractScreenShotGraphic;
import com.lib.prognoz.screenshot.AbstractScreenShotMap;
import com.lib.prognoz.screenshot.AbstractScreenShotTableCropForParts;
import com.lib.prognoz.screenshot.AbstractScreenShotTableForParts;
import com.lib.prognoz.screenshot.ExportedTitleInterface;
import com.lib.prognoz.screenshot.GraphicExportable;
import com.lib.prognoz.screenshot.IExportRenderer;
import com.lib.prognoz.screenshot.ScreenShotBuilder;
import com.lib.prognoz.screenshot.TableExportableLib;
import com.lib.prognoz.screenshot.TableViewInfo;
import com.prognoz.export.R;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/**
 * A caller's screen with a chart and a 30-row table uses the export library: table screenshots
 * (whole and in pages), graphic, map and favourites images, and e-mails of exported text.
 */
@Config(application = Application.class)
public class ExportLibraryTest extends AppTestBase {
	/**
	 * Set as the table's id in onCreate and passed to both table builders as their fourth
	 * argument.
	 */
	static final int DATA_ID = 102;

	/** The caller's screen: what the library asks of it. */
	public static class Host extends Activity implements TableExportableLib, TableViewInfo, GraphicExportable,
			ExportedTitleInterface {
		/**
		 * Kept as fields so the interface methods and the test reach the views built in onCreate.
		 */
		LinearLayout chart, layout, title;
		TextView legend;
		TableView table;

		@Override
		protected void onCreate(Bundle state) {
			super.onCreate(state);
			chart = new LinearLayout(this);
			chart.setOrientation(LinearLayout.VERTICAL);
			// The plot is a solid blue view 150 pixels tall at the top of the chart, which the
			// pixel checks below look for.
			View plot = new View(this);
			plot.setBackgroundColor(Color.BLUE);
			chart.addView(plot, ViewGroup.LayoutParams.MATCH_PARENT, 150);
			legend = new TextView(this);
			legend.setText("GDP");
			chart.addView(legend);
			layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);
			title = new LinearLayout(this);
			TextView caption = new TextView(this);
			caption.setText(getExportTitle());
			title.addView(caption);
			layout.addView(title);
			table = new TableView(this);
			table.setId(DATA_ID);
			table.hideRules(true);
			DefaultTableModel model = new DefaultTableModel();
			model.addColumn(new Column(0));
			model.addColumn(new Column(1));
			// r runs from 0 to 30, giving 31 rows. Row 0 is the "Year"/"GDP" header; row r holds
			// year 1984 + r and r * 1000.5, so row 1 is 1985 with 1000.5.
			for (int r = 0; r <= 30; r++) {
				model.addRow(new Row(r));
				model.setCell(new CellString(r == 0 ? "Year" : String.valueOf(1984 + r)), r, 0);
				CellNumeric value = new CellNumeric();
				value.setValue(r * 1000.5);
				model.setCell(r == 0 ? new CellString("GDP") : value, r, 1);
			}
			table.getController().registerDatasource(model);
			// Zero height with weight 1 lets the table take whatever height the title panel
			// leaves.
			layout.addView(table, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
			LinearLayout root = new LinearLayout(this);
			root.setOrientation(LinearLayout.VERTICAL);
			root.addView(chart);
			root.addView(layout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
			setContentView(root);
		}

		public void export(IExportRenderer renderer) { renderer.render(); }
		public LinearLayout getLayoutForExport() { return layout; }
		public LinearLayout getTitlePanel() { return title; }
		/**
		 * Reports the height of row 0 and a count of one row, matching the single header row built
		 * in onCreate.
		 */
		public int getHeightCapPx() { return table.getRowHeight(0); }
		public int getHeightCapRow() { return 1; }
		public String getExportTitle() { return "GDP by year"; }
		public String getExportedTitle() { return "GDP chart"; }
		public Rect getVisibleContentRect() { return table.getVisibleContentRect(); }
		public int getRowCount() { return table.getModel().getRowCount(); }
		public int getRowHeigth(int row) { return table.getRowHeight(row); }
	}

	@Test
	public void screenshotsAndMailsOfACallersViews() throws Exception {
		// setup() creates, starts and resumes Host; idle() then runs any work still queued.
		final Host host = Robolectric.buildActivity(Host.class).setup().get();
		idle();
		// A data row's height is the unit for the expected image heights below.
		int rowHeight = host.getRowHeigth(1);
		assertTrue(rowHeight > 0);

		List<String> whole = shoot(new AbstractScreenShotTableForParts(host, host, View.NO_ID, DATA_ID) {
			public void prepareForExport(View contentLayout) { }
			public void loadAllCells() { } // the model holds every cell; the export-size layout loads them
		});
		Bitmap image = png(whole.get(0));
		// At least 31 row heights means the image holds every row, not just those visible on
		// screen.
		assertTrue(image.getHeight() + " px for 31 rows", image.getHeight() >= 31 * rowHeight);

		List<String> pages = shoot(new AbstractScreenShotTableCropForParts(host, host, View.NO_ID, DATA_ID, Typeface.DEFAULT) {
			public void prepareForExport(View view) { }
			public void loadAllCells() { }
			public int getAdditionalTopPanelHeigth() { return 0; }
		});
		// The two minimum heights, 21 and 11 rows, add to 32, one row more than the table holds.
		assertEquals(2, pages.size());
		assertTrue(png(pages.get(0)).getHeight() >= 21 * rowHeight);
		assertTrue(png(pages.get(1)).getHeight() >= 11 * rowHeight);

		int width = host.getResources().getDisplayMetrics().widthPixels;
		int screen = host.getResources().getDisplayMetrics().heightPixels;
		image = png(shoot(new AbstractScreenShotGraphic(host) {
			public void prepareForExport(View view) { }
			public LinearLayout getExportLayout() { return host.chart; }
			public View getLegendView(ViewGroup v) { return host.legend; }
		}).get(0));
		assertEquals(width, image.getWidth());
		// The graphic image is as wide as the screen, and as tall as the screen plus the legend's
		// height.
		assertEquals(screen + host.legend.getHeight(), image.getHeight());
		// At y = 50 the centre of the image lies inside the blue plot.
		assertEquals(Color.BLUE, image.getPixel(width / 2, 50));

		// Gives the chart a fixed size of screen width by 200 pixels, so the map image size can be
		// predicted.
		host.chart.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
		host.chart.layout(0, 0, width, 200);
		final String[] seen = new String[2];
		image = png(shoot(new AbstractScreenShotMap(host) {
			public void prepareForExport(View view) { seen[0] = "prepared"; }
			public void postForExport(View view) { seen[1] = "restored"; }
			public LinearLayout getExportLayout() { return host.chart; }
		}).get(0));
		assertEquals(width + "x200 prepared restored", image.getWidth() + "x" + image.getHeight() + " " + seen[0] + " " + seen[1]);

		AbstractScreenShotFavorites favorite = new AbstractScreenShotFavorites(host) {
			public void prepareView(View view) { }
			public void postView(View view) { }
			public View getExportView() { return host.chart; }
		};
		favorite.setExportFileId("gdp_1");
		favorite.saveImage();
		image = FavoritesImageUtils.getFavoritesImage(host, "gdp_1");
		// Favourites images are the view scaled by 1 / 1.5 and truncated: with a width of 480, 480
		// / 1.5 = 320 and 200 / 1.5 = 133.
		assertEquals((int) (width / 1.5f) + "x" + (int) (200 / 1.5f), image.getWidth() + "x" + image.getHeight());
		AbstractScreenShotFavoritesMap map = new AbstractScreenShotFavoritesMap(host) {
			public void prepareView(View view) { }
			public View getExportView() { return host.chart; }
			// The crop runs from y = 20 to 120, so the image is 100 pixels tall. Its pixel (10,
			// 10) lies at y = 30 of the chart, inside the blue plot.
			public RectF getMapResolution() { return new RectF(0, 20, host.chart.getWidth(), 120); }
		};
		map.setExportFileId("gdp_2");
		map.saveImage();
		image = FavoritesImageUtils.getFavoritesImage(host, "gdp_2");
		assertEquals(Color.BLUE, image.getPixel(10, 10));
		assertEquals(host.chart.getWidth() + "x100", image.getWidth() + "x" + image.getHeight());
		FavoritesImageUtils.removeFavoritesFile(host, "gdp_2");
		// After removal, looking up the same id returns null.
		assertNull(FavoritesImageUtils.getFavoritesImage(host, "gdp_2"));

		EmailUtils.sendHtmlWithContent(host, "GDP\n1985: 1,000.5");
		// Each content line becomes a left-aligned table row, with a space before the line's text.
		assertTrue(mailed(host, ".html", true).contains("<tr><th ALIGN=LEFT> 1985: 1,000.5</th></tr>"));
		EmailUtils.sendCsvWithContent(host, "\"1985\",\"1,000.5\"\n", "GDP by year");
		// The CSV file's name contains the title followed by "_", and it holds the content
		// unchanged; this mail carries no body text.
		assertEquals("\"1985\",\"1,000.5\"\n", mailed(host, "GDP by year_", false));
	}

	/** Runs a screenshot builder as a caller does and waits for the paths it reports. */
	private List<String> shoot(ScreenShotBuilder builder) throws Exception {
		@SuppressWarnings("unchecked")
		final List<String>[] paths = new List[1];
		builder.getScreenShot(new ScreenShotBuilder.IFeedback() {
			public void run(List<String> path) { paths[0] = path; }
		});
		// Polls until the callback has stored its paths; an empty list still fails the next check.
		waitFor("the screenshot", () -> paths[0] != null);
		assertTrue(paths[0].size() > 0);
		return paths[0];
	}

	/** The file is a real PNG of a sensible size. */
	private static Bitmap png(String path) throws Exception {
		assertNotNull(path);
		byte[] head = new byte[8];
		try (FileInputStream in = new FileInputStream(path)) {
			assertEquals(8, in.read(head));
		}
		assertEquals("\u0089PNG", new String(head, 0, 4, "ISO-8859-1"));
		Bitmap image = BitmapFactory.decodeFile(path);
		assertNotNull(path, image);
		// Requires at least 50 by 50 pixels, so a blank or collapsed capture fails.
		assertTrue(image.getWidth() + "x" + image.getHeight(), image.getWidth() >= 50 && image.getHeight() >= 50);
		return image;
	}

	/** The e-mail started last: its subject, and the text of the file it attaches. */
	private static String mailed(Activity host, String name, boolean withText) throws Exception {
		// Each call removes one intent from Robolectric's queue, so the two mail checks must run
		// in the order the mails were sent.
		Intent mail = shadowOf(host).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("message/rfc822", mail.getType());
		assertEquals(host.getString(R.string.WorldDevelopmentIndicators), mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(withText ? host.getString(R.string.share_freind_email_text) : null, mail.getStringExtra(Intent.EXTRA_TEXT));
		File file = new File(((Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertTrue(file.getName(), file.getName().contains(name));
		// The \A delimiter makes next() return the whole file as one token.
		try (Scanner in = new Scanner(file, "UTF-8")) { return in.useDelimiter("\\A").next(); }
	}
}
