/*
 * Displays one indicator as a table with one row per country of the current query and one column
 * per year, plus an extra column of clickable cells per country. initDataTable builds the header
 * row, the country column and the year columns, and fills the country-to-row and date-to-column
 * maps. getRow and getColumn(IndicatorValue) use those maps to find the cell for a value.
 * refreshTable asks CacheManager for the values of the query's countries, the current indicator
 * and the date ranges. shiftCurrentEntityQuery switches the indicator, then rebuilds the title,
 * the table, the data and the controller in that order.
 */
package com.almeza.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dravera.ui.table.CellString;
import com.dravera.ui.table.Column;
import com.dravera.ui.table.Row;
import com.dravera.ui.table.controller.ControllerInterface;
import com.dravera.ui.table.model.IDataSource;
import com.dravera.ui.table.model.LazyloadTableModel;
import com.dravera.ui.table.model.TableModelInterface;
import com.dravera.ui.table.style.Style;
import com.dravera.ui.table.translator.StringTranslator;
import com.dravera.ui.table.translator.Translator;
import com.almeza.common.beans.Country;
import com.almeza.common.beans.DateRange;
import com.almeza.common.beans.Indicator;
import com.almeza.common.beans.IndicatorValue;
import com.almeza.common.beans.Unit;
import com.almeza.common.cache.CacheManager;
import com.almeza.common.cache.CommonCountryCollection;
import com.almeza.common.cell.CellStringButtonClicable;
import com.almeza.common.cell.CellStringClickable;
import com.almeza.common.config.Config;
import com.almeza.common.database.CommonCustomQuery;
import com.almeza.common.database.CustomQueryManager;
import com.almeza.common.style.StyleLRed;
import com.almeza.common.table.IndicatorValueTranslator;
import com.almeza.common.table.event.CellCountryClickController;
import com.almeza.common.util.MetadataManager;
import com.almeza.common.window.IndicatorHelpWindow;

import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * It is activity to display table with indicator compare data
 */
