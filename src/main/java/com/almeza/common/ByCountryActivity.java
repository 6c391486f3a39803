/*
 * Lists countries in a one-column table with a tab bar and a search box, and opens a data view for
 * the country the user taps. onCreate first registers the tab views (alphabetical, map, region,
 * income group) with a TabHostViewManager, then builds the TabHost tabs whose ids are the same
 * localized strings, so tab changes can look the views up by id. The country list comes from
 * CacheManager, is sorted into groups by QueriesSorting, and refreshTable turns it into a
 * DefaultTableModel that is rebuilt on every search edit. Tapping a country row checks its radio
 * cell and starts a query display for that country; a result from another screen re-selects a row
 * by country code.
 */
package com.almeza.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.lib.prognoz.email.EmailUtils;
import com.dravera.ui.table.Cell;
import com.dravera.ui.table.CellClickableInterface;
import com.dravera.ui.table.CellString;
import com.dravera.ui.table.Column;
import com.dravera.ui.table.Row;
import com.dravera.ui.table.builder.DefaultStyleBuilder;
import com.dravera.ui.table.builder.InterlacedStyleBuilder;
import com.dravera.ui.table.builder.cellbuilders.ViewBuilderFactory;
import com.dravera.ui.table.controller.Controller;
import com.dravera.ui.table.model.DefaultTableModel;
import com.dravera.ui.table.style.Style;
import com.dravera.ui.table.view.TableView;
import com.dravera.ui.table.view.TableViewInterface;
import com.almeza.common.beans.CommonDatePeriod;
import com.almeza.common.beans.Country;
import com.almeza.common.cache.CacheManager;
import com.almeza.common.cache.CommonCountryCollection;
import com.almeza.common.config.Config;
import com.almeza.common.config.QueriesSorting;
import com.almeza.common.config.GlobalCfg;
import com.almeza.common.database.CommonCustomQuery;
import com.almeza.common.database.CustomQueryManager;
import com.almeza.common.style.StyleLGray;
import com.almeza.common.table.CellRadio;
import com.almeza.common.table.CustomRadioGroup;
import com.almeza.common.table.IndicatorViewBuiderFactory;
import com.almeza.common.util.Logg;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

public class ByCountryActivity extends BasicActivity {
	/**
	 * Passed to CustomQueryManager.createQuery in onRCellTouchUp as the query's source name.
	 */
	public static final String LITTLEDATABOOK = "BYCOUNTRY"; //$NON-NLS-1$
	private TabHost mTabHost;
	private TableView table;
	Button clear_button;

	private TabHostViewManager tabHostViewFactory;
	private CustomRadioGroup mCustomRadioGroup;
	public static final String TAG = "TableView"; //$NON-NLS-1$
	/**
	 * Request code that onActivityResult checks before re-selecting a country row.
	 */
	public static final int ACTIVITY_RESULT_COUNTRY_ID = 10;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Start time; the elapsed milliseconds are logged at the end of onCreate.
		long start = System.currentTimeMillis();
		super.onCreate(savedInstanceState);
		tabHostViewFactory = new TabHostViewManager(this);
		setContentView(R.layout.bycountry);

		// The tab views must be registered here, before initTab creates the tabs and before a
		// current view is chosen from a saved tab id.
		setAlpListContent();

		setMapContent();

		setRegionListContent();

		setIncomeListContent();

