/*
 * Tests the region and income-group tabs of By Country. It switches the TabHost tab, finds the
 * ListView inside that tab's content and reads the adapter's items as strings. It picks a group by
 * clicking its row at the adapter position, which replaces the list's rows with that group's
 * countries. Back restores the group list.
 */
package com.almeza.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The region and income-group tabs of By Country. A class of its own: the group lists are read from
 * the Config singleton, whose lists grow with every start in one process.
 */
public class BrowseGroupsTest extends AppTestBase {

	@Test
	public void regionAndIncomeGroupsOpenIntoTheirCountries() throws Exception {
		MainActivity main = startApp();
		click(main, R.string.byCountryButton);
		ByCountryActivity byCountry = next(main, ByCountryActivity.class);
		TabHost tabs = (TabHost) byCountry.findViewById(android.R.id.tabhost);
		tabs.setCurrentTab(1);
		ListView regions = list(byCountry, R.id.tab2);
		assertEquals(Arrays.asList("East Asia & Pacific", "Europe & Central Asia", "Latin America & Caribbean",
				"Middle East & North Africa", "North America", "South Asia", "Sub-Saharan Africa"), rows(regions));
		pick(regions, "Europe & Central Asia");
		assertEquals(Arrays.asList("France", "Germany", "Russian Federation"), rows(regions));
		// The country rows carry a drawable in their image_type_query view; the group rows are not
		// checked for one.
		assertNotNull(((ImageView) regions.getChildAt(0).findViewById(R.id.image_type_query)).getDrawable());
		byCountry.onBackPressed();
		assertEquals(7, rows(regions).size());

		tabs.setCurrentTab(2);
		ListView incomes = list(byCountry, R.id.tab3);
		pick(incomes, "Low income");
		assertEquals(Arrays.asList("Ethiopia"), rows(incomes));
	}

	private ListView list(Activity activity, int tab) {
		// Idles first so that the newly selected tab's content is built before the ListView is
		// looked up in it.
		idle();
		return find(activity.findViewById(tab), ListView.class);
	}

	/** The texts of a group list's rows. */
	private static List<String> rows(ListView list) {
		// populateItems makes the ListView create its child views, which pick relies on through
		// getChildAt.
		shadowOf(list).populateItems();
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			out.add(String.valueOf(list.getAdapter().getItem(i)));
		}
		return out;
	}

	private void pick(ListView list, String row) {
		int position = rows(list).indexOf(row);
		assertTrue(row + " in " + rows(list), position >= 0);
		// Uses the adapter position as the child index and as the id. This matches only while the
		// list is unscrolled, so the first child is item 0.
		list.performItemClick(list.getChildAt(position), position, position);
		idle();
	}
}