public class IndicatorCompareActivity extends AbstractCompareActivity
implements IDataSource {
    /**
     * Maps each table row index to the Country shown in it. Rows start at 1 because row 0 is the
     * header.
     */
    protected HashMap<Integer, Country> countryRow = new HashMap<Integer, Country>();
    /**
     * Maps each date range to its table column. Year columns start at 1 because column 0 holds
     * country names.
     */
    protected Map<DateRange,Integer> columnByDate = new HashMap<DateRange, Integer>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after the base onCreate because setController reads the model already registered on
        // the table view's current controller.
        setController();
        // Made visible here; the advanced subclass hides it again after this call.
        Button b = (Button) findViewById(R.id.mapButton);
        b.setVisibility(View.VISIBLE);
    }

    @Override
    protected void setController() {
        // The click controller takes over the data source of the current controller, so the
        // lazy-loading model keeps serving cells after the swap.
        ControllerInterface controller = new CellCountryClickController(
                this, getQuery());
        controller.registerDatasource(getTableView().getController()
                .getTableModel());
        getTableView().setController(controller);
        getTableView().setEnableSaving();
        // Scrolls to the row given by the "first_row_position" extra, or to row 0 when the extra
        // is absent.
        getTableView().setFirstRowPosition(getIntent().getIntExtra(
                "first_row_position", 0));
    }

    @Override
    public void createTitleHeader() {
        super.createTitleHeader();
        TextView title = ((TextView) findViewById(R.id.title_textview1));
        title.setText(getCurrentIndicator().getName());
        // With fewer than two indicators there is nothing to navigate to, so the buttons are
        // hidden.
        if (getIndicators().size() < 2) {
            setVisibleNavigationButtons(View.GONE);
        }
        TextView underTitle = ((TextView) findViewById(R.id.under_title));
        // Hides the subtitle when it only repeats the indicator name shown as the title.
        if (title.getText().equals(underTitle.getText()))
            underTitle.setVisibility(View.GONE);
    }

    @Override
    public String getTableTitle() {
        return getCurrentIndicator().getName();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        getTableView().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            getTableView().onRestoreInstanceState(savedInstanceState);
            // If the indicator help popup was the last metadata shown, onClickInfo1 opens it again
            // after the restore.
            if (MetadataManager.getType() == MetadataManager.MetadataType.FIRST_HEADER)
                onClickInfo1();
        }
    }

    @Override
    public void indicatorItemOnClick() {
        Intent intent = new Intent();
        // Period and scroll position are passed through static setters on ByIndicatorActivity, so
        // they must be set before startActivity.
        ByIndicatorActivity.setPeriod(getQuery().getPeriod());
        ByIndicatorActivity.setFirstRowPosition(getTableView().getFirstRowPosition());

        intent.setClass(this, ByIndicatorActivity.class);
        startActivity(intent);
    }

    @Override
    protected void createTable() {
        super.createTable();
        // Registers a LazyloadTableModel that has this activity as its IDataSource.
        getTableView().getController().registerDatasource(new LazyloadTableModel(this)); // Lazy loading
    }

    @Override
    public void onStart() {
        super.onStart();
        getTableView().requeryVisibleCells();
        // Keeps column 0, the country names, fixed while the year columns scroll.
        getTableView().setFixedColumns(1);
        // Runs on every start; the advanced subclass shows the buttons again afterwards when it
        // has more than one indicator.
        setVisibleNavigationButtons(View.GONE);
    }


    @Override
    public void refreshTable() {
        super.refreshTable();
        // Values are requested in background mode and come back through the inherited dispatcher.
        CacheManager.get().queryValues(CommonCountryCollection.get(getQuery().getCountries().getCountries()), getCurrentIndicator().getId(), getDateRanges(), dispatcher, CacheManager.QueryMode.BACKGROUND);
    }

    @Override
    protected void initDataTable() {
        // Both maps are cleared first because this method runs again on every indicator shift, and
        // stale entries would put values in the wrong cells.
        countryRow.clear();
        columnByDate.clear();
        TableModelInterface model = getTableView().getModel();
        Row row = new Row(0);
        row.setStyle(StyleLRed.createLRedHead(this, getTableView()
                .getStyleBuilder().build(null, null, row).getDimension()));
        model.addRow(row);
        Column col = new Column(0);
        col.setStyle(StyleLRed.createLRedFirstColumn(this));
        model.addColumn(col);
        String countiresHeader = getString(R.string.table_header_countries);
        CellString firstCell = new CellString(countiresHeader);
        firstCell.setStyle(StyleLRed.createFirstCellStyle());
        model.setCell(firstCell, 0, 0);

        // All year columns share one translator built from the indicator's default unit.
        Unit currentUnit = getCurrentIndicator().DEF_UNIT;
        Translator trans = new IndicatorValueTranslator(currentUnit);
        // Year i goes to column i + 1. For years {"2010","2011"} that gives columns 1 and 2, and
        // the graph column then gets index 3.
        String[] header = getYears();
        for (int i = 0; i < header.length; i++) {
            Column column = new com.dravera.ui.table.Column(i + 1);
            column.setStyle(StyleLRed.createLRedOtherColumn(this, 70));
            column.setTranslator(trans);
            model.addColumn(column);
            String headerText = header[i];
            CellString cell = new CellString(headerText);
            model.setCell(cell, 0, i + 1);
            // Header cells get their own StringTranslator rather than the column's value
            // translator.
            cell.setTranslator(new StringTranslator());
        }

        // Returns -1 when no graph column is added, and addCellForGraph then adds no cells.
        int indexLastColumn = addColumnForGraph(model);

        List<Country> countries = getQuery().getCountries().getCountries();
        // Outside section AQ, countries are sorted by name with the locale's collator. In AQ the
        // query's order is kept.
        if (Config.getSection() != WorldbankApplication.Section.AQ) {
            final Collator collator = Collator.getInstance(locale);
            Collections.sort(countries, new Comparator<Country>() {
                @Override
                public int compare(Country object1, Country object2) {
                    return collator.compare(object1.getName(), object2.getName());
                }
            });
        }

        int i = 0;
        for (Country c : countries) {
            // Maps the country id to row i + 1 so that getRow can place the values for that
            // country.
            setRow(c.getId(), i + 1);
            model.addRow(new Row(i + 1)); // create new row
            int cellId = c.getId();
            String cellCountryCode = c.getCode();
            CellStringButtonClicable cell = new CellStringButtonClicable(cellId, cellCountryCode);
            cell.setValue(c.getName());
            model.setCell(cell, i + 1, 0);
            for (int j = 0; j < getYears().length; j++) {
                // Maps the date range of year j to column j + 1.
                setColumn(DateRange.get(getYears()[j]), j + 1);
            }

            addCellForGraph(model, indexLastColumn, i, c);
            countryRow.put(i + 1, c);
            i++;

        }
        // With a single year, every query date range that has no column falls back to that year's
        // column. For years {"2015"}, any other range also maps to column 1.
        if (getYears().length == 1) {
            Integer defaultColumn = getColumn(DateRange.get(getYears()[0]));
            for (DateRange date : getDateRanges()) {
                if (defaultColumn != null && getColumn(date) == null) {
                    setColumn(date, defaultColumn);
                }
            }
        }
    }

    /**
     * Puts a clickable cell for the country in the graph column. Does nothing when indexLastColumn
     * is negative.
     */
    private void addCellForGraph(TableModelInterface model, int indexLastColumn, int i, Country c) {
        CellStringClickable cellLast;
        if (indexLastColumn >= 0) {
            cellLast = new CellStringClickable(c.getId(), c.getCode());
            model.setCell(cellLast, i + 1, indexLastColumn);
        }
    }

    /**
     * Appends a column at index getColumnCount() with an empty header cell and returns that index.
     */
    protected int addColumnForGraph(TableModelInterface model) {
        int indexLastColumn = model.getColumnCount();
        Column colLast = new com.dravera.ui.table.Column(indexLastColumn);
        Style last = StyleLRed.createLRedOtherColumn(this, StyleLRed.COLUMN_WIDTH_VALUES);
        colLast.setStyle(last);
        model.addColumn(colLast);
        CellString cellLast = new CellString("");
        model.setCell(cellLast, 0, indexLastColumn);
        return indexLastColumn;
    }

    protected Integer getColumn(DateRange dateRange) {
        return columnByDate.get(dateRange);
    }

    protected void setColumn(DateRange dateRange, int columnId) {
        columnByDate.put(dateRange, columnId);
    }

    @Override
    protected void setRow(int id, int rowId) {
        rowByCountries.put(id, rowId);
    }

    @Override
    protected Integer getRow(IndicatorValue indicatorValue) {
        return rowByCountries.get(indicatorValue.getCountryId());
    }

    @Override
    protected void queryValue(int row, int column, TableModelInterface tableModel, boolean inUIThread) {
    }

    @Override
    protected boolean isCompareMode() {
        return false;
    }

    @Override
    protected Integer getColumn(IndicatorValue value) {
        // Looks up the column by the value's date. Returns null when that date range has no
        // column.
        return getColumn(value.getDate());
    }

    @Override //displays right menu
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        menu.findItem(R.id.menu_indicator).setVisible(true);
        menu.findItem(R.id.menu_pivot).setVisible(false);
        menu.findItem(R.id.menu_displaymode).setVisible(false);
        return true;
    }

    @Override
    protected boolean isMostRecent(IndicatorValue indicatorValue) {
        return ! indicatorValue.getDate().equals(getDateRanges().get(getDateRanges().size() - 1));
    }

    /**
     * Anchors the help popup on help_button1 for calls that have no clicked view, such as after a
     * restore.
     */
    public void onClickInfo1() {
        onClickInfo1(findViewById(R.id.help_button1));
    }

    public void onClickInfo1(View v) {
        // Records FIRST_HEADER so that onRestoreInstanceState can reopen this popup.
        MetadataManager.setType(MetadataManager.MetadataType.FIRST_HEADER);
        Indicator ind = CacheManager.get().getIndicatorById(getCurrentIndicator().getId());
                new IndicatorHelpWindow(v, ind).showPopup(false);
    }

    @Override
    public void mapButtonOnClick(View v) {
        // Builds an unnamed query with the same countries, indicators and period, copies the
        // current indicator code, and opens that query in map view.
        CommonCustomQuery newQuery = CustomQueryManager.get().createQuery("", getQuery().getCountries(), getQuery().getIndicators(), getQuery().getPeriod());
        String current = getQuery().getIndicatorCollection().getCurrentCodeIndicators();
        newQuery.getIndicatorCollection().setCurrentCodeIndicators(current);
        // The special range flag is true when the period's end year equals MRVSupport.getMRVInt().
        GraphicsActivity.setSpecialRange(newQuery, getQuery().getPeriod().getEnd().getYear() == MRVSupport.getMRVInt());
        BasicDataDisplayActivity.showQuery(this, newQuery, CommonCustomQuery.CommonViewType.get(CommonCustomQuery.CommonViewType.ViewTypeName.MAP, false));
    }

    @Override
    public int getHeightCapPx() {
        // The top cap is one row, the header row, and its height in pixels.
        return getTableView().getRowHeight(0);
    }

    @Override
    public int getHeightCapRow() {
        return 1;
    }

    @Override
    public void shiftCurrentEntityQuery(int shift) {
        WorldbankApplication.isFirstStorageIsFullDialog = true;
        CustomQueryManager.get().getCustomQueries();

        List<Indicator> listRealIndicators = getOnlyIndicators();
        // After rotating by -shift, the element at the old index is the indicator shift places
        // further on, wrapping around. For [A,B,C] with B current and shift 1, the list becomes
        // [B,C,A] and index 1 gives C.
        int index = listRealIndicators.indexOf(getCurrentIndicator());
        Collections.rotate(listRealIndicators, -shift);
        getQuery().setCurrentCodeIndicators(listRealIndicators.get(index).getCode());

        CustomQueryManager.get().getCustomQueries();

        // setController runs last so the new controller takes the model of the rebuilt table.
        createTitleHeader();
        clearTable();
        initDataTable();
        refreshTable();
        setController();
    }
}
