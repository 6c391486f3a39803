/*
 * Shows indicator values in a table, either for one country with one column per year or, in
 * compare mode, for each selected country under a two-row header of country name and
 * most-recent-value label. initDataTable rebuilds the whole model. It records which column holds
 * each (country id, date range) in columnsByCountryAndDate and which row holds each indicator id
 * through setRow. getColumn and getRow then place each IndicatorValue that arrives from the
 * background query started in refreshTable. shiftCurrentEntityQuery steps to a neighbouring
 * country and repeats the create, clear, init, refresh and controller sequence. The country shown
 * last is handed back to the caller on back press.
 */
package com.almeza.common;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.dravera.ui.table.Cell;
import com.dravera.ui.table.CellString;
import com.dravera.ui.table.Column;
import com.dravera.ui.table.Row;
import com.dravera.ui.table.controller.ControllerInterface;
import com.dravera.ui.table.model.LazyloadTableModel;
import com.dravera.ui.table.model.TableModelInterface;
import com.dravera.ui.table.style.Style;
import com.dravera.ui.table.translator.StringTranslator;
import com.dravera.ui.table.translator.Translator;
import com.almeza.common.advancedQuery.ByAdvancedQuery;
import com.almeza.common.beans.Category;
import com.almeza.common.beans.CommonDatePeriod;
import com.almeza.common.beans.Country;
import com.almeza.common.beans.DateRange;
import com.almeza.common.beans.Indicator;
import com.almeza.common.beans.IndicatorValue;
import com.almeza.common.beans.Orderable;
import com.almeza.common.cache.CacheManager;
import com.almeza.common.cache.CommonCountryCollection;
import com.almeza.common.cell.CellStringButtonClicable;
import com.almeza.common.cell.CellStringClickable;
import com.almeza.common.config.Config;
import com.almeza.common.config.QueriesSorting;
import com.almeza.common.config.GlobalCfg;
import com.almeza.common.database.CommonCustomQuery;
import com.almeza.common.database.CustomQueryManager;
import com.almeza.common.database.DatabaseManager;
import com.almeza.common.style.StyleLGray;
import com.almeza.common.style.StyleLRed;
import com.almeza.common.table.IndicatorValueTranslator;
import com.almeza.common.table.event.CellIndicatorClickController;
import com.almeza.common.util.MetadataManager;
import com.almeza.common.window.CountryHelpWindow;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Deals with selected countries view.
 */
public class CountryCompareActivity extends AbstractCompareActivity {

