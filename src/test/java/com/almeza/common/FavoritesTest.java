/*
 * Saves, replaces, lists, filters, deletes and reopens favourite queries from table, chart and map
 * screens, and checks them in CustomQueryManager and in the app's queries.json. addFavorite
 * follows the saving path: the menu item, the saver screen, its name dialog and the positive
 * button. What comes next depends on the name: a toast, a dialog asking before it replaces a
 * favourite, or the name asked for again. Two tests call relaunch and startApp again to show that
 * favourites come back from the file. In one of them the file is in the legacy format written by
 * QueryManager.
 */
package com.almeza.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.almeza.common.cache.CacheManager;
import com.almeza.common.database.CommonCustomQuery;
import com.almeza.common.database.CustomQueryManager;
import com.almeza.datafinder.beans.DatePeriod;
import com.almeza.datafinder.cache.CountryCollection;
import com.almeza.datafinder.database.CustomQuery;
import com.almeza.datafinder.database.QueryManager;
import com.dravera.ui.table.view.TableView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FavoritesTest extends AppTestBase {

	/** Chooses "add to favourites" and types the name into the dialog the saver shows. */
	private FavoriteSaverActivity addFavorite(Activity screen, String name) {
		choose(screen, R.id.menu_favorite_add);
		FavoriteSaverActivity saver = next(screen, FavoriteSaverActivity.class);
		// The saver shows its name dialog at once, so the latest alert dialog is that one.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(saver.getString(R.string.menu_favorite_add), shadowOf(dialog).getTitle());
		((EditText) shadowOf(dialog).getView()).setText(name);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the saver act on the name before callers check isFinishing, the toast or the file.
		idle();
		return saver;
	}

	@Test
	public void addReplaceAndRemoveFromDataScreenMenu() throws Exception {
		Activity table = countryTable(startApp(), "Australia");
		// Before saving, the menu offers add and not remove; after saving it is the other way
		// round.
		assertTrue(menuShows(table, R.id.menu_favorite_add));
		assertFalse(menuShows(table, R.id.menu_favorite_rmv));
		FavoriteSaverActivity saver = addFavorite(table, "My country");
		// A new name finishes the saver at once and echoes the name in a toast.
		assertTrue(saver.isFinishing());
		assertEquals("My country", ShadowToast.getTextOfLatestToast());
		assertTrue(menuShows(table, R.id.menu_favorite_rmv));
		assertTrue(appFile("queries.json").contains("\"name\":\"My country\""));

		// the same name from the chart of a row asks before it replaces the table favourite
		Activity chart = lineChart(table, "GDP (current US$)");
		saver = addFavorite(chart, "My country");
		// A name already in use keeps the saver open while it asks to confirm.
		assertFalse(saver.isFinishing());
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(saver.getString(R.string.favorite_saver_confirmation_question), shadowOf(confirm).getTitle());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(saver.isFinishing());
		CommonCustomQuery favorite = CustomQueryManager.get().getFavoriteQueries().iterator().next();
		// After the replacement only one favourite remains, and it now opens as a line chart.
		assertEquals(1, CustomQueryManager.get().getFavoriteQueries().size());
		assertEquals(CommonCustomQuery.CommonViewType.ViewTypeName.CHARTLINES, favorite.getDefaultViewType().getViewTypeName());

		choose(chart, R.id.menu_favorite_rmv);
		// Removal from the menu updates both the manager and the file, and the menu switches back
		// to add.
		assertTrue(CustomQueryManager.get().getFavoriteQueries().isEmpty());
		assertFalse(appFile("queries.json").contains("My country"));
		assertTrue(menuShows(chart, R.id.menu_favorite_add));
	}

	@Test
	public void favouriteOfOneCountryIsNotTakenForTheChartOfMoreCountries() throws Exception {
		GraphicsActivity chart = lineChart(countryTable(startApp(), "Australia"), "GDP (current US$)");
		addFavorite(chart, "Australia chart");
		assertTrue(menuShows(chart, R.id.menu_favorite_rmv));
		// China is added to the chart: it is no longer the saved favourite
		choose(chart, R.id.menu_countries);
		MultiSelectCompareActivity picker = openForResult(chart, MultiSelectCompareActivity.class);
		type(picker, "Chi");
		tap((TableView) picker.findViewById(R.id.tableview), "China");
		picker.onBackPressed();
		returnResult(picker, chart);
		// The chart's query now holds two countries, so it no longer matches the one-country
		// favourite and the menu offers add again.
		assertEquals(2, chart.getQuery().getCountries().getSize());
		assertTrue(menuShows(chart, R.id.menu_favorite_add));
		assertFalse(menuShows(chart, R.id.menu_favorite_rmv));
	}

	@Test
	public void emptyNameIsRefused() throws Exception {
		Activity table = countryTable(startApp(), "Australia");
		// A name of spaces counts as empty: nothing is saved and the dialog comes back.
		FavoriteSaverActivity saver = addFavorite(table, "   ");
		assertEquals(saver.getString(R.string.please_set_name), ShadowToast.getTextOfLatestToast());
		// the name is asked again
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(again.isShowing());
		assertEquals(saver.getString(R.string.menu_favorite_add), shadowOf(again).getTitle());
		assertFalse(saver.isFinishing());
		assertTrue(CustomQueryManager.get().getFavoriteQueries().isEmpty());
	}

	/** Goes home from a screen and opens the favourites. */
	private FavoriteActivity openFavorites(Activity from) {
		from.findViewById(R.id.homeButton).performClick();
		MainActivity main = next(from, MainActivity.class);
		click(main, R.string.favoriteButton);
		return next(main, FavoriteActivity.class);
	}

	/** The names the favourites list shows. */
	private List<String> names(ListView list) {
		// idle first, so the list has laid out its rows; only the child views it holds are read.
		idle();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			names.add(((FavoriteListItem) list.getChildAt(i)).getName().getText().toString());
		}
		return names;
	}

	@Test
	public void favouritesScreenSearchEditDeleteAndOpen() throws Exception {
		Activity table = countryTable(startApp(), "Australia");
		addFavorite(table, "Australia table");
		Activity chart = lineChart(table, "GDP (current US$)");
		addFavorite(chart, "Australia chart");

		FavoriteActivity favorites = openFavorites(chart);
		ListView list = (ListView) favorites.findViewById(R.id.listFavorite);
		View noResult = favorites.findViewById(R.id.no_result);
		// Listed in the order they were saved.
		assertEquals(Arrays.asList("Australia table", "Australia chart"), names(list));
		// The search ignores case: "CHART" matches "Australia chart".
		type(favorites, "CHART");
		assertEquals(Arrays.asList("Australia chart"), names(list));
		type(favorites, "xyz");
		// With no match, the list is hidden and the no-result view shows.
		assertEquals(View.GONE, list.getVisibility());
		assertEquals(View.VISIBLE, noResult.getVisibility());
		favorites.findViewById(R.id.clear_button).performClick();
		assertEquals(2, names(list).size());
		assertEquals(View.GONE, noResult.getVisibility());

		// edit mode: minus icons, a minus opens its row's delete button, delete removes the favourite
		favorites.findViewById(R.id.editButton).performClick();
		idle();
		FavoriteListItem row = (FavoriteListItem) list.getChildAt(0);
		assertEquals(View.VISIBLE, row.getImageMinus().getVisibility());
		assertEquals(View.GONE, row.getDeleteButton().getVisibility());
		row.getImageMinus().performClick();
		idle();
		// Fetched again after idle, because the list may have rebound its child views.
		row = (FavoriteListItem) list.getChildAt(0);
		assertEquals(View.VISIBLE, row.getDeleteButton().getVisibility());
		row.getDeleteButton().performClick();
		assertEquals(Arrays.asList("Australia chart"), names(list));
		assertEquals(1, CustomQueryManager.get().getFavoriteQueries().size());
		// The deletion is written to queries.json as well.
		assertFalse(appFile("queries.json").contains("Australia table"));

		// out of edit mode a tap on the name opens the favourite in its own view
		favorites.findViewById(R.id.editButton).performClick();
		idle();
		row = (FavoriteListItem) list.getChildAt(0);
		assertEquals(View.GONE, row.getImageMinus().getVisibility());
		row.getName().performClick();
		GraphicsActivity shown = next(favorites, GraphicsActivity.class);
		// The chart's subtitle shows the favourite's name.
		assertEquals("Australia chart", text(shown, R.id.under_title));
	}

	@Test
	public void favouriteSavedInOneRunShowsInTheNext() throws Exception {
		IndicatorCompareActivity table = indicatorTable(startApp(), "Health", "Population, total");
		table.findViewById(R.id.mapButton).performClick();
		CommonCustomQuery saved = addFavorite(next(table, MapActivity.class), "Population map").getQuery();
		String file = appFile("queries.json");
		assertTrue(file.contains("\"name\":\"Population map\""));
		// The file records the favourite's default view, here the map.
		assertTrue(file.contains("\"defaultViewType\":{\"name\":\"MAP\""));

		relaunch();
		MainActivity main = startApp();
		// start-up built the favourite anew from the file
		CommonCustomQuery loaded = CustomQueryManager.get().getFavoriteQueries().iterator().next();
		// A different object than the one saved shows that start-up rebuilt it from the file.
		assertNotSame(saved, loaded);
		click(main, R.string.favoriteButton);
		FavoriteActivity favorites = next(main, FavoriteActivity.class);
		ListView list = (ListView) favorites.findViewById(R.id.listFavorite);
		assertEquals(Arrays.asList("Population map"), names(list));
		((FavoriteListItem) list.getChildAt(0)).getName().performClick();
		MapActivity shown = next(favorites, MapActivity.class);
		assertEquals("Population map", shown.getQuery().getName());
	}

	@Test
	public void legacyQueriesFileIsConvertedOnceAtStart() throws Exception {
		startApp();
		// saved by the old version of the app with its own classes
		QueryManager old = QueryManager.get();
		// The legacy manager needs the application context before it can create or save queries.
		old.initialize(RuntimeEnvironment.getApplication());
		CustomQuery query = old.createQuery("Old favourite", CountryCollection.getByCodes(Arrays.asList("BRA", "WLD")),
				Arrays.asList(CacheManager.get().getIndicatorByCode("SP.POP.TOTL")), new DatePeriod(2005, 2014));
		query.setFavorite(true);
		old.addOrUpdateQuery(query);
		old.save();
		// The legacy manager writes its own "Queries" file.
		assertNotNull(appFile("Queries"));

		relaunch();
		MainActivity main = startApp();
		// After the next start the legacy file is gone and its favourite, country codes included,
		// is in queries.json.
		assertNull(appFile("Queries"));
		String file = appFile("queries.json");
		assertTrue(file, file.contains("\"name\":\"Old favourite\""));
		assertTrue(file, file.contains("\"codes\":[\"BRA\",\"WLD\"]"));
		click(main, R.string.favoriteButton);
		FavoriteActivity favorites = next(main, FavoriteActivity.class);
		assertEquals(Arrays.asList("Old favourite"), names((ListView) favorites.findViewById(R.id.listFavorite)));
	}
}