		try {
			initTab();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// On a first launch the alphabetical tab is current; after recreation the saved tab key
		// and expanded item written by onSaveInstanceState are restored.
		if (savedInstanceState == null) {
			tabHostViewFactory.setCurrentTabHostView(getString(R.string.tab_alph_list));

		} else {

			String typeKey = savedInstanceState.getString("tabid"); //$NON-NLS-1$
			tabHostViewFactory.setCurrentTabHostView(typeKey);

			String selectCountry = savedInstanceState.getString("country_name"); //$NON-NLS-1$
			if (selectCountry != null) {
				tabHostViewFactory.getCurrentTabHostView().setExpandedItem(selectCountry);
			}

		}

		// Tracks the single checked radio cell; the colour comes from the FLASH_CELL resource.
		mCustomRadioGroup = new CustomRadioGroup(getResources().getColor(R.color.FLASH_CELL));

		table = (TableView) findViewById(R.id.tableview);
		table.setController(new Controller() {
			@Override
			public void onCellTouchUp(TableViewInterface view,
					CellClickableInterface cell, int rowNum, int columnNum) {
				onRCellTouchUp(view, cell, rowNum, columnNum);
			}
		});

		table.scaleSupport(false);

		table.setLocale(Locale.getDefault());
		table.hideRules(true);

		// POV uses the list without regions; other applications use every country, and ADI also
		// drops the entry with code "OTHER".
		List<Country> countries = null;
		if (Config.getGlobalCfg().getApplicationName() == GlobalCfg.ApplicationName.POV) {
			Collection<Country> countriesCollection = CacheManager.get().getNoRegions();
			countries = new ArrayList<Country>(countriesCollection);
		} else {
			Collection<Country> countriesCollection = CacheManager.get().getAllCountries();
			countries = new ArrayList<Country>(countriesCollection);

			if (Config.getGlobalCfg().getApplicationName() == GlobalCfg.ApplicationName.ADI) {
				Country otherAggregates = CacheManager.get().getCountryByCodeLocale("OTHER");
				countries.remove(otherAggregates);
			}
		}

		// Countries are grouped by country type, with the groups in the order each type first
		// appears in the cache; each header row (negative id) is a group of its own, so it stays
		// above its group. Within a group, entries are ordered by name with the locale collator.
		final Collator collator = Collator.getInstance(locale);
		QueriesSorting.sortWithGroups(countries, collator);

		// initTable builds the model through refreshTable and installs the grey styles, so it must
		// run after the table's controller is set.
		initTable(table, countries);

		ViewBuilderFactory viewFactory = new IndicatorViewBuiderFactory(table);
		table.getCellBuilder().setViewFactory(viewFactory);

		final EditText searchTxt = (EditText) findViewById(R.id.editTextSearch);

		// Criar um TextWatcher e registá-lo no EditText

		TextWatcher textWatcher = new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {

				// clear_button is assigned only further down in onCreate, after the watcher is
				// registered, so the null check covers a text change that comes before that.
				if (clear_button != null) {
					if (!s.toString().equals("")) {
						clear_button.setVisibility(View.VISIBLE);
						
					}
					else{clear_button.setVisibility(View.GONE);}
				}

				// Each edit queries the cache again with the typed text and rebuilds the whole
				// table model, so the radio cells are new objects after every search.
				Collection<Country> countries;
				if (Config.getGlobalCfg().getApplicationName() == GlobalCfg.ApplicationName.POV) {
					countries = CacheManager.get().getNoRegions(s.toString());
				} else {
					countries = CacheManager.get().getAllCountries(s.toString());
				}

				refreshTable(countries);

				TabHostViewBuilder currentBuilder = tabHostViewFactory.getCurrentTabHostView();
				// The current tab view gets the same text, so tab content and table are filtered
				// together.
				currentBuilder.setFilter(s.toString());

			}
		};

		// Registar o TextWatcher
		searchTxt.addTextChangedListener(textWatcher);

		tabHostViewFactory.showCurrentTabHostView(mTabHost);

		clear_button = (Button) findViewById(R.id.clear_button);
		clear_button.setVisibility(View.GONE);
		
