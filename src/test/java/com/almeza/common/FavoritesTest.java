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
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.view.menu.MenuBuilder;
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

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FavoritesTest extends AppTestBase {

	/** Clicks the button that shows the given text. */
	private void click(Activity activity, int text) {
		ArrayList<View> found = new ArrayList<View>();
		activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(text), View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, found.size());
		found.get(0).performClick();
	}

	/** Opens "by country" from the home screen and taps the first country: its table. */
	private Activity openCountryTable(MainActivity main) throws Exception {
		click(main, R.string.byCountryButton);
		Activity byCountry = next(main, ByCountryActivity.class);
		TableView table = (TableView) byCountry.findViewById(R.id.tableview);
		int y = table.getRowHeight(0) + table.getRowHeight(1) / 2;
		long t = SystemClock.uptimeMillis();
		table.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, y, 0));
		table.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 20, y, 0));
		idle();
		return next(byCountry, CountryCompareActivity.class);
	}

	private boolean menuShows(Activity screen, int item) {
		Menu menu = new MenuBuilder(screen);
		assertTrue(screen.onCreateOptionsMenu(menu) && screen.onPrepareOptionsMenu(menu));
		return menu.findItem(item).isVisible();
	}

	/** Chooses "add to favourites" and types the name into the dialog the saver shows. */
	private FavoriteSaverActivity addFavorite(Activity screen, String name) {
		assertTrue(shadowOf(screen).clickMenuItem(R.id.menu_favorite_add));
		FavoriteSaverActivity saver = next(screen, FavoriteSaverActivity.class);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(saver.getString(R.string.menu_favorite_add), shadowOf(dialog).getTitle());
		((EditText) shadowOf(dialog).getView()).setText(name);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		return saver;
	}

	@Test
	public void addReplaceAndRemoveFromDataScreenMenu() throws Exception {
		Activity table = openCountryTable(startApp());
		assertTrue(menuShows(table, R.id.menu_favorite_add));
		assertFalse(menuShows(table, R.id.menu_favorite_rmv));
		FavoriteSaverActivity saver = addFavorite(table, "My country");
		assertTrue(saver.isFinishing());
		assertEquals("My country", ShadowToast.getTextOfLatestToast());
		assertTrue(menuShows(table, R.id.menu_favorite_rmv));
		assertTrue(readFile("queries.json").contains("\"name\":\"My country\""));

		// the same name from the chart asks before it replaces the table favourite
		shadowOf(table).clickMenuItem(R.id.menu_displaymode_chartbars);
		Activity chart = next(table, GraphicsActivity.class);
		assertTrue(menuShows(chart, R.id.menu_favorite_add));
		saver = addFavorite(chart, "My country");
		assertFalse(saver.isFinishing());
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(saver.getString(R.string.favorite_saver_confirmation_question), shadowOf(confirm).getTitle());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(saver.isFinishing());
		CommonCustomQuery favorite = CustomQueryManager.get().getFavoriteQueries().iterator().next();
		assertEquals(1, CustomQueryManager.get().getFavoriteQueries().size());
		assertEquals(CommonCustomQuery.CommonViewType.ViewTypeName.CHARTBARS, favorite.getDefaultViewType().getViewTypeName());

		assertTrue(menuShows(chart, R.id.menu_favorite_rmv));
		assertTrue(shadowOf(chart).clickMenuItem(R.id.menu_favorite_rmv));
		assertTrue(CustomQueryManager.get().getFavoriteQueries().isEmpty());
		assertFalse(readFile("queries.json").contains("My country"));
		assertTrue(menuShows(chart, R.id.menu_favorite_add));
	}

	@Test
	public void emptyNameIsRefused() throws Exception {
		Activity table = openCountryTable(startApp());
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
		idle();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			names.add(((FavoriteListItem) list.getChildAt(i)).getName().getText().toString());
		}
		return names;
	}

	@Test
	public void favouritesScreenSearchEditDeleteAndOpen() throws Exception {
		Activity table = openCountryTable(startApp());
		addFavorite(table, "Australia table");
		shadowOf(table).clickMenuItem(R.id.menu_displaymode_chartbars);
		Activity chart = next(table, GraphicsActivity.class);
		addFavorite(chart, "Australia chart");

		FavoriteActivity favorites = openFavorites(chart);
		ListView list = (ListView) favorites.findViewById(R.id.listFavorite);
		View noResult = favorites.findViewById(R.id.no_result);
		EditText search = (EditText) favorites.findViewById(R.id.editTextSearch);
		assertEquals(Arrays.asList("Australia table", "Australia chart"), names(list));
		search.setText("CHART");
		assertEquals(Arrays.asList("Australia chart"), names(list));
		search.setText("xyz");
		idle();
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
		row = (FavoriteListItem) list.getChildAt(0);
		assertEquals(View.VISIBLE, row.getDeleteButton().getVisibility());
		row.getDeleteButton().performClick();
		assertEquals(Arrays.asList("Australia chart"), names(list));
		assertEquals(1, CustomQueryManager.get().getFavoriteQueries().size());
		assertFalse(readFile("queries.json").contains("Australia table"));

		// out of edit mode a tap on the name opens the favourite in its own view
		favorites.findViewById(R.id.editButton).performClick();
		idle();
		row = (FavoriteListItem) list.getChildAt(0);
		assertEquals(View.GONE, row.getImageMinus().getVisibility());
		row.getName().performClick();
		GraphicsActivity shown = next(favorites, GraphicsActivity.class);
		assertEquals("Australia chart", ((TextView) shown.findViewById(R.id.under_title)).getText().toString());
	}

	@Test
	public void favouriteSavedInOneRunShowsInTheNext() throws Exception {
		Activity table = openCountryTable(startApp());
		shadowOf(table).clickMenuItem(R.id.menu_displaymode_map);
		Activity map = next(table, MapActivity.class);
		CommonCustomQuery saved = addFavorite(map, "Australia map").getQuery();
		String file = readFile("queries.json");
		assertTrue(file.contains("\"name\":\"Australia map\""));
		assertTrue(file.contains("\"defaultViewType\":{\"name\":\"MAP\""));

		relaunch();
		MainActivity main = startApp();
		// start-up built the favourite anew from the file
		CommonCustomQuery loaded = CustomQueryManager.get().getFavoriteQueries().iterator().next();
		assertNotSame(saved, loaded);
		click(main, R.string.favoriteButton);
		FavoriteActivity favorites = next(main, FavoriteActivity.class);
		ListView list = (ListView) favorites.findViewById(R.id.listFavorite);
		assertEquals(Arrays.asList("Australia map"), names(list));
		((FavoriteListItem) list.getChildAt(0)).getName().performClick();
		MapActivity shown = next(favorites, MapActivity.class);
		assertEquals("Australia map", shown.getQuery().getName());
	}

	@Test
	public void legacyQueriesFileIsConvertedOnceAtStart() throws Exception {
		startApp();
		// saved by the old version of the app with its own classes
		QueryManager old = QueryManager.get();
		old.initialize(RuntimeEnvironment.getApplication());
		CustomQuery query = old.createQuery("Old favourite", CountryCollection.getByCodes(Arrays.asList("BRA", "WLD")),
				Arrays.asList(CacheManager.get().getIndicatorByCode("SP.POP.TOTL")), new DatePeriod(2005, 2014));
		query.setFavorite(true);
		old.addOrUpdateQuery(query);
		old.save();
		assertNotNull(readFile("Queries"));

		relaunch();
		MainActivity main = startApp();
		assertNull(readFile("Queries"));
		String file = readFile("queries.json");
		assertTrue(file, file.contains("\"name\":\"Old favourite\""));
		assertTrue(file, file.contains("\"codes\":[\"BRA\",\"WLD\"]"));
		click(main, R.string.favoriteButton);
		FavoriteActivity favorites = next(main, FavoriteActivity.class);
		assertEquals(Arrays.asList("Old favourite"), names((ListView) favorites.findViewById(R.id.listFavorite)));
	}

	private String readFile(String name) throws Exception {
		File f = RuntimeEnvironment.getApplication().getFileStreamPath(name);
		return f.exists() ? new String(Files.readAllBytes(f.toPath()), "UTF-8") : null;
	}
}