	/**
	 * Set only by shiftCurrentEntityQuery and returned as the "currentCountryCode" result extra on
	 * back press, so it stays null if the user never stepped to another country.
	 */
	private String currentCountryCode;
	/**
	 * Columns by countries and date intervals.
	 */
	protected SparseArray<Map<DateRange, Integer>> columnsByCountryAndDate = new SparseArray<Map<DateRange, Integer>>();
	/**
	 * In this activity this can show more than one column per country.
	 */
	protected List<Country> comparedCountries = new ArrayList<Country>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setController reads the table view and the model already registered on its controller,
		// so it has to run after super.onCreate has built them.
		setController();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		// In the POV application's by-topic section, the country menu item is relabelled as a
		// region.
		if (Config.getGlobalCfg().getApplicationName() == GlobalCfg.ApplicationName.POV
				&& Config.getSection() == WorldbankApplication.Section.BY_TOPIC) {

			MenuItem countryItem = menu.findItem(R.id.menu_country);

			countryItem.setTitle(R.string.menu_region);
		}
		return true;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The table view writes its own state into the same bundle before the superclass saves the
		// rest.
		getTableView().onSaveInstanceState(outState);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			getTableView().onRestoreInstanceState(savedInstanceState);
			// MetadataManager remembers which header's info popup was last opened, so the matching
			// popup is shown again after a restore.
			if (MetadataManager.getType() == MetadataManager.MetadataType.FIRST_HEADER) {
				onClickInfo1();
			} else if (MetadataManager.getType() == MetadataManager.MetadataType.SECOND_HEADER) {
				onClickInfo2();
			}
		}
	}

	// dummy
	public void getCompareTypeCode() {
		throw new IllegalArgumentException();
	}

	@Override
	public void setController() {
		// The new click controller takes over the model registered on the old controller, so the
		// data survives the swap.
		ControllerInterface controller = new CellIndicatorClickController(this, getQuery());
		controller.registerDatasource(getTableView().getController().getTableModel());
		getTableView().setController(controller);
		getTableView().setEnableSaving();
		// Restores the scroll position passed as "first_row_position" by the country-selection
		// intents below, or starts at row 0 when none was passed.
		getTableView().setFirstRowPosition(getIntent().getIntExtra("first_row_position", 0));
	}

	@Override
	public String getTableTitle() {
		String title = this.getCurrentCountry().getName();
		if (isCompareMode()) {
			// Compare mode needs at least two entries in getCountries, because the second one
			// supplies the second half of the title.
			title = title + "/" + this.getCountries().get(1).getName();
		}
		return title;
	}

	@Override
	public void createTitleHeader() {
		super.createTitleHeader();
		TextView textview1 = (TextView) findViewById(R.id.title_textview1);
		String title = this.getCurrentCountry().getName();
		if (isCompareMode()) {
			title = title + "/";
			TextView textview2 = (TextView) findViewById(R.id.title_textview2);
			textview2.setText(this.getCountries().get(1).getName());
			textview2.setVisibility(View.VISIBLE);
			findViewById(R.id.help_button2).setVisibility(View.VISIBLE);
			setVisibleNavigationButtons(View.GONE);
		}
		// Stepping between countries is disabled in compare mode, and also when there are fewer
		// than two countries to step through.
		if (getCountries().size() < 2) {
			setVisibleNavigationButtons(View.GONE);
		}
		textview1.setText(title);
	}

	@Override
	public void shiftCurrentEntityQuery(int shift) {
		WorldbankApplication.isFirstStorageIsFullDialog = true;
		List<Country> listRealCountries = getOnlyCountries();

		// The countries are sorted the same way on every step, so the order is stable. The list is
		// rotated left by shift and the element at the old index is taken. With [A,B,C,D], current
		// B (index 1) and shift 1, the rotation gives [B,C,D,A] and get(1) is C; shift -1 gives
		// [D,A,B,C] and get(1) is A, wrapping at both ends.
		final Collator collator = Collator.getInstance(BasicActivity.locale);
		QueriesSorting.sortWithGroups(listRealCountries, collator);
		int index = listRealCountries.indexOf(CacheManager.get().getCountryByCodeLocale(
				getQuery().getCountries().getCurrentCodeCountry()));
		Collections.rotate(listRealCountries, -shift);
		getQuery().getCountries().setCurrentCodeCountry(listRealCountries.get(index).getCode());
		currentCountryCode = getQuery().getCountries().getCurrentCodeCountry();
		// The rebuild must follow this order. The country list and title come first, then the old
		// cells are cleared and the columns, rows and values are rebuilt. setController runs last
		// so the controller is wired to the rebuilt model and the updated query.
		createCountryList();
		createTitleHeader();
		clearTable();
		initDataTable();
		refreshTable();
		setController();
	}

	@Override
	public void onBackPressed() {
		Intent i = new Intent();
		i.putExtra("currentCountryCode", currentCountryCode);
		setResult(RESULT_OK, i);
		super.onBackPressed();
	}

	public void onClickInfo1(View v) {
		// Records the open popup type so onRestoreInstanceState can reopen it.
		MetadataManager.setType(MetadataManager.MetadataType.FIRST_HEADER);
		onClickInfoCountry(v, getCurrentCountry().getCode());
	}

	public void onClickInfo1() {
		onClickInfo1(findViewById(R.id.help_button1));
	}

	public void onClickInfo2(View v) {
		MetadataManager.setType(MetadataManager.MetadataType.SECOND_HEADER);
		String code;
		// In compare mode the second button describes the second country; otherwise it falls back
		// to the first entry of getCountries.
		if (this.isCompareMode()) {
			code = this.getCountries().get(1).getCode();
		} else {
			code = getCountries().get(0).getCode();
		}
		onClickInfoCountry(v, code);
	}

	public void onClickInfo2() {
		onClickInfo2(findViewById(R.id.help_button2));
	}

	protected void onClickInfoCountry(View v, String code) {
		Country country = CacheManager.get().getFullCountryByCode(code);
		// No popup is shown when the cache has no full record for the code.
		if (country != null) {
			CountryHelpWindow window = new CountryHelpWindow(v, country);
			window.showPopup(false);
		}

	}

	@Override
	protected void createTable() {
		super.createTable();

		// One frozen header row normally, two in compare mode, matching the rows added by
		// createTableHeader and the counts from getHeightCapRow and getHeightCapPx.
		getTableView().setFixedRow(!isCompareMode() ? 1 : 2);
		// This lazy model is the one setController later wraps in the click controller.
		getTableView().getController().registerDatasource(new LazyloadTableModel(this));
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		menu.findItem(R.id.menu_country).setVisible(true);
		menu.findItem(R.id.menu_compare).setVisible(true);
		menu.findItem(R.id.menu_pivot).setVisible(false);
		menu.findItem(R.id.menu_displaymode).setVisible(false);
		return true;
	}
	

	@Override
	public void onStart() {
		super.onStart();
		final TextView tvNoData = (TextView) findViewById(R.id.nodata);
		// Runs on every start, whether or not the no-data view exists, because it also sets the
		// static ByAdvancedQuery.isNoDataFromCach flag that the advanced subclass reads when it
		// builds its menu.
		isNoData();
		if (tvNoData != null) {

			// Offline in advanced-query mode with nothing cached: the table and title are hidden
			// and only the no-data text shows. Otherwise visible cells are requeried and column 0,
			// which holds the indicator names, is frozen.
			if (!isConnectInternernet() && ByAdvancedQuery.isNoDataFromCach && WorldbankApplication.isAQMode) {
				getTableView().setVisibility(View.GONE);
				tvNoData.setVisibility(View.VISIBLE);
				getTitlePanel().setVisibility(View.GONE);
			} else {
				tvNoData.setVisibility(View.GONE);
				getTableView().setVisibility(View.VISIBLE);
				getTitlePanel().setVisibility(View.VISIBLE);
				initLoadingProgressIndicator();
				getTableView().requeryVisibleCells();
				getTableView().setFixedColumns(1);
			}
		}
	}

	@Override
	public void refreshTable() {
		super.refreshTable();
		// A single country fetches a value for every date range, one per year column. Compare mode
		// fetches only most recent values, which initDataTable maps onto each country's first
		// column.
		if (!isCompareMode()) {
			CacheManager.get().queryValues(CommonCountryCollection.get(comparedCountries),
					getQuery().getIndicators(), getDateRanges(), dispatcher, CacheManager.QueryMode.BACKGROUND);
		} else {
			CacheManager.get().queryMostRecentValues(CommonCountryCollection.get(comparedCountries),
					getQuery().getIndicators(), getDateRanges(), dispatcher, CacheManager.QueryMode.BACKGROUND);
		}
	}

	private void isNoData() {
		// Only offline advanced-query mode checks the local database; every other case clears the
		// flag. An empty country list counts as no data. Otherwise the scan covers the period's
		// start to end year and stops at the first value that is neither null nor empty, so one
		// value for one country is enough to clear the flag.
		if (!isConnectInternernet() && WorldbankApplication.isAQMode) {
			List<Indicator> indicators = getQuery().getIndicators();
			List<Country> countries = getQuery().getCountries().getCountries();

			if (countries == null || countries.size() == 0) {
				ByAdvancedQuery.isNoDataFromCach = true;
				return;
			}

			CommonDatePeriod datePeriod = getQuery().getPeriod();
			boolean isContainValue = false;

			for (Country country : countries) {
				List<IndicatorValue> listOfValueForCurrCountry = DatabaseManager.getDatabase().getIndicatorValues(
						country.getId(), indicators, datePeriod.getStart().getYear(), datePeriod.getEnd().getYear());

				for (IndicatorValue value : listOfValueForCurrCountry) {
					if (value.getValues() == null || "".equals(value.getValues())) {
						continue;
					}
					isContainValue = true;
					break;
				}

				if (isContainValue == true) {
					break;
				}
			}

			if (isContainValue == true) {
				ByAdvancedQuery.isNoDataFromCach = false;
			} else {
				ByAdvancedQuery.isNoDataFromCach = true;
			}
		} else {
			ByAdvancedQuery.isNoDataFromCach = false;
		}
	}

	/**
	 * Create table header with issued title cell.
	 */
	protected void createTableHeader() {
		Style.StyleFont styleHeader = new Style.StyleFont();
		styleHeader.setSize(15);
		TableModelInterface model = getTableView().getModel();
		// Row 0 always exists; row 1 is added only in compare mode, under the country names.
		model.addRow(new Row(0));
		if (isCompareMode()) {
			model.addRow(new Row(1));
		}
		String nameRow = (String) getResources().getText(R.string.hd_indicators);
		Column column = new Column(0);
		model.addColumn(column);

		// In compare mode the indicators label moves to row 1 and the top-left cell stays empty,
		// so the label sits on the row just above the indicator names.
		if (!isCompareMode()) {
			Cell firstRowCell = new CellString(nameRow);
			firstRowCell.setStyle(StyleLRed.createFirstCellStyle());
			model.setCell(firstRowCell, 0, 0);
		} else {
			Cell firstRowCell = new CellString("");
			firstRowCell.setStyle(StyleLRed.createFirstCellStyle());
			model.setCell(firstRowCell, 0, 0);
			Cell firstRowCell2 = new CellString(nameRow);
			firstRowCell2.setStyle(StyleLRed.createFirstCellStyle());
			model.setCell(firstRowCell2, 1, 0);
		}
	}


	/**
	 * dummy
	 */
	protected void getCountryCount() {
	}

	/**
	 * Creates list of countries to draw.
	 */
	public void createCountryList() {
		// Single mode uses an immutable one-element list of the current country.
		comparedCountries = isCompareMode() ? getCountries() : Collections
				.singletonList(getCurrentCountry());
	}

	@Override
	protected void initDataTable() {

		// The column map is cleared before it is refilled, because it must describe only the
		// columns built in this pass.
		synchronized (this) {
			columnsByCountryAndDate.clear();

			// Column 0 holds the indicator names, so data columns start at 1.
			int column = 1;
			createCountryList();

			TableModelInterface model = getTableView().getModel();

			Style cStyle = StyleLRed.createLRedOtherColumn(this, 50);

			String[] header = getYears();
			Translator defTranslator = new IndicatorValueTranslator(Indicator.DEF_UNIT);

			this.createTableHeader();

			column = 1;
			for (int n = 0; n < comparedCountries.size(); ++n) {
				Country country = comparedCountries.get(n);

				// The column counter keeps running across countries. With three years and two
				// countries, the first country gets columns 1 to 3 and the second 4 to 6, and the
				// graph column becomes 7.
				for (int i = 0; i < header.length; ++i, ++column) {
					setColumn(country.getId(), DateRange.get(getYears()[i]), column);
					Column col = new Column(column);
					col.setStyle(cStyle);
					col.setTranslator(defTranslator);
					model.addColumn(col);

					if (!isCompareMode()) {
						String cellText = header[i];

						Style cStyle2 = StyleLRed.createHeaderCellStyle(this, 50, true, false);
						CellString cell = new CellString(cellText);
						cell.setTranslator(new StringTranslator());
						cell.setStyle(cStyle2);
						model.setCell(cell, 0, column);
					} else {
						String cellText1 = country.getName();
						String cellText2 = (String) getResources().getText(R.string.hd_most_recent_value);

						// The last style argument is true for every country after the first.
						Style cStyle2Top = StyleLRed.createHeaderCellStyle(this, 50, true, n > 0);
						Style cStyle2Bottom = StyleLRed.createHeaderCellStyle(this, 50, false, n > 0);

						CellString cellTop = new CellString(cellText1);
						cellTop.setTranslator(new StringTranslator());
						cellTop.setStyle(cStyle2Top);
						model.setCell(cellTop, 0, column);

						CellString cellBottom = new CellString(cellText2);
						cellBottom.setTranslator(new StringTranslator());
						cellBottom.setStyle(cStyle2Bottom);
						model.setCell(cellBottom, 1, column);
					}
				}

				if (isCompareMode()) {
					// Most recent value goes to the country's first column.
					int defaultColumn = getColumn(country.getId(), DateRange.get(getYears()[0]));
					setColumn(country.getId(), DateRange.getByYear(MRVSupport.getMRVInt()), defaultColumn);
				}
			}

			// Added column to contain Icon for the graph button
			int indexLastColumn = addColumnForGraph(model);

			initColumnZero(indexLastColumn);
			getTableView().setStyle(StyleLGray.createLGrayDefault(this, getTableView().getStyle()));
			if (isCompareMode()) {
				model.getRow(0).getStyle().setStyleBorder(StyleLRed.createHeaderRowStyleBorder(this, 0));
				model.getRow(1).getStyle().setStyleBorder(StyleLRed.createHeaderRowStyleBorder(this, 1));

				// Posted so the repaint with the new header borders happens on the UI thread after
				// the current work is done.
				getTableView().post(new Runnable() {

					public void run() {
						getTableView().invalidate();
					}
				});
			}
		}
	}

	/**
	 * Add column for icon graph
	 * 
	 * @param model
	 * @return index of last column or -1 if column was not added
	 */
	protected int addColumnForGraph(TableModelInterface model) {
		// The new column's index is the current column count, so it is appended after every year
		// column.
		int indexLastColumn = model.getColumnCount();

		Column col = new Column(indexLastColumn);
		Style style = StyleLRed.createLRedOtherColumn(this, StyleLRed.COLUMN_WIDTH_VALUES);
		col.setStyle(style);

		model.addColumn(col);
		// The graph column gets empty header cells, two of them in compare mode, so the header
		// rows stay complete.
		model.setCell(new CellString(""), 0, col.getPosition());
		if (isCompareMode()) {
			model.setCell(new CellString(""), 1, col.getPosition());
		}
		return indexLastColumn;
	}

	public void initColumnZero(int indexLastColumn) {

		TableModelInterface model = getTableView().getModel();

		Style style = StyleLRed.createLRedFirstColumn(this);
		model.getColumn(0).setStyle(style);

		// The style builder supplies each header row's current dimension, so the new head style
		// keeps that size.
		Style defRow = getTableView().getStyleBuilder().build(null, null, getTableView().getModel().getRow(0));
		model.getRow(0).setStyle(StyleLRed.createLRedHead(this, defRow.getDimension()));
		if (isCompareMode()) {
			Style defRow2 = getTableView().getStyleBuilder().build(null, null, getTableView().getModel().getRow(1));
			model.getRow(1).setStyle(StyleLRed.createLRedHead(this, defRow2.getDimension()));
		}
		// Indicator rows come after the header rows, and each one gets its graph cell in
		// indexLastColumn.
		addIndicators(getQuery().getIndicators(), indexLastColumn);
	}

	protected void addIndicators(List<Indicator> indicatorsList, final int indexLastColumn) {
		// The copy is kept as a fallback. If sorting or config ordering leaves an empty list, the
		// original indicators are added back in their given order.
		List<Indicator> listIndic = new ArrayList<Indicator>(indicatorsList);

		List<Indicator> sortIndicators = indicatorsList;

		if (Config.getSection() == WorldbankApplication.Section.AQ) {
			sortIndicators = sortIndicators(sortIndicators);
		} else if (!getQuery().isFavorite()) {
			sortIndicators = Config.get().orderIndicators(sortIndicators);
		}

		if (sortIndicators.size() == 0) {
			sortIndicators.addAll(listIndic);
		}

		TableModelInterface model = getTableView().getModel();
		// Rows start right after the header, at 1 or 2.
		int rowPosition = model.getRowCount();
		for (Indicator indicator : sortIndicators) {
			model.addRow(new Row(rowPosition));
			// Maps the indicator id to this row so getRow can place incoming values.
			this.setRow(indicator.getId(), rowPosition);
			Cell cell;
			boolean isBold = indicator.isBold();

			// Category entries get id 0, a hidden button and always a bold style, so getIdByRow
			// reports 0 for them.
			if (indicator instanceof Category) {
				cell = new CellStringButtonClicable(0, "");
				((CellStringButtonClicable) cell).setVisibleButton(View.INVISIBLE);
				cell.setValue(indicator.getName());
				isBold = true;
			} else {
				cell = new CellStringButtonClicable(indicator.getId(), indicator
						.getCode());
				cell.setValue(indicator.getName());
			}

			if (isBold) {
				cell.setStyle(StyleLRed.createBoldCellStyle());
			}

			model.setCell(cell, rowPosition, 0);

			addCellForGraph(model, indexLastColumn, rowPosition, indicator);

			++rowPosition;
		}
	}

	private List<Indicator> sortIndicators(List<Indicator> listIndicator) {
		List<Indicator> sortIndicators = new ArrayList<Indicator>();
		sortIndicators.addAll(listIndicator);

		// Sorts a copy by comparable name with a locale collator, leaving the caller's list
		// untouched.
		final Collator collator = Utils.createCollatorByLocale(BasicActivity.locale);

		Collections.sort(sortIndicators, new Comparator<Orderable>() {
			public int compare(Orderable lhs, Orderable rhs) {
				return collator.compare(lhs.getComparableName(), rhs.getComparableName());
			}
		});
		return sortIndicators;
	}

	private void addCellForGraph(TableModelInterface model, final int indexLastColumn, int rowPosition,
			Indicator indicator) {
		// Skipped when no graph column exists. Category rows get a plain empty cell, and other
		// rows get a clickable cell carrying the indicator id.
		if (indexLastColumn >= 0) {
			Style style = new Style();
			style.setStyleImageBG(StyleLRed.getDiagramIcon(this));
			Cell cell = (indicator instanceof Category) ? new CellString() : new CellStringClickable(
					indicator.getId());
			model.setCell(cell, rowPosition, indexLastColumn);
		}
	}

	/**
	 * Creates intent to select another countries. Depends on the mode.
	 */
	protected Intent createSelectCountryIntent(boolean compare) {
		// The query is cloned so the mode change does not alter this activity's own query.
		CommonCustomQuery arg = CustomQueryManager.get().clone(getQuery());
		arg.setCompareMode(compare ? CommonCustomQuery.CompareMode.COMPARE
				: CommonCustomQuery.CompareMode.DONT_COMPARE);
		Intent intent = BasicDataDisplayActivity.getIntentForSendQuery(this, arg, SingleSelectCompareActivity.class);
		intent.putExtra("first_row_position", getTableView().getFirstRowPosition());
		return intent;
	}

	@Override
	public void compareItemOnClick() {
		CommonCustomQuery arg = CustomQueryManager.get().clone(getQuery());
		arg.setCompareMode(CommonCustomQuery.CompareMode.COMPARE);
		Intent intent = BasicDataDisplayActivity.getIntentForSendQuery(this, arg, SingleSelectCompareActivity.class);
		intent.putExtra("first_row_position", getTableView().getFirstRowPosition());
		startActivity(intent);
	}

	@Override
	public void countryItemOnClick() {
		CommonCustomQuery arg = CustomQueryManager.get().clone(getQuery());
		// A comparing query is switched to EDIT_CURRENT_COUNTRY in the clone; any other mode is
		// passed on unchanged.
		if (arg.getCompareMode().equals(CommonCustomQuery.CompareMode.COMPARE)) {
			arg.setCompareMode(CommonCustomQuery.CompareMode.EDIT_CURRENT_COUNTRY);
		}
		Intent intent = BasicDataDisplayActivity.getIntentForSendQuery(this, arg, SingleSelectCompareActivity.class);
		intent.putExtra("first_row_position", getTableView().getFirstRowPosition());
		startActivity(intent);

	}

	/**
	 * Returns null when the country has no column map or the date range has no column.
	 */
	protected Integer getColumn(int countryId, DateRange dateRange) {
		Map<DateRange, Integer> byDate = columnsByCountryAndDate.get(countryId);
		return byDate == null ? null : byDate.get(dateRange);
	}

	/**
	 * The per-country map is created on first use, and a later call with the same date range
	 * overwrites the column.
	 */
	protected void setColumn(int countryId, DateRange dateRange, int column) {
		Map<DateRange, Integer> byDate = columnsByCountryAndDate.get(countryId);
		if (byDate == null) {
			byDate = new HashMap<DateRange, Integer>();
			columnsByCountryAndDate.put(countryId, byDate);
		}
		byDate.put(dateRange, column);
	}

	protected int getIdByRow(int row) {
		// Returns the indicator id from column 0. It gives -1 when that cell is not a button cell
		// and stays 0 when reading the cell throws, with the error logged.
		int id = 0;
		try {
			Cell c = getTableView().getModel().getCell(row, 0);
			id = (c instanceof CellStringButtonClicable) ? ((CellStringButtonClicable) c).getId() : -1;
		} catch (Exception e) {
			Log.e("TableView", Log.getStackTraceString(e));
		}
		return id;
	}

	@Override
	protected boolean isCompareMode() {
		return getQuery().isCompareMode();
	}

	@Override
	protected void queryValue(int row, int column, TableModelInterface model, boolean saveValue) {
	}

	@Override
	protected Integer getColumn(IndicatorValue indicatorValue) {
		return getColumn(indicatorValue.getCountryId(), indicatorValue.getDate());
	}

	@Override
	protected boolean isMostRecent(IndicatorValue indicatorValue) {
		// Outside compare mode this is always false. In compare mode any value whose date is not
		// the last date range counts as most recent; with ranges for three years, only values
		// dated the last year are not.
		return isCompareMode() && !indicatorValue.getDate().equals(getDateRanges().get(getDateRanges().size() - 1));
	}

	@Override
	public int getHeightCapPx() {
		// Pixel height of the frozen header: row 0, plus row 1 in compare mode.
		int val = getTableView().getRowHeight(0);
		if (isCompareMode()) {
			val = val + getTableView().getRowHeight(1);
		}
		return val;
	}

	@Override
	public int getHeightCapRow() {
		return !isCompareMode() ? 1 : 2;
	}

	@Override
	protected void setRow(int id, int iRow) {
		// rowByIndicator maps indicator id to model row; getRow looks values up by their indicator
		// id.
		rowByIndicator.put(id, iRow);
	}

	@Override
	protected Integer getRow(IndicatorValue indicatorValue) {
		return rowByIndicator.get(indicatorValue.getIndicatorId());
	}
}