		// Clearing the text fires the TextWatcher, which rebuilds the table and hides this button
		// again.
		clear_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				searchTxt.setText("");
				
			}
		});

		long end = System.currentTimeMillis();
		Logg.w(Logg.Developer.ANDREY, " Start time = " + Long.toString(end - start));
	}

	/**
	 * Writes the current tab key and expanded item under the keys onCreate reads back, then lets
	 * the table save its own state.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putString("tabid", tabHostViewFactory.getCurrentTabHostView().getKey()); //$NON-NLS-1$
		outState.putString("country_name", tabHostViewFactory.getCurrentTabHostView().getExpandedItem()); //$NON-NLS-1$

		if (table != null) {
			table.onSaveInstanceState(outState);
		}

	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null && table != null) {
			table.onRestoreInstanceState(savedInstanceState);
		}
	}

	/**
	 * Registers the alphabetical tab view; unlike the other tabs its view is not added to a tab
	 * container here.
	 */
	public void setAlpListContent() {

		String tName = getString(R.string.tab_alph_list);
		tabHostViewFactory.addTabHostView(tName);
	}

	public void setMapContent() {

		String tName = getString(R.string.tab_map);
		tabHostViewFactory.addTabHostView(tName);

		LinearLayout tab1 = (LinearLayout) findViewById(R.id.tab4);

		View tab11 = tabHostViewFactory.getTabHostView(tName).getTabHostView();

		tab1.addView(tab11);
	}

	public void setRegionListContent() {

		String tName = getString(R.string.tab_region);
		tabHostViewFactory.addTabHostView(tName);

		LinearLayout tab1 = (LinearLayout) findViewById(R.id.tab2);

		View tab11 = tabHostViewFactory.getTabHostView(tName).getTabHostView();

		tab1.addView(tab11);
	}

	public void setIncomeListContent() {

		String tName = getString(R.string.tab_income_group);
		tabHostViewFactory.addTabHostView(tName);

		LinearLayout tab1 = (LinearLayout) findViewById(R.id.tab3);

		View tab11 = tabHostViewFactory.getTabHostView(tName).getTabHostView();

		tab1.addView(tab11);
	}
	
	public void clearSearchEdit(){		
		final EditText searchTxt = (EditText) findViewById(R.id.editTextSearch);	
		searchTxt.setText("");
	}

	/**
	 * Creates four tabs whose ids are the localized names used with addTabHostView, so
	 * setCurrentTabHostView(tabId) in the listener finds the matching view.
	 */
	public void initTab() {
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup();

		mTabHost.getTabWidget().setDividerDrawable(R.drawable.tab_divider);

		View tabview = createTabView(mTabHost.getContext(), getString(R.string.tab_alph_list));
		TabHost.TabSpec setContent = mTabHost.newTabSpec(getString(R.string.tab_alph_list)).
				setIndicator(tabview).setContent(R.id.tab1);
		mTabHost.addTab(setContent);

		tabview = createTabView(mTabHost.getContext(),
				getString(R.string.tab_region));
		setContent = mTabHost.newTabSpec(getString(R.string.tab_region)).
				setIndicator(tabview).setContent(R.id.tab2);
		mTabHost.addTab(setContent);

		tabview = createTabView(mTabHost.getContext(),
				getString(R.string.tab_income_group));
		setContent = mTabHost.newTabSpec(getString(R.string.tab_income_group)).
				setIndicator(tabview).setContent(R.id.tab3);
		mTabHost.addTab(setContent);

		tabview = createTabView(mTabHost.getContext(), getString(R.string.tab_map));
		setContent = mTabHost.newTabSpec(getString(R.string.tab_map)).
				setIndicator(tabview).setContent(R.id.tab4);
		mTabHost.addTab(setContent);

		// On each tab change the search panel follows the view's isSearhPanel flag; for a MapView
		// the map panel is shown only when there is no search panel, and the map is refreshed.
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				tabHostViewFactory.setCurrentTabHostView(tabId); 
				View search_panel = findViewById(R.id.search_panel);
				TextView panel_map = (TextView) findViewById(R.id.panel_map);
				panel_map.setVisibility(View.GONE);

				TabHostViewBuilder builder = tabHostViewFactory.getCurrentTabHostView();

				search_panel.setVisibility(builder.isSearhPanel() ? View.VISIBLE
						: View.GONE);

				if (builder instanceof MapView) {

					panel_map.setVisibility(builder.isSearhPanel() ? View.GONE
							: View.VISIBLE);
					((MapView) builder).refresh();
				}	
				// Clearing the search text triggers the TextWatcher, so the table and the new tab
				// view are filtered again with empty text.
				clearSearchEdit();
			}

		});

	}

	private View createTabView(final Context context, final String text) {
		View view = LayoutInflater.from(context).inflate(R.layout.tabs_bg, null);
		TextView tv = (TextView) view.findViewById(R.id.tabsText);
		tv.setText(text);
		return view;
	}

	/**
	 * Called by the table controller on a cell tap: checks the tapped radio cell, sets it as the
	 * current country in the shared collection, and opens a table view of a query over the default
	 * date interval.
	 */
	public void onRCellTouchUp(TableViewInterface view,
			CellClickableInterface cell, int rowNum, int columnNum) {
		// The cell is cast to CellRadio without a check, so this path expects taps to arrive from
		// country rows.
		mCustomRadioGroup.setChecked((CellRadio) cell, rowNum, columnNum);
		mCustomRadioGroup.refreshGroup(view);

		CommonDatePeriod datePeriod = Config.get().getDefaultDatePeriod(Config.DEFAULT_INTERVAL);

		CommonCountryCollection countryCollection = CommonCountryCollection.getAll();
		countryCollection.setCurrentCodeCountry(((CellRadio) cell).getCode());

		CommonCustomQuery query = CustomQueryManager.get().createQuery("", countryCollection, //$NON-NLS-1$
				LITTLEDATABOOK,
				datePeriod);
		BasicDataDisplayActivity.showQuery(this, query, CommonCustomQuery.CommonViewType
				.get(CommonCustomQuery.CommonViewType.ViewTypeName.TABLE, false));
	}

	/**
	 * Moves focus from the search field to the home button each time the screen resumes.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		EditText searchTxt = (EditText) findViewById(R.id.editTextSearch);
		searchTxt.clearFocus();
		Button levelButton = (Button) findViewById(R.id.homeButton);
		levelButton.requestFocus();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Acts only on this screen's request code with RESULT_OK; other results go straight to the
		// superclass.
		if (requestCode == ACTIVITY_RESULT_COUNTRY_ID && resultCode == RESULT_OK) {
			// Only CellRadio rows whose code matches the returned
			// "currentCountryCode" are selected, and the search stops at the first match.
			for (int i = 0; i < table.getModel().getRowCount(); i++) {
				Cell mCell = table.getModel().getCell(i, 0);
				if (mCell instanceof CellRadio) {
					if (((CellRadio) mCell).getCode().equals(data.getExtras()
							.getString("currentCountryCode"))) {
						mCustomRadioGroup.setChecked((CellRadio) mCell, i, 0);
						mCustomRadioGroup.refreshGroup(table);
						break;
					}
				}
			}
		}

		// Reached for every result, whether or not a row was selected.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The current tab view decides first: the activity only handles back itself when onBack
	 * returns true, so a tab can consume the key.
	 */
	@Override
	public void onBackPressed() {
		TabHostViewBuilder currentBuilder = tabHostViewFactory.getCurrentTabHostView();
		if (currentBuilder.onBack()) {
			super.onBackPressed();
		}

	}

	/**
	 * Gives the layout listener below the activity as context, since this there refers to the
	 * listener.
	 */
	private Context getContext() {
		return this;
	}

	/**
	 * Builds the model first, then swaps in the grey default and interlaced style builders; the
	 * column style is sized later, once layout gives the view a width.
	 */
	private void initTable(final TableView table, Collection<Country> countries) {
		refreshTable(countries);

		table.setStyle(StyleLGray.createLGrayDefault(this, table.getStyle()));

		InterlacedStyleBuilder builder = StyleLGray.createLGrayInterlaced(this, table);
		table.setStyleBuilder(builder);

		// Column 0 style, kept so the layout listener can set its width.
		final Style sc = builder.build(null, table.getController().getTableModel().getColumn(0), null);

		final View view = findViewById(R.id.layoutForTableview);
		view.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						ViewGroup layout = (ViewGroup) findViewById(R.id.layoutByCountry);

						int[] loc = new int[2];
						layout.getLocationInWindow(loc);

						final float SCALE = getContext().getResources().getDisplayMetrics().density;
						// Width in dips minus one: a 720 px view at density 2.0 gives 720 / 2.0 -
						// 1 = 359.
						int valueDips = (int) (view.getWidth() / SCALE - 1);
						sc.setDimension(valueDips);

						ViewTreeObserver vto = view.getViewTreeObserver();
						// Removed after the first call, so the width is set and the table loaded
						// only once, not on every later layout pass.
						vto.removeGlobalOnLayoutListener(this);

						table.loadVisibleTable(0);

					}
				});

	}

	/**
	 * Replaces the table's model with one built from the given countries, sorted the same way as
	 * in onCreate; the source collection is copied first, so sorting does not change it.
	 */
	private void refreshTable(Collection<Country> countriesCollection) {

		List<Country> countries = new ArrayList<Country>(countriesCollection);

		final Collator collator = Collator.getInstance(locale);
		QueriesSorting.sortWithGroups(countries, collator);

		DefaultTableModel tableModel = new DefaultTableModel();

		// With no countries the model still has one column and one row holding the no_result text,
		// so the table never shows empty.
		if (countries == null || countries.size() == 0) {

			Column column = new Column(0);
			tableModel.addColumn(column);

			tableModel.addRow(new Row(0));
			Cell cell = new CellString();
			cell.setStyle(new DefaultStyleBuilder(table).build(cell, null, null));
			cell.setValue(getResources().getString(R.string.no_result));
			tableModel.setCell(cell, 0, 0);

		} else {

			Column column = new Column(0);
			tableModel.addColumn(column);

			int rowCount = 0;

			for (Country country : countries) {

				Row row = new Row(rowCount);

				// A negative id marks a group header: a plain text cell in the region style and a
				// taller row (REGROW_DIMENSION) instead of a radio cell.
				if (country.getId() < 0) {
					tableModel.addRow(row);

					Cell cell = new CellString();
					cell.setStyle(StyleLGray.createRegionCellStyle(this));
					cell.setValue(country.getName());
					tableModel.setCell(cell, rowCount, 0);

					Style sr;
					try {
						// Row styles are built with the first row of the new model as the base;
						// only the row height differs between headers and countries.
						sr = table.getStyleBuilder().build(null, null, tableModel.getRow(0), true);
						sr.setDimension(StyleLGray.REGROW_DIMENSION);
						row.setStyle(sr);
					} catch (CloneNotSupportedException e) {
						Log.e(TAG, e.toString(), e);
					}
				} else {
					tableModel.addRow(row);

					// The radio cell keeps the country code, which onRCellTouchUp and
					// onActivityResult read back.
					Cell cell = new CellRadio(country.getCode());

					Style style = getStyleFlag(country.getCode(), country.getName());
					cell.setStyle(style);

					cell.setValue(country.getName());
					tableModel.setCell(cell, rowCount, 0);

					Style sr;
					try {
						sr = table.getStyleBuilder().build(null, null, tableModel.getRow(0), true);
						sr.setDimension(StyleLGray.ROW_DIMENSION);
						row.setStyle(sr);
					} catch (CloneNotSupportedException e) {
						Log.e(TAG, e.toString(), e);
					}
				}

				// Incremented for headers and countries alike, so row index equals position in the
				// sorted list, e.g. a header followed by two countries gives rows 0, 1 and 2.
				rowCount++;
			}

		}

		// The new model and the view are registered with the controller before the visible cells
		// are redrawn.
		table.getController().registerDatasource(tableModel);
		table.getController().registerView(table);

		table.refreshVisibleCells();
	}

	/**
	 * Style for a country cell: left-aligned, auto-sized text with hyphenation and the cached flag
	 * bitmap drawn unscaled, 10 px from the left and vertically centered.
	 */
	private Style getStyleFlag(String countryId, String name) {

		Bitmap flag = CacheManager.get().getCountryFlag(countryId, this);

		Style style = new Style();
		Style.Indent indent = new Style.Indent(70, 5, 0, 5);
		style.setPadding(indent);

		Style.StyleFont sFont = new Style.StyleFont();
		sFont.setHAlign(Paint.Align.LEFT);
		sFont.setAutoDimension(true);
		sFont.setHyphenation(true);
		style.setStyleFont(sFont);

		Style.StyleImageBG sib = new Style.StyleImageBG();

		sib.setImage(flag);

		sib.setAutoScale(false);
		sib.setPosX(10);
		sib.setVAlign(Style.VerticalAlign.MIDDLE);
		style.setStyleImageBG(sib);

		return style;
	}

	/**
	 * Both share actions send the current table through EmailUtils, as HTML here and as CSV below,
	 * each with an empty third argument.
	 */
	@Override
	protected void tellaFriendOnClick() {
		EmailUtils.sendHtml(getBaseContext(), table, ""); //$NON-NLS-1$
	}

	@Override
	protected void emailascsv() {
		EmailUtils.sendCsv(getBaseContext(), table, ""); //$NON-NLS-1$
	}

	/**
	 * Makes the two share entries visible once the superclass has built the menu.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.findItem(R.id.menu_share_tellafriend).setVisible(true);
		menu.findItem(R.id.menu_share_emailascsv).setVisible(true);
		return true;
	}

}
