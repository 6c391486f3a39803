/*
 * Base screen that shows indicator values in a year-column table and lets a subclass decide which
 * values go in which cells. Setup builds the table in a fixed order: header, table view, year
 * labels, style, then data. Empty cells ask the subclass to query a value, and
 * PackageValueResultDispatcher writes returned values into the cells chosen by getRow and
 * getColumn. Export rebuilds the table in an offscreen layout by switching findViewById to it. It
 * then copies the cells already loaded and restores the on-screen table afterwards. Shifting the
 * year interval rewrites the query period and rebuilds the table contents.
 */
package com.almeza.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.LinearLayout;

import com.lib.prognoz.email.EmailUtils;
import com.dravera.ui.table.Cell;
import com.dravera.ui.table.CellString;
import com.dravera.ui.table.model.IDataSource;
import com.dravera.ui.table.model.TableModelInterface;
import com.dravera.ui.table.style.Style;
import com.dravera.ui.table.translator.StringTranslator;
import com.dravera.ui.table.view.TableView;
import com.almeza.common.beans.CommonDatePeriod;
import com.almeza.common.beans.DateRange;
import com.almeza.common.beans.IndicatorValue;
import com.almeza.common.beans.Unit;
import com.almeza.common.cache.ActivityResultDispatcher;
import com.almeza.common.cache.CacheManager;
import com.almeza.common.cache.IResultDispatcher;
import com.almeza.common.cell.CellStringClickable;
import com.almeza.common.cell.CellStringExtended;
import com.almeza.common.config.Config;
import com.almeza.common.config.GlobalCfg;
import com.almeza.common.config.Interval;
import com.almeza.common.config.TimeInterval;
import com.almeza.common.database.CommonCustomQuery;
import com.almeza.common.database.CustomQueryManager;
import com.almeza.common.screenshot.TableExportable;
import com.almeza.common.style.StyleLRed;
import com.almeza.common.table.IndicatorValueTranslator;
import com.almeza.common.window.HelpWindow;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public abstract class AbstractCompareActivity extends BasicDataDisplayActivity
		implements IDataSource, TableExportable {

	/** Перечень сравниваемых показателей в стране */
	private TableView table;

	/**
	 * Year labels for the header: a single "MRV" in compare mode, the years of the configured
	 * interval, or every year from first to last with MRV handling.
	 */
	private String[] years;

	/**
	 * While true, findViewById searches exportTableView instead of the activity layout, so the
	 * create and init methods build against the offscreen layout.
	 */
	private boolean isExportMode = false;

	// Cell

	private static final Cell DEFAULT_CELL = new CellString("");

	static {
		// The translator is set once on the shared cell that getDefaultCell returns for every
		// position.
		DEFAULT_CELL.setTranslator(new StringTranslator());
	}

	@Override
	public void onBackPressed() {

		// Back first closes the help window when it is visible, and only leaves the screen
		// otherwise.
		if (isShowingMetadata()) {
			HelpWindow.dissmiss(this);
		} else {
			super.onBackPressed();
		}
	}

	private boolean isShowingMetadata() {
		// This goes through the overridden findViewById, so during export it searches the
		// offscreen layout.
		View metadata = findViewById(R.id.help_view_window);
		return metadata != null && metadata.getVisibility() == View.VISIBLE;
	}

	private View exportTableView = null;

	/**
	 * Replaced with a new random UUID each time clearTable runs.
	 */
	private UUID pageHashCode = UUID.randomUUID();

	void clearQueiredRows() {
		// Called after refreshing or clearing the table and on both sides of an export render.
		queriedRows = new SparseArray<>();
	}

	private SparseArray<Boolean> queriedRows = new SparseArray<>();

	/**
	 * Cached visible row range, widened by updateVisibleRows so that it covers rows that have been
	 * touched.
	 */
	private Pair<Integer, Integer> visibleRows = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.compare);

		// createTable must run before the style and data steps because they read the table through
		// getTableView.
		initialize();

	}

	public void initialize() {
		createTitleHeader();
		createTable();
		createCapTable();
		initStyleTable();
		initDataTable();
	}

	@Override
	public void export(IExportRenderer renderer) {

		// The current view and model are kept so export can copy the loaded cells and the finally
		// block can restore the view.
		TableView tableView = getTableView();
		TableModelInterface tableModel = tableView.getController()
				.getTableModel();

		try {

			// The flag is set before inflating, so createTable's lookup returns the offscreen
			// TableView and setTableView swaps it in.
			isExportMode = true;

			clearQueiredRows();

			LayoutInflater li = LayoutInflater.from(this);
			exportTableView = li.inflate(R.layout.compare, null);

			createTitleHeader();
			createTable();
			createCapTable();
			initStyleTable();
			// Copies the cells already shown into the new model, so the export contains the values
			// loaded so far.
			initDataTable(tableModel);

			renderer.render();

			clearQueiredRows();

		} catch (Exception e) {
			// Failures are only logged; the finally block still restores the on-screen table.
			Log.e(TableView.class.getSimpleName(),
					Log.getStackTraceString(e));
		} finally {

			// Runs on both success and failure, so findViewById and getTableView point back at the
			// activity's own views.
			isExportMode = false;
			exportTableView = null;

			setTableView(tableView);

		}
	}

	@Override
	public void shiftCurrentEntityQuery(int val) {
		WorldbankApplication.isFirstStorageIsFullDialog = true;
	}

	@Override
	public View findViewById(int id) {
		return (isExportMode ? exportTableView.findViewById(id) : super
                .findViewById(id));
	}

	@Override
	protected void onStart() {
		super.onStart();
		updateTreeNavigation(this, getQuery());
	}

	// Indicator

	@Override
	public void queryCell(int row, int column, TableModelInterface tableModel) {
		// Column 0 is never passed to queryValue.
		if (column != 0)
			queryValue(row, column, tableModel, false);
	}

	public void loadAllCells(boolean isUiThread) {
		TableModelInterface model = getTableView().getModel();
		int count = model.getRowCount();
		// Starts at row 1 because createTable pins row 0 as the fixed row, and asks only for
		// column 2 of each row.
		for (int i = 1; i < count; i++) {
			queryValue(i, 2, model, isUiThread);
		}
	}

	protected abstract boolean isCompareMode();

	protected abstract void initDataTable();

	protected abstract void setController();

	protected abstract void queryValue(int row, int column,
			TableModelInterface tableModel, boolean isUiThread);

	protected void createTable() {
		setTableView((TableView) findViewById(R.id.tableview));
		getTableView().setLocale(Locale.getDefault());
		// Keeps the first row in place while scrolling.
		getTableView().setFixedRow(1);
		getTableView().hideRules(true);

	}

	// shift years

	public void shiftYears(int val) {
		TimeInterval timeInt;
		WorldbankApplication.isFirstStorageIsFullDialog = true;
		// The shift is measured from the start year of the current query period.
		int startYearOld = getQuery().getPeriod().getStart().getYear();
        //If POV by topic set interval for TABLE_TOPIC
        if(Config.getGlobalCfg().getApplicationName() == GlobalCfg.ApplicationName.POV && Config.getSection() == WorldbankApplication.Section.BY_TOPIC) {
            timeInt = Config.get().getTimeCfg().getById("TABLE_TOPIC");
        } else {
            timeInt = Config.get().getTimeCfg().getById("TABLE");
        }
		Interval current = timeInt
				.getIntervalForYear(startYearOld);
		Interval interval = timeInt
				.shiftIntervalFromYear(startYearOld, val);
        // The check uses ==, so the method returns early only when shiftIntervalFromYear returns
        // the same object as getIntervalForYear.
        if (interval == current)
			return;

		String min = interval.getMinYear();
		String max = interval.getMaxYear();

		CommonDatePeriod datePerid = new CommonDatePeriod(DateRange
				.get(min), DateRange.get(max));
		// The new period spans the interval's min to max year and replaces the query's period
		// before the labels and data are rebuilt.
		getQuery().setPeriod(datePerid);

		setYears(isCompareMode());

		clearTable();
		initDataTable();

		// Read after the rebuild so that the vertical position is carried into loadVisibleTable.
		Pair<Integer, Integer> visibleRows = getTableView().getVisibleRows();

		int shiftColumn = 0;
		// A backward shift scrolls to the right-hand end. For example, 12 columns with 5 visible
		// starts at column 7. If everything fits, the result is 0 or less, so column 1 is used. A
		// forward shift starts at column 0.
		if (val < 0) {
			shiftColumn = getTableView().getModel().getColumnCount()
					- getTableView().getCountVisibleColumns();

			if (shiftColumn <= 0)
				shiftColumn = 1;
		}

		getTableView().loadVisibleTable(shiftColumn, visibleRows.first, false);

		// Redraws every cell and resets the queried rows before the subclass reinstalls its
		// controller.
		refreshTable();

		setController();

    }

	// CapTable

	protected void createCapTable() {
		setYears(isCompareMode());
	}

	protected void setYears(boolean isCompare) {
		// Compare mode ignores the query period and shows one most-recent column.
		if (isCompare) {
			years = new String[1];
			years[0] = "MRV";
		} else if (!getQuery().isAdvanced()) {
            TimeInterval timeInt;
            //If POV by topic set interval for TABLE_TOPIC
            if(Config.getGlobalCfg().getApplicationName() == GlobalCfg.ApplicationName.POV && Config.getSection() == WorldbankApplication.Section.BY_TOPIC) {
                timeInt = Config.get().getTimeCfg().getById("TABLE_TOPIC");
            } else {
                timeInt = Config.get().getTimeCfg().getById("TABLE");
            }
			// The interval is chosen from getFirstYear with the same POV/topic rule as shiftYears,
			// and its years are copied as labels.
			Interval current = timeInt
					.getIntervalForYear(getFirstYear());
			List<String> yearsList = current.getYears();
			years = new String[yearsList.size()];
			for (int i = 0; i < yearsList.size(); i++) {
				years[i] = yearsList.get(i);
			}

		} else {
			int startYear = getFirstYear();
			int endYear = getLastYear();

			// When both ends of the period are the MRV year, only the MRV label is shown.
			if ((getQuery().getPeriod().getStart().getYear() == MRVSupport.getMRVInt())
					&& (getQuery().getPeriod().getEnd().getYear() == MRVSupport
							.getMRVInt())) {
				years = new String[1];
				years[0] = MRVSupport.MRV_STR;
				return;
			}

			// For example, 2015 to 2018 gives four labels, "2015" to "2018". If the end year is
			// the MRV year, the last label becomes MRV_STR.
			int arraySize = (endYear - startYear) + 1;
			years = new String[arraySize];
			int id = 0;
			for (int i = startYear; i <= endYear; i++) {
				years[id++] = String.valueOf(i);
			}

			if (getQuery().getPeriod().getEnd().getYear() == MRVSupport
					.getMRVInt())
				years[years.length - 1] = MRVSupport.MRV_STR;
		}
	}

	protected void initStyleTable() {
		getTableView().hideRules(true);
		getTableView().setStyleBuilder(
				StyleLRed.createLRedInterlaced(this, table));
		getTableView().getStyle().setStyleBorder(
				StyleLRed.createLRedBorder(this));
		getTableView().getStyle().setBackgroundColor(
				getResources().getColor(R.color.TABLE_BACKGROUND));
	}

	/** Заполнение данных по таблицы */

	protected void initDataTable(TableModelInterface tableModel) {

		// The subclass builds a fresh model first. Then each cell of the old model is placed at
		// the same row and column, and the loop bounds come from the old model.
		initDataTable();

		TableModelInterface tableModelNew = getTableView().getModel();

		int columnCount = tableModel.getColumnCount();
		int rowCount = tableModel.getRowCount();

		for (int row = 0; row < rowCount; row++) {
			for (int column = 0; column < columnCount; column++) {
				Cell cell = tableModel.getCell(row, column);
				tableModelNew.setCell(cell, row, column);
			}
		}

	}

	@Override
	public Cell getDefaultCell(int row, int column) {
		// The same cell instance serves every empty position.
		return AbstractCompareActivity.DEFAULT_CELL;
	}

	protected void updateVisibleRows(int row, int column) {

		// The range is re-read only when nothing is cached or the row falls outside it. For
		// example, cached (0,10) with row 15 and a view reporting (3,12) becomes (3,15).
		if ((visibleRows == null) || (visibleRows.first > row)
				|| (row > visibleRows.second)) {
			Pair<Integer, Integer> rows = getTableView().getVisibleRows();

			int s = rows.first;
			int i = rows.second < row ? row : rows.second;

			visibleRows = new Pair<Integer, Integer>(s, i);
		}
	}

	// Alerts

	private static final String TO_MANY_SELECTED_ITEMS_DIALOG = "too_many_items_dialog";

	private static final int MAX_SELECTED_ITEMS = 250;

	public abstract String getTableTitle();

	private Dialog tooBigImage;

	protected void showTooBigImageDialog() {
		// The dialog is kept in a field so onSaveInstanceState can record whether it is showing.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		String messageText = (String) this.getResources().getText(
				R.string.to_many_selected_items);
		String buttonOkText = (String) this.getResources().getText(
				R.string.button_ok);

		builder.setMessage(messageText);
		builder.setCancelable(true);

		builder.setNegativeButton(buttonOkText,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});

		tooBigImage = builder.create();

		tooBigImage.show();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

		// The flag is saved only once the dialog has been created; onRestoreInstanceState shows it
		// again when the flag is true.
		if (tooBigImage != null)
			outState.putBoolean(TO_MANY_SELECTED_ITEMS_DIALOG,
					tooBigImage.isShowing());
		super.onSaveInstanceState(outState);

	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		if (savedInstanceState != null)
			if (savedInstanceState.getBoolean(TO_MANY_SELECTED_ITEMS_DIALOG))
				showTooBigImageDialog();
	}

	class PackageValueResultDispatcher extends
            ActivityResultDispatcher<Collection<IndicatorValue>> {

		public PackageValueResultDispatcher(BasicActivity activity) {
			super(activity);
		}

		public int getExpectedSize() {
			// One result is expected per date range.
			return getDateRanges().size();
		}

		@Override
		public boolean isValid() {
			return true;
		};

		@Override
		public void onStart() {
			// onStart and onFinished bracket the request with the wait indicator for this
			// activity.
			WaitHelper.addWaitProccess(AbstractCompareActivity.this);
        };

		@Override
		public void onFinished(Collection<IndicatorValue> result) {
            WaitHelper.endWaitProccess(AbstractCompareActivity.this);
        };

		@Override
		public void onPreResultReturned(Collection<IndicatorValue> values) {
        }

		@Override
		public boolean onResultReturned(Collection<IndicatorValue> values) {

			// Locks the activity so that two result batches cannot interleave their cell writes.
			synchronized (AbstractCompareActivity.this) {

				List<IndicatorValue> indicatorValues = new ArrayList<IndicatorValue>(
						values);

				// Values are applied in ascending year order, and the sort keeps the incoming
				// order for equal years.
				Collections.sort(indicatorValues,
						new Comparator<IndicatorValue>() {
							@Override
							public int compare(IndicatorValue object1,
									IndicatorValue object2) {
								return object1.getDate().getYear() < object2
										.getDate().getYear() ? -1 : object1
										.getDate().getYear() > object2
										.getDate().getYear() ? 1 : 0;
							}
						});

				for (IndicatorValue value : indicatorValues) {

					// This runs for every value, including ones later skipped for having no row or
					// column.
					onAction(Action.SERVER_QUERY, true);

					Integer columnId = getColumn(value);
					Integer rowId = getRow(value);

					// Если можно

					if (columnId == null || rowId == null)
						continue;

					// Устанавливаем данные в ячейку
					CellString cell = new CellString();
					String string;
					// A null value string shows as an empty cell.
					if(value.getValues() == null) {
						string = "";
					} else {
						string = value.getValues();
					}
					cell.setValue(string);

					// The row gets a clickable diagram cell in its last column once any value
					// arrives for it.
					setVisibleGraphCell(rowId, true);

					// Если паттерн определяется - то устанавливаем

					Unit unit = CacheManager.get()
							.getUnitByIndicatorId(value.getIndicatorId());
					// Without a known unit, the raw string is shown with no translator.
					if (unit != null) {
						IndicatorValueTranslator translator = new IndicatorValueTranslator(
								unit);
						cell.setTranslator(translator);
					}

					// Only the changed cell is redrawn, not the whole table.
					getTableView().getModel().setCell(cell, rowId, columnId);

					getTableView().refreshCell(rowId, columnId);

				}

				return (true);
			}
		}
	};

	IResultDispatcher<Collection<IndicatorValue>> dispatcher = new PackageValueResultDispatcher(
			this);

	protected Map<Integer, Integer> rowByIndicator = new HashMap<Integer, Integer>();
	protected Map<Integer, Integer> rowByCountries = new HashMap<Integer, Integer>();

	protected abstract Integer getColumn(IndicatorValue value);

	protected abstract Integer getRow(IndicatorValue value);

	@Override
	public TableView getTableView() {
		return table;
	}

	public void setTableView(TableView table) {
		this.table = table;
	}

	public String[] getYears() {
		return years;
	}

	protected abstract boolean isMostRecent(IndicatorValue value);

	protected abstract void setRow(int row, int rowid);

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		// The date-range submenu is added only outside compare mode.
		setShareItems(menu);

		menu.findItem(R.id.menu_share_emailascsv).setVisible(true);
		menu.findItem(R.id.menu_share_tellafriend).setVisible(true);
		menu.findItem(R.id.menu_share_emailscreenshot).setVisible(true);


		if (!getQuery().isCompareMode()) {
			menu.findItem(R.id.menu_datarange).setVisible(true);
			final SubMenu subMenuFile = menu.findItem(R.id.menu_datarange)
					.getSubMenu();
            // The interval list comes from the default configuration, except for POV by topic,
            // which uses TABLE_TOPIC.
            List<Interval> intervals = Config.get().getTimeCfg().getById(Config.DEFAULT_INTERVAL).getIntervals();
            //If POV by topic set interval for TABLE_TOPIC
            if(Config.getGlobalCfg().getApplicationName() == GlobalCfg.ApplicationName.POV && Config.getSection() == WorldbankApplication.Section.BY_TOPIC) {
                intervals = Config.get().getTimeCfg().getById("TABLE_TOPIC").getIntervals();
            }

			// Captured so the listener can pass the activity rather than itself to showQuery.
			AbstractCompareActivity activity = this;

			// Entries are added in reverse configuration order. Each item's id is its start year
			// parsed as an int, so a non-numeric min year throws.
			for (int i = intervals.size() - 1; i >= 0; i--) {
				final String startYearStr = intervals.get(i).getMinYear();
				final String endYearStr = intervals.get(i).getMaxYear();

				MenuItem item = subMenuFile.add(0, Integer.parseInt(startYearStr), 0,
						startYearStr + " - " + endYearStr);

				item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						// Works on a clone so the current query is unchanged. The clone opens in a
						// new screen and this screen finishes.
						CommonCustomQuery query = CustomQueryManager.get().clone(getQuery());
						CommonDatePeriod period = new CommonDatePeriod(DateRange
								.get(startYearStr), DateRange.get(endYearStr));
						query.setPeriod(period);
						showQuery(activity, query, query.getCurrentViewType());
						finish();
						return true;
					}

				});
			}
		}
		return true;
	}

	@Override
	protected void tellaFriendOnClick() {
		// Requests the values for all rows before the table is sent.
		loadAllCells(true);
		EmailUtils.sendHtml(getBaseContext(), table, getTableTitle());
	}

	@Override
	protected void emailascsv() {
		loadAllCells(true);
		EmailUtils.sendCsv(getBaseContext(), table, getTableTitle());
	}

	@Override
	public LinearLayout getLayoutForExport() {
		LinearLayout layoutForExport = (LinearLayout) findViewById(R.id.layout_for_export);
		return layoutForExport;
	}

	@Override
	public LinearLayout getTitlePanel() {
		LinearLayout capTable = (LinearLayout) findViewById(R.id.layout_cap_table);
		return capTable;
	}

	public void refreshTable() {
		TableModelInterface tableModel = getTableView().getModel();
		int tableModelColumnCount = tableModel.getColumnCount();
		int tableModelRowCount = tableModel.getRowCount();
		// Redraws column by column, then forgets the queried rows so cells can be requested again.
		for (int c = 0; c < tableModelColumnCount; c++) {
			for (int r = 0; r < tableModelRowCount; r++) {
				getTableView().refreshCell(r, c);
			}
		}
		clearQueiredRows();
	}

	private void updateUUID() {
		pageHashCode = UUID.randomUUID();
	}

	public void clearTable() {
		TableModelInterface tableModel = getTableView().getModel();
		int tableModelColumnCount = tableModel.getColumnCount();
		int tableModelRowCount = tableModel.getRowCount();
		for (int c = 0; c < tableModelColumnCount; c++) {
			for (int r = 0; r < tableModelRowCount; r++) {
				// Clears each cell and its row; the column is cleared after all of its rows.
				tableModel.clearCell(r, c);
				tableModel.clearRow(r);
			}
			tableModel.clearColumn(c);
		}
		clearQueiredRows();
		// A new page UUID marks the cleared table.
		updateUUID();
	}

	protected void setVisibleGraphCell(int row, boolean val) {
		TableModelInterface tableModel = getTableView().getModel();
		// The cast requires the cell in the last column to be a CellStringExtended.
		CellStringExtended cell = (CellStringExtended) tableModel.getCell(row,
				(tableModel.getColumnCount()) - 1);
		if (val) {
			// The replacement keeps the old cell's id and code, adding a diagram icon background
			// and click handling.
			CellStringClickable cellNew = new CellStringClickable(
					cell.getId(), cell.getCode());
			Style style = new Style();
			style.setStyleImageBG(StyleLRed.getDiagramIcon(this));
			cellNew.setStyle(style);
			tableModel.setCell(cellNew, row, tableModel
					.getColumnCount() - 1);
		} else {
			// Turning the cell off puts back a plain extended cell with the same id and code.
			CellStringExtended cellNew = new CellStringExtended(cell
					.getId(), cell.getCode());
			tableModel.setCell(cellNew, row, tableModel.getColumnCount() - 1);
		}
		getTableView().refreshCell(row, tableModel.getColumnCount() - 1);
	}


	private String currentTopic;

	@Override
	protected void onPause() {
		super.onPause();
		// The topic is stored on pause and written back on resume if it was set.
		currentTopic = Config.getTopic();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (currentTopic != null){
			Config.setTopic(currentTopic);
		}
		// Every resume redraws the whole table and resets the queried rows.
		refreshTable();
	}
}
