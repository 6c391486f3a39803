/*
 * Builds the table widget directly from a DefaultTableModel and checks it in several ways. It
 * checks the texts drawn by the TableView's CellView children after a layout pass, the exact CSV
 * and the HTML cells the view exports, and number and date translators parsing text and rejecting
 * bad input. It also checks a Controller shared by two views and the eviction order of LruHashMap.
 * Each widget test registers its model as the controller's datasource before reading or exporting
 * anything.
 */
package com.dravera.ui.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.view.View;

import com.dravera.ui.table.builder.cellview.CellView;
import com.dravera.ui.table.collections.LruHashMap;
import com.dravera.ui.table.controller.Controller;
import com.dravera.ui.table.model.DefaultTableModel;
import com.dravera.ui.table.translator.DateTranslator;
import com.dravera.ui.table.translator.NumberTranslator;
import com.dravera.ui.table.translator.Translator;
import com.dravera.ui.table.translator.TranslatorException;
import com.dravera.ui.table.view.TableView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A caller's table of numeric, date and currency cells: what the table view shows and what its CSV
 * and HTML exports hold. The widget needs no part of the app, so a plain Application stands in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TableWidgetTest {

	@Test
	public void formattedCellsAreShownAndExported() {
		TableView table = new TableView(RuntimeEnvironment.getApplication());
		DefaultTableModel model = new DefaultTableModel();
		String[] header = { "GDP", "Date", "Price" };
		CellNumeric number = new CellNumeric();
		((NumberTranslator) number.getTranslator()).setFractional(2);
		number.setValue(1234567.891);
		CellDate date = new CellDate();
		// GregorianCalendar months count from zero, so 2 is March and the cell shows "March 5,
		// 2014".
		date.setValue(new GregorianCalendar(2014, 2, 5).getTime());
		CellCurrency price = new CellCurrency();
		// Under the US locale the currency cell pads 1234.5 to "$1,234.50".
		price.setValue(1234.5);
		Cell[] data = { number, date, price };
		// Row 0 holds the header strings and row 1 the formatted cells; cells are set before the
		// rows are added.
		for (int c = 0; c < 3; c++) {
			model.addColumn(new Column(c));
			model.setCell(new CellString(header[c]), 0, c);
			((Translator) data[c].getTranslator()).setLocale(Locale.US);
			model.setCell(data[c], 1, c);
		}
		model.addRow(new Row(0));
		model.addRow(new Row(1));
		table.getController().registerDatasource(model);
		// The CellView children are read only after this measure and layout pass at 800 by 400
		// pixels.
		table.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
		table.layout(0, 0, 800, 400);

		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < table.getChildCount(); i++) {
			// Only CellView children are collected; any other child view is skipped.
			if (table.getChildAt(i) instanceof CellView) {
				shown.add(((CellView) table.getChildAt(i)).getValue());
			}
		}
		String[] texts = { "1,234,567.89", "March 5, 2014", "$1,234.50" };
		for (String text : texts) {
			assertTrue(text + " shown in " + shown, shown.contains(text));
		}

		ByteArrayOutputStream csv = new ByteArrayOutputStream();
		table.exportsCsv(csv, "Prices");
		// The title makes the first line unquoted, each cell is quoted, and every line ends with a
		// trailing comma.
		assertEquals("Prices,\n\"GDP\",\"Date\",\"Price\",\n\"1,234,567.89\",\"March 5, 2014\",\"$1,234.50\",\n",
				csv.toString());
		ByteArrayOutputStream html = new ByteArrayOutputStream();
		table.exportsHtml(html, "Prices");
		String page = html.toString();
		assertTrue(page, page.contains("<caption class=\"class_caption\">Prices</caption>"));
		for (String text : texts) {
			// (?s) lets the dots cross line breaks, and \Q...\E makes "$", "." and "," literal.
			// Every value, header or data, must sit in a th whose class is "class" followed by
			// digits.
			assertTrue(text + " in " + page, page.matches("(?s).*<th class=\"class\\d+\">\\Q" + text + "\\E</th>.*"));
		}
	}

	@Test
	public void translatorsReadBackTheirTextAndRejectOther() throws Exception {
		NumberTranslator number = new NumberTranslator();
		// Grouping commas are accepted: "1,234.5" reads back as exactly 1234.5.
		assertEquals(1234.5, number.toRoughValue("1,234.5").doubleValue(), 0);
		DateTranslator date = new DateTranslator();
		date.setDateFormat("yyyy-MM-dd");
		// With the pattern yyyy-MM-dd, "2014-03-05" parses to month index 2, the same date as the
		// cell above.
		assertEquals(new GregorianCalendar(2014, 2, 5).getTime(), date.toRoughValue("2014-03-05"));
		// Each pair holds a translator and text it cannot parse; both must fail with
		// PARSE_EXCEPTION, not any other type.
		for (Object[] bad : new Object[][] { { number, "abc" }, { date, "5 March" } }) {
			try {
				((Translator) bad[0]).toRoughValue((String) bad[1]);
				fail(bad[1] + " was read");
			} catch (TranslatorException e) {
				assertEquals(TranslatorException.Type.PARSE_EXCEPTION, e.getType());
			}
		}
		try {
			// A String given where a number is expected fails with INCORRECT_ARGUMENT, unlike a
			// parse failure.
			number.toDisplayValue("12");
			fail("a string was shown as a number");
		} catch (TranslatorException e) {
			assertEquals(TranslatorException.Type.INCORRECT_ARGUMENT, e.getType());
		}
	}

	@Test
	public void aTitleWithACommaStaysOneCsvField() {
		TableView table = new TableView(RuntimeEnvironment.getApplication());
		DefaultTableModel model = new DefaultTableModel();
		model.addColumn(new Column(0));
		model.addRow(new Row(0));
		model.setCell(new CellString("Brazil"), 0, 0);
		table.getController().registerDatasource(model);
		ByteArrayOutputStream csv = new ByteArrayOutputStream();
		table.exportsCsv(csv, "Population, total");
		// A title holding a comma is quoted, unlike the bare "Prices" title above, so a CSV reader
		// sees one field.
		assertEquals("\"Population, total\",\n\"Brazil\",\n", csv.toString());
	}

	@Test
	public void aViewLeavingASharedControllerLeavesTheOtherItsModel() {
		TableView first = new TableView(RuntimeEnvironment.getApplication());
		TableView second = new TableView(RuntimeEnvironment.getApplication());
		Controller controller = new Controller();
		first.setController(controller);
		second.setController(controller);
		controller.registerView(first);
		controller.registerView(second);
		DefaultTableModel model = new DefaultTableModel();
		controller.registerDatasource(model);
		// Unregistering one view clears only that view's model; the other keeps the same model
		// instance.
		controller.unregisterView(first);
		assertNull(first.getModel());
		assertSame(model, second.getModel());
	}

	@Test
	public void anLruMapKeepsItsMaximumOfEntries() {
		// With a maximum of 2, putting "c" evicts "a", the oldest key, leaving b then c in order.
		LruHashMap<String, Integer> map = new LruHashMap<String, Integer>(2);
		map.put("a", 1);
		map.put("b", 2);
		map.put("c", 3);
		assertEquals("[b, c]", map.keySet().toString());
	}
}
