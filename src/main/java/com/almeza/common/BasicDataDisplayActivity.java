/*
 * Abstract base activity that holds one CommonCustomQuery, taken from the saved state or the
 * launching intent in onCreate and saved again in onSaveInstanceState. On start, the view type
 * stored in TreeNavigation under keyActivity replaces the query's current one. The options menu is
 * rebuilt from the query's favorite status and view types. Changing the display mode or pivoting
 * clones the query and starts the activity class for the new view type. Favorite and advanced
 * saves go through CustomQueryManager or a saver activity, and the left and right buttons call the
 * subclass's shiftCurrentEntityQuery before recording the result in TreeNavigation.
 */
package com.almeza.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.almeza.common.beans.Category;
import com.almeza.common.beans.Country;
import com.almeza.common.beans.DateRange;
import com.almeza.common.beans.Indicator;
import com.almeza.common.cache.CacheManager;
import com.almeza.common.database.CommonCustomQuery;
import com.almeza.common.database.CommonCustomQuery.CommonViewType;
import com.almeza.common.database.CommonCustomQuery.CommonViewType.ViewTypeName;
import com.almeza.common.database.CustomQueryManager;
import com.almeza.common.util.Logg;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * this class don't create widget ,intended only for special cases ,use AbstactDataDisplayActivity
 * if it is intended slide-acceptor then user intent for show query
 * 
 * @see AbstactDataDisplayActivity
 * 
 */
public abstract class BasicDataDisplayActivity extends BasicActivity {

	/**
	 * Unique key for save and restore BasicDataDisplayActivity.CommonCustomQuery
	 * object after OnCreate(BUNDLE) iteration
	 */
	protected static final String CUSTOM_QUERY = "custom_query";

	/**
	 * Request code for AdvancedSaverActivity; onActivityResult only takes a returned query when
	 * the result carries this code.
	 */
	protected static final int SAVE_QUERY_DIALOG = 42;

	/**
	 * The query that every accessor below reads; set in onCreate, replaced in onActivityResult or
	 * setQuery, and written to outState.
	 */
	private CommonCustomQuery query;

	/**
	 * Stays null until the first getCountryCodes call fills it.
	 */
	private ArrayList<String> countryCodes = null;

	/** at this method we restore CommonCustomQuery */

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Saved state wins over the intent, so a recreated activity keeps a query replaced after
		// launch (for example by onActivityResult) instead of the intent's original.
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			query = (CommonCustomQuery) savedInstanceState
					.getSerializable(CUSTOM_QUERY);
		} else {
			// Every launcher must put a query under CUSTOM_QUERY in the extras, or this line
			// fails.
			query = (CommonCustomQuery) getIntent().getExtras().getSerializable(
					CUSTOM_QUERY);
		}
	}

	/**
	 * if our query is fabric query ,Activity caption hiding and set current
	 * CommonViewType from TreeNavigation
	 */
	@Override
	protected void onStart() {
		createTitleHeader();

		// switch viewType
		CommonCustomQuery.CommonViewType currentViewType =
			TreeNavigation.getInstance().getViewType(keyActivity);

		// Null means TreeNavigation holds no view type for this key, so the query keeps its own.
		if (currentViewType != null) {
			query.setCurrentViewType(currentViewType);
		}

		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		createTitleHeader();
	}

	public void createTitleHeader() {
		// under_title
		TextView under_title = ((TextView) findViewById(R.id.under_title));
		if( under_title != null ) {
			// The subtitle shows only for a named query that is not default; an empty name or a
			// default query hides it.
			if ((!getQuery().getName().equals("") && !getQuery().isDefault())) {
				under_title.setVisibility(View.VISIBLE);
				under_title.setText(getQuery().getName());
			} else {
				under_title.setVisibility(View.GONE);
			}
		}
	}

	protected void createNoConnectionTitle() {
		TextView no_connection_title = (TextView) findViewById(R.id.no_connection_title);
		if (no_connection_title != null) {
			// When online the banner is hidden; when offline it is shown only in AQ mode, and
			// otherwise its visibility is left as it was.
			if(isConnectInternernet()) {
				no_connection_title.setVisibility(View.GONE);
			} else if (WorldbankApplication.isAQMode) {
				no_connection_title.setText(getString(R.string.no_connection_text));
				no_connection_title.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

		Logg.w(Logg.Developer.ANDREY, "query isDefault="+query.isDefault());

		// Each display-mode item derives its target view type from the current one; pivot rotates
		// it instead. showQuery works on a clone, so this activity's query is unchanged.
		CommonViewType currentViewType = query.getCurrentViewType();

		if (id == R.id.menu_displaymode_chartbars) {
			showQuery(this, query, CommonViewType.cloneWithTypeChange(currentViewType, ViewTypeName.CHARTBARS));
		} else if (id == R.id.menu_displaymode_chartlines) {
			showQuery(this, query, CommonViewType.cloneWithTypeChange(currentViewType, ViewTypeName.CHARTLINES));
		} else if (id == R.id.menu_displaymode_map) {
			showQuery(this, query, CommonViewType.cloneWithTypeChange(currentViewType, ViewTypeName.MAP));
		} else if (id == R.id.menu_displaymode_table) {
			showQuery(this, query, CommonViewType.cloneWithTypeChange(currentViewType, ViewTypeName.TABLE));
		} else if (id == R.id.menu_pivot) {
			showQuery(this, query, CommonViewType.rotate(currentViewType));
		}

		// The base class still handles the item after any launch and supplies the return value.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);

		// Called each time the menu is prepared, so the favorite items reflect what storage holds
		// at that moment.
		setFavoriteItems(menu);
		setViewTypeIdems(menu);

		// Returning true lets the menu be shown.
		return true;
	}

	/**
	 * Remote delete and add favorite items from actionbar
	 * @param menu options menu
	 */
	private void setFavoriteItems(Menu menu) {
		// containsQuery is asked about a clone flagged as favorite, so the live query's own
		// favorite flag is never touched.
		CommonCustomQuery factQuery = CustomQueryManager.get().clone(getQuery());
		factQuery.setFavorite(true);

		if( CustomQueryManager.get().containsQuery(factQuery) ) {
			setMenuVisible(menu, R.id.menu_favorite_rmv, true);
			setMenuVisible(menu, R.id.menu_favorite_add, false);
		} else {
			setMenuVisible(menu, R.id.menu_favorite_add, true);
			setMenuVisible(menu, R.id.menu_favorite_rmv, false);
		}
	}

	private void setViewTypeIdems(Menu menu) {
		// Display mode is always offered; pivot is added for every activity except MapActivity.
		setMenuVisible(menu, R.id.menu_displaymode, true);
		if( !(this instanceof MapActivity) ) {
			setMenuVisible(menu, R.id.menu_pivot, true);
		}
		// Each test compares the default view type with its own TABLE, CHARTBARS or CHARTLINES
		// variant using its own rotate flag, so it is true when the default is one of those three
		// types. A map default leaves the three items as the menu defines them.
		if( getQuery().getDefaultViewType().equals(getQuery().getDefaultViewType().get(ViewTypeName.TABLE, getQuery().getDefaultViewType().isRotate(ViewTypeName.TABLE)))
		||  getQuery().getDefaultViewType().equals(getQuery().getDefaultViewType().get(ViewTypeName.CHARTBARS, getQuery().getDefaultViewType().isRotate(ViewTypeName.CHARTBARS)))
		||  getQuery().getDefaultViewType().equals(getQuery().getDefaultViewType().get(ViewTypeName.CHARTLINES, getQuery().getDefaultViewType().isRotate(ViewTypeName.CHARTLINES))) ) {
			setMenuVisible(menu, R.id.menu_displaymode_table, true);
			setMenuVisible(menu, R.id.menu_displaymode_chartbars, true);
			setMenuVisible(menu, R.id.menu_displaymode_chartlines, true);
		}

		// The branches are exclusive, so at most one item is hidden: the one for the view type
		// already on screen. The map item is never made visible here.
		if( getQuery().getCurrentViewType().equals(getQuery().getCurrentViewType().get(ViewTypeName.CHARTBARS, getQuery().getCurrentViewType().isRotate(ViewTypeName.CHARTBARS))) ) {
			setMenuVisible(menu, R.id.menu_displaymode_chartbars, false);
		} else
		if( getQuery().getCurrentViewType().equals(getQuery().getCurrentViewType().get(ViewTypeName.CHARTLINES, getQuery().getCurrentViewType().isRotate(ViewTypeName.CHARTLINES))) ) {
			setMenuVisible(menu, R.id.menu_displaymode_chartlines, false);
		} else
		if( getQuery().getCurrentViewType().equals(getQuery().getCurrentViewType().get(ViewTypeName.MAP, getQuery().getCurrentViewType().isRotate(ViewTypeName.MAP))) ) {
			setMenuVisible(menu, R.id.menu_displaymode_map, false);
		} else
		if( getQuery().getCurrentViewType().equals(getQuery().getCurrentViewType().get(ViewTypeName.TABLE, getQuery().getCurrentViewType().isRotate(ViewTypeName.TABLE))) ) {
			setMenuVisible(menu, R.id.menu_displaymode_table, false);
		}
	}

	/** at this method we keep CommonCustomQuery */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Pairs with onCreate, which reads this key back before looking at the intent.
		outState.putSerializable(CUSTOM_QUERY, query);
	}

	public CommonCustomQuery getQuery() {
		return query;
	}

	public void setQuery(CommonCustomQuery query) {
		this.query = query;
	}


	/**
	 * These accessors read the live query, so they reflect whatever setQuery or onActivityResult
	 * last stored.
	 */
	public List<DateRange> getDateRanges() {
		return query.getPeriod().getRange();
	}
	
	public boolean isCurrentRotate() {
		return query.getCurrentViewType().isRotate();
	}
	
	public int getFirstYear() {
		return query.getPeriod().getStart().getYear();
	}
	
	/**
	 * Number of date ranges in the query's period, taken from its size.
	 */
	public int getDataRangeCount() {
		return query.getPeriod().getSize();
	}

	public int getLastYear() {
		return query.getPeriod().getEnd().getYear();
	}

	public CommonViewType getCurrentViewType() {
		return query.getCurrentViewType();
	}

	/**
	 * 
	 * @return unmodifiable collection of countries
	 */
	public List<Country> getCountries() {
		// unmodifiableList wraps the query's list as a read-only view instead of copying it.
		return Collections.unmodifiableList(getQuery().getCountries()
				.getCountries());
	}

	/**
	 * 
	 * @return collection of indicators
	 */
	public List<Indicator> getIndicators() {
		return getQuery().getIndicators();
	}

	public List<Indicator> getOnlyIndicators() {
		// Category is a kind of Indicator; the loop drops those entries and returns a new list on
		// each call.
		List<Indicator> indicators = getIndicators();
		List<Indicator> listRealIndicators = new ArrayList<Indicator>();
		for (Indicator indicator : indicators) {
			if (!(indicator instanceof Category)) {
				listRealIndicators.add(indicator);
			}
		}
		return listRealIndicators;
	}

	public List<Country> getOnlyCountries() {
		Collection<Country> listCountries = getCountries();
		List<Country> listRealCountries = new ArrayList<Country>();
		for (Country country : listCountries) {
			// Only positive ids count as real countries; an entry with id 0 or below is left out.
			if (country.getId() > 0) {
				listRealCountries.add(country);
			}
		}
		return listRealCountries;
	}

	/**
	 * @return list of the country codes, built once and cached.
	 */
	public ArrayList<String> getCountryCodes() {
		// After the first call the same list instance is returned; later changes to the query's
		// countries do not rebuild it.
		if (countryCodes == null) {
			countryCodes = new ArrayList<String>();
			for (Country country : getCountries()) {
				countryCodes.add(country.getCode());
			}
		}
		return countryCodes;
	}

	/*
	 * favorite&&advwork part
	 */

	/**
	 * create deffer query for favorite star
	 */
	@Override
	public void createFavoriteQuery() {
		// The copy is marked new and favorite, and its default view type becomes the current one,
		// so the favorite reopens in the mode now on screen. Storing it is left to
		// FavoriteSaverActivity.
		CommonCustomQuery copiedQuery = CustomQueryManager.get().clone(getQuery());
		copiedQuery.setNew();
		copiedQuery.setFavorite(true);
		copiedQuery.setDeffaultViewType(copiedQuery.getCurrentViewType());
		Intent intent = new Intent();
		intent.setClass(this, FavoriteSaverActivity.class);
		intent.putExtra(CUSTOM_QUERY, copiedQuery);
		startActivity(intent);
	}

	/**
	 * remove favorite query from stogare
	 */
	@Override
	public void removeFavoriteQuery() {
		CommonCustomQuery favoriteQuery = CustomQueryManager.get().clone(getQuery());
		favoriteQuery.setFavorite(true);
		// The stored query is found by content through a favorite-flagged clone, then deleted and
		// the storage saved.
		CommonCustomQuery q = CustomQueryManager.get().getQueryByContent(favoriteQuery);
		CustomQueryManager.get().deleteQuery(q);
		CustomQueryManager.get().save();
	}

	/**
	 * save query as advPosition query
	 */
	@Override
	public void saveAsAdvQuery() {
		// The copy gets a non-empty name, the current view type as default, and the live query's
		// countries and indicators. The saver's answer comes back through onActivityResult with
		// SAVE_QUERY_DIALOG.
		CommonCustomQuery copiedQuery = CustomQueryManager.get().clone(getQuery());
		copiedQuery.setNew();
		copiedQuery.setName(defaultNameQuery(copiedQuery.getName()));
		copiedQuery.setDeffaultViewType(getQuery().getCurrentViewType());
		copiedQuery.setCountries(getQuery().getCountries());
		copiedQuery.setIndicators(getQuery().getIndicatorCollection());
		Intent intent = new Intent();
		intent.setClass(this, AdvancedSaverActivity.class);
		intent.putExtra(CUSTOM_QUERY, copiedQuery);
		startActivityForResult(intent, SAVE_QUERY_DIALOG);
	}

	private String defaultNameQuery(String currentQueryName) {
		// An empty name becomes a single space, for example "" gives " ", while "GDP" stays "GDP".
		return currentQueryName.equals("") ? " " : currentQueryName;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful result for this request code replaces the query; cancelled or other
		// results are ignored.
		if ((requestCode == SAVE_QUERY_DIALOG) && (resultCode == Activity.RESULT_OK)) {
			query = (CommonCustomQuery) data.getExtras().getSerializable(CUSTOM_QUERY);
			setQuery(query);
		}
	}

	/**
	 * Save/update query
	 */
	@Override
	public void saveAdvQuery() {
		CommonCustomQuery currentQuery = getQuery();
		if (currentQuery != null) {
			// A null, default or unnamed query goes to the save-as flow. A named one is
			// overwritten: the old advanced query with that name is deleted, the current one
			// added, and the storage saved.
			if (currentQuery.isDefault() || currentQuery.getName().equals("")) {
				saveAsAdvQuery();
			} else {
				currentQuery.setDeffaultViewType(getQuery().getCurrentViewType());
				currentQuery.setNew();
				CustomQueryManager.get().deleteAdvancedQuery(currentQuery.getName());
				CustomQueryManager.get().addOrUpdateQuery(currentQuery);
				CustomQueryManager.get().save();
			}
		} else {
			saveAsAdvQuery();
		}
	}


	/**
	 * Slide to next query
	 * @param context Activity context
	 * @param query CommnonCustomQuery object
	 */
	public static void showQuery(Context context, CommonCustomQuery query) {
		// The target class comes from the query's default view type, which also becomes its
		// current type. A NullPointerException anywhere in these steps is caught, so nothing
		// starts and the call returns quietly.
		try {
			Intent intent = new Intent();
			CommonViewType viewType = query.getDefaultViewType();
			intent.setClass(context, viewType.getClassViewType(query));
			intent.putExtra(CUSTOM_QUERY, query);
			query.setCurrentViewType(viewType);
			context.startActivity(intent);
		} catch (NullPointerException ex) {
		}
	}

	/**
	 *
	 * @param context context activity
	 * @param query custom query
	 * @return new Intent for SendQueryReceiver
	 */
	public static Intent getIntentForSendQuery( Context context, CommonCustomQuery query, Class<?> classSelector) {
		// Only builds the intent for classSelector with the query attached; the caller decides how
		// to start it.
		Intent intent = new Intent();
		intent.setClass(context, classSelector);
		intent = intent.putExtra(CUSTOM_QUERY, query);
		return intent;
	}

	/**
	 * Restore custom query from intent
	 * @param context Activity context
	 * @return restored custom query
	 */
	public static CommonCustomQuery getQueryFromIntent(Context context) {
		// The context must be an Activity whose intent extras hold a query under CUSTOM_QUERY.
		Intent inticom_custom_query = ((Activity) context).getIntent();
		return (CommonCustomQuery) inticom_custom_query.getExtras().getSerializable(CUSTOM_QUERY);
	}

	/**
	 * Slide to query with editing ViewType after switches application
	 * @param context Activity context
	 * @param query CommnonCustomQuery object
	 * @param newViewType view type of query
	 */
	public static void showQuery(Context context,
			CommonCustomQuery query, CommonViewType newViewType) {
		// Uses list position 0, the first row.
		showQuery(context, query, newViewType, 0);
	}

	/**
	 * Slide to query with editing ViewType and scrolling ListView to position list after switches application
	 * @param context Activity context
	 * @param query CommnonCustomQuery object
	 * @param newViewType view type of query
	 * @param position list position
	 */
	public static void showQuery(Context context, CommonCustomQuery query, CommonViewType newViewType, int position) {
		Intent intent = new Intent();
		// The activity class comes from the new view type. The clone carries that type plus the
		// caller's favorite and default flags, so the caller's query is never changed.
		Class<?> classViewType = newViewType.getClassViewType(query);
		intent.setClass(context, classViewType);
		CommonCustomQuery newQuery = CustomQueryManager.get().clone(query);
		newQuery.setCurrentViewType(newViewType);
		newQuery.setFavorite(query.isFavorite());
		newQuery.setDefault(query.isDefault());
		intent.putExtra(CUSTOM_QUERY, newQuery);
		// first_row_position tells the target list where to scroll. The context must be a
		// BasicActivity, and the result code is ByCountryActivity's.
		intent.putExtra("first_row_position", position);
		((BasicActivity) context).startActivityForResult(intent, ByCountryActivity.ACTIVITY_RESULT_COUNTRY_ID);
	}

	/**
	 * left/right navigation buttons
	 */

	// event for leftNavButton
	public void onClickLeftNav(View v) {
		ImageButton btn_leftnav = (ImageButton) findViewById(R.id.leftNav_button);
		// A click counts only while the button is visible, so hiding the buttons through
		// setVisibleNavigationButtons turns navigation off.
		if( btn_leftnav.getVisibility() == View.VISIBLE ) {
			// The subclass moves to the previous entity (-1) before the new position is recorded.
			shiftCurrentEntityQuery(-1);
			updateTreeNavigation(this, query);
		}
	}

	// event for rightNavButton
	public void onClickRightNav(View v) {
		ImageButton btn_rightnav = (ImageButton) findViewById(R.id.rightNav_button);
		if( btn_rightnav.getVisibility() == View.VISIBLE ) {
			shiftCurrentEntityQuery(1);
			updateTreeNavigation(this, query);
		}
	}

	/**
	 * Subclasses move the current indicator or country by direction, which this class passes as -1
	 * or 1.
	 */
	public abstract void shiftCurrentEntityQuery(int direction);

	public Indicator getCurrentIndicator() {
		// The indicator is looked up in CacheManager by the query's current indicator code.
		return CacheManager.get().getIndicatorByCode(getQuery().getCurrentCodeIndicators());
	}

	public Country getCurrentCountry() {
		return getQuery().getCountries().getCurrentCountry();
	}

	/**
	 * After next Query is created, identify ViewType name and get first indicator and first country in Query.
	 * @param query new query
	 */
	public static void updateTreeNavigation(Context context, CommonCustomQuery query) {
		// Both names must resolve, so the current indicator code must be in the cache and a
		// current country must be set.
		String currentIndName = CacheManager.get().getIndicatorByCode(query.getCurrentCodeIndicators()).getName();
		String currentCountryName = query.getCountries().getCurrentCountry().getName();
		boolean currentRotateState = query.getCurrentViewType().isRotate();

		String constExplicitIndicatorSource = null;

		ViewTypeName viewTypeName = query.getCurrentViewType().getViewTypeName();
		// Picks the entity that stays fixed on screen. A table shows a country's name, or the
		// indicator's name when rotated; charts do the reverse. Any other type, such as a map,
		// uses the indicator's name.
		if( viewTypeName.equals(ViewTypeName.TABLE) ) {
			constExplicitIndicatorSource = currentRotateState ? currentIndName : currentCountryName;
		} else if (viewTypeName.equals(ViewTypeName.CHARTBARS) || viewTypeName.equals(ViewTypeName.CHARTLINES)) {
			constExplicitIndicatorSource = currentRotateState ? currentCountryName : currentIndName;
		} else {
			constExplicitIndicatorSource = currentIndName;
		}

		CommonCustomQuery searchQuery = CustomQueryManager.get().createQuery(constExplicitIndicatorSource);
		searchQuery.setCurrentViewType(query.getCurrentViewType());
		// Stored under keyActivity along with the current view type, which onStart reads back for
		// this screen.
		TreeNavigation.getInstance().put(((BasicActivity)context).keyActivity, searchQuery);
	}

	/**
	 * Both buttons take the same state, such as View.VISIBLE or View.GONE.
	 */
	public void setVisibleNavigationButtons(int visibleState) {
		ImageButton btn_leftnav = (ImageButton) findViewById(R.id.leftNav_button);
		btn_leftnav.setVisibility(visibleState);
		ImageButton btn_rightnav = (ImageButton) findViewById(R.id.rightNav_button);
		btn_rightnav.setVisibility(visibleState);
	}
}
