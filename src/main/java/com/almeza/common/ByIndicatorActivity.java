/*
 * Lets the user pick an indicator in two steps: a list of topics filtered by a search field, then
 * that topic's categories and indicators, where tapping an indicator opens a data table for it.
 * Both lists live in the same layout, and toggleTable flips which one is visible. The topic field,
 * set on a topic tap and cleared on the way back, decides which list the search box filters, which
 * one the share actions send, and which one has its state saved. Static period and first-row
 * values can be set before a tap and are used and reset by the next indicator tap.
 */
package com.almeza.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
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
import com.dravera.ui.table.controller.ControllerInterface;
import com.dravera.ui.table.model.DefaultTableModel;
import com.dravera.ui.table.style.Style;
import com.dravera.ui.table.view.TableView;
import com.dravera.ui.table.view.TableViewInterface;
import com.almeza.common.beans.Category;
import com.almeza.common.beans.CommonDatePeriod;
import com.almeza.common.beans.Indicator;
import com.almeza.common.beans.Topic;
import com.almeza.common.cache.CacheManager;
import com.almeza.common.cache.CommonCountryCollection;
import com.almeza.common.cell.CellStringClickable;
import com.almeza.common.config.Config;
import com.almeza.common.database.CommonCustomQuery;
import com.almeza.common.database.CustomQueryManager;
import com.almeza.common.style.StyleLGray;
import com.almeza.common.table.CellRadio;
import com.almeza.common.table.CustomRadioGroup;
import com.almeza.common.table.IndicatorCellRadio;
import com.almeza.common.table.IndicatorViewBuiderFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ByIndicatorActivity extends BasicActivity
{

    /**
     * Key passed to every Config list call, so topic and indicator lists are built for the same
     * purpose.
     */
    private static final String INDICATORS="INDICATORS";
    /**
     * Static, so a value set before this activity opens still applies; it is used by the next
     * indicator tap and then reset to null.
     */
    private static CommonDatePeriod datePeriod=null;
    /**
     * First row to show in the opened data view; reset to 0 after each indicator tap, so it
     * applies to one launch only.
     */
    private static int firstRowPosition=0;

    /**
     * Tracks which indicator radio cell is checked, so only one is shown selected.
     */
    private CustomRadioGroup customRadioGroup;
    public CustomRadioGroup getCustomRadioGroup() {
        return customRadioGroup;
    }

    /**
     * Affects only the next indicator tap; with no value set, the default period from Config is
     * used.
     */
    public static void setPeriod(CommonDatePeriod d)
    {
        datePeriod=d;
    }

    public static void setFirstRowPosition(int p)
    {
        firstRowPosition=p;
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Empties the search box each time the activity becomes visible, which runs the text
        // watcher so the visible list is rebuilt without a filter.
        safeClearSearchTxt();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Built before super.onCreate, so getCustomRadioGroup already returns it during base setup
        // and table initialisation.
        customRadioGroup = new CustomRadioGroup( getResources().getColor(R.color.FLASH_CELL));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.byindicator);
        // The topic table is built before the indicator table, and both exist before any saved
        // topic is restored, because myRestore needs both.
        initTableTopic();
        initTableIndicator();

        // A saved topic code means the indicator list was on screen, so the topic is rebuilt from
        // its saved code and name and that list is shown again.
        if(savedInstanceState!=null && savedInstanceState.containsKey(topicCodeParam)){
            topic=new Topic(savedInstanceState.getString(topicCodeParam),savedInstanceState.getString(topicNameParam));
            myRestore();
        }

        final EditText searchTxt = (EditText) findViewById(R.id.editTextSearch);

        searchTxt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void afterTextChanged(Editable editable) {
                // Kept so that the indicator list can be rebuilt with the same filter after a tap.
                searchString= editable.toString();
                searchIndicator(editable);
            }
        });

        clear_button=(Button)findViewById(R.id.clear_button);
        clear_button.setVisibility(View.GONE);
        // Emptying the field runs the watcher, which hides this button and removes the filter from
        // the current list.
        clear_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchTxt.setText("");
                searchString="";
            }
        });

    }

    private String searchString="";

    /**
     * Filters whichever list is showing: the indicators of the chosen topic when one is set,
     * otherwise the topics. The clear button is shown only while the text is not empty.
     */
    private void searchIndicator(Editable editable) {
        if(!editable.toString().equals(""))
        {
            clear_button.setVisibility(View.VISIBLE);
        }
        else
        {
            clear_button.setVisibility(View.GONE);
        }
        if(topic!=null)
            refreshTableIndicator(topic.getCode(),editable.toString());
        else
            refreshTableTopic(editable.toString());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the indicator list was left open and onExit is set, the screen goes back to the
        // topic list; toggleTable takes its hide-indicators branch because the topic table is
        // hidden then.
        if(onExit && topic!=null)
        {
            toggleTable(null);
            topic=null;
        }

        // Focus moves from the search field to the home button, so the field does not keep focus
        // when the screen comes back.
        EditText searchTxt = (EditText) findViewById(R.id.editTextSearch);
        searchTxt.clearFocus();
        Button button=(Button)findViewById(R.id.homeButton);
        button.requestFocus();

        searchString="";
    }


    protected TableView tableIndicator;
    protected TableView tableTopic;
    /**
     * Cleared whenever the indicator list is shown; onResume returns to the topic list only while
     * it is true.
     */
    protected boolean onExit=false;

    protected Topic topic;

    /**
     * Needs topic to be set first; shows the indicator list titled with the topic name, with no
     * filter.
     */
    protected void myRestore()
    {
        if(topic!=null)
        {
            toggleTable(topic.getValue());
            refreshTableIndicator(topic.getCode(),"");
        }
    }

    /**
     * Bundle keys for the chosen topic; onCreate checks for the code key to decide whether to
     * restore.
     */
    protected static final String topicCodeParam = "simbir_topicCode";
    protected static final String topicNameParam = "simbir_topicName";

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Only the table on screen saves its state, so it is the one restored later.
        if(topic!=null)
        {
            if(tableIndicator!=null)
                tableIndicator.onSaveInstanceState(outState);
        }
        else
        {
            if(tableTopic!=null)
                tableTopic.onSaveInstanceState(outState);
        }

        // The name is saved with the code so the title can be shown again; the id is not saved, so
        // the restored topic is built with the two-argument constructor.
        if(topic!=null)
        {
            outState.putString(topicCodeParam,topic.getCode());
            outState.putString(topicNameParam,topic.getValue());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        // onCreate has already rebuilt topic from the bundle before this runs, so the same table
        // is picked here as in onSaveInstanceState.
        if(savedInstanceState !=null)
        {
            if(topic!=null)
            {
                if(tableIndicator!=null)
                    tableIndicator.onRestoreInstanceState(savedInstanceState);
            }
            else
            {
                if(tableTopic!=null)
                    tableTopic.onRestoreInstanceState(savedInstanceState);
            }
        }
    }


    @Override
    public void onBackPressed()
    {
        // Back from the indicator list returns to the topic list instead of closing the activity.
        if(topic!=null)
        {
            // Cleared first so that the search below filters topics rather than the old topic's
            // indicators.
            topic=null;
            toggleTable(null);
            // Rebuilds the topic table with a new controller and a new one-shot layout listener,
            // then the current search text is applied to it again.
            this.initTableTopic();
            safeResumeSearch();
        }
        else
        {
            super.onBackPressed();
        }
    }

    /**
     * Runs the current search text again through searchIndicator, which also sets the clear
     * button's visibility.
     */
    private void safeResumeSearch() {
        EditText searchTxt = (EditText) (findViewById(R.id.editTextSearch));
        if(searchTxt!=null)
            searchIndicator(searchTxt.getText());
    }

    private void safeClearSearchTxt() {
        EditText searchTxt = (EditText) (findViewById(R.id.editTextSearch));
        if(searchTxt!=null)
            searchTxt.setText("");
    }

    private Style styleColumnTableTopic=null;
    private Style styleColumnTableIOndicator=null;
    Button clear_button;

    /**
     * Sets up the topic table: it fills the model, styles rows with a right-aligned arrow, sizes
     * the column once layout is known and installs the tap handler.
     */
    protected void initTableTopic()
    {
        tableTopic=(TableView) findViewById(R.id.tableviewOnByIndicatorTopic);
        tableTopic.scaleSupport(false);
        tableTopic.setLocale(Locale.getDefault());
        tableTopic.hideRules(true);

        // Filled first, so the model has a column 0 when the column style is built below.
        refreshTableTopic("");

        Style style= StyleLGray.createLGrayDefault(this, tableTopic.getStyle());
        Bitmap icon = BitmapFactory.decodeResource(this.getResources(), R.drawable.arrow_right);

        Style.StyleImageBG sbg=new Style.StyleImageBG(icon,Style.VerticalAlign.MIDDLE, Style.HorizontalAlign.RIGHT);
        sbg.setAutoScale(false);
        style.setStyleImageBG(sbg);
        tableTopic.setStyle(style);

        InterlacedStyleBuilder builder=StyleLGray.createLGrayInterlaced(this, tableTopic);
        styleColumnTableTopic=builder.build(null, tableTopic.getController().getTableModel().getColumn(0),null);

        // The column style is sized to the container width on the next layout pass.
        TableViewLayoutListener listenerTable = new TableViewLayoutListener(tableTopic, styleColumnTableTopic);
        findViewById(R.id.layoutForTableview).getViewTreeObserver().addOnGlobalLayoutListener(listenerTable);

        tableTopic.setStyleBuilder(builder);
        // The new controller is registered with the model the old one already holds, so the rows
        // just built stay on screen.
        ControllerInterface controller= new Controller(){
            @Override
            public void onCellTouchUp(TableViewInterface view, CellClickableInterface cell, int rowNum, int columnNum)
            {

                CellStringClickable c= (CellStringClickable)cell;
                EditText searchTxt = (EditText) findViewById(R.id.editTextSearch);

                // The list is switched and filled before topic is assigned; the current search
                // text is passed on, so the filter carries over to the indicators.
                toggleTable((String)c.getValue());
                refreshTableIndicator(c.getCode(),searchTxt.getText().toString());
                topic= new Topic(c.getId(),c.getCode(), (String)c.getValue());
            }
        } ;
        controller.registerDatasource(tableTopic.getController().getTableModel());
        tableTopic.setController(controller);

    }

    /**
     * Builds the topic model again, keeping only topics for which Config returns at least one
     * indicator matching the search text.
     */
    protected void refreshTableTopic(String searchText)
    {
        List<Topic> topicsFull = Config.get().createSortedTopicsList("", INDICATORS);

        List<Topic> topics = new ArrayList<>();

        // keep only topics that have indicators matching the search text
        for(Topic topic : topicsFull)
        {
            // Config holds a single current topic, so each topic is set before its indicators are
            // queried; the last topic in the list is left current afterwards.
            Config.setTopic(topic.getCode());
            List<Indicator> indicators = Config.get().createCategoriesAndIndicatorListByCurrentTopic(searchText, INDICATORS);

            if(indicators == null || indicators.size() <= 0)
                continue;

            topics.add(topic);
        }

        DefaultTableModel tableModel=new DefaultTableModel();
        // With no match, the table shows one plain, non-clickable "no result" cell, and the arrow
        // image is removed from the style.
        if(topics==null || topics.size()==0)
        {

            tableModel.addColumn(new Column(0));

            Row r=new Row(0);
            tableModel.addRow(r);

            Cell cell=new CellString();

            Style style=StyleLGray.createLGrayDefault(this,tableTopic.getStyle());
            style.setStyleImageBG(null);

            tableTopic.setStyle(style);
            cell.setValue(getResources().getString(R.string.no_result));
            tableModel.setCell(cell,0,0);
        }
        else
        {

            Style style= StyleLGray.createLGrayDefault(this, tableTopic.getStyle());
            Bitmap icon = BitmapFactory.decodeResource(this.getResources(), R.drawable.arrow_right);

            Style.StyleImageBG sbg=new Style.StyleImageBG(icon,Style.VerticalAlign.MIDDLE, Style.HorizontalAlign.RIGHT);
            sbg.setAutoScale(false);
            style.getStyleFont().setAutoDimension(false);
            style.getStyleFont().setHyphenation(true);
            style.setStyleImageBG(sbg);
            tableTopic.setStyle(style);

            tableModel.addColumn(new Column(0));
            // Starts at 0 because the model is new; for three topics the rows are numbered 0, 1
            // and 2, matching the cell positions.
            int idx = tableModel.getRowCount();
            for ( Topic topic : topics)
            {
                Row row=new Row(idx);
                tableModel.addRow(row);

                CellStringClickable cell=new CellStringClickable(topic.getId(), topic.getCode());
                cell.setValue(topic.getValue());
                tableModel.setCell(cell, idx, 0);
                idx++;

                try {
                    // Each row gets its own style, built from row 0 and given the common row
                    // height and a left indent; if the build fails it is logged and the row keeps
                    // no style.
                    Style sr = tableTopic.getStyleBuilder().build(null, null, tableModel.getRow(0), true);
                    sr.setDimension(com.almeza.common.style.StyleLGray.ROW_DIMENSION);
                    sr.setPadding(new Style.Indent(30, 0, 0, 0));

                    row.setStyle(sr);
                }
                catch (CloneNotSupportedException e)
                {
                    Log.e("TableView", e.toString(), e);
                }

            }

        }

        // The view is registered again after the new model, then the visible cells are redrawn.
        tableTopic.getController().registerDatasource(tableModel);
        tableTopic.getController().registerView(tableTopic);

        tableTopic.refreshVisibleCells();
    }




    /**
     * Sets up the indicator table once: a default style, a column style that toggleTable sizes
     * later, a controller that passes taps to onIndicatorCellTouchUp, and a view factory for radio
     * cells.
     */
    protected void initTableIndicator()
    {
        tableIndicator=(TableView) findViewById(R.id.tableviewOnByIndicator);
        tableIndicator.scaleSupport(false);
        tableIndicator.setLocale(Locale.getDefault());
        tableIndicator.hideRules(true);

        tableIndicator.setStyle(StyleLGray.createLGrayDefault(this,tableIndicator.getStyle()));
        InterlacedStyleBuilder builder=StyleLGray.createLGrayInterlaced(this, tableIndicator);
        styleColumnTableIOndicator=builder.build(null, tableIndicator.getController().getTableModel().getColumn(0),null);
        tableIndicator.setStyleBuilder(builder);

        tableIndicator.setController(new Controller(){
            @Override
            public void onCellTouchUp(TableViewInterface view, CellClickableInterface cell, int rowNum, int columnNum) {
                onIndicatorCellTouchUp(view, cell, rowNum, columnNum);
            }
        });
        tableIndicator.getController().registerView(tableIndicator);

        ViewBuilderFactory viewFactory= new IndicatorViewBuiderFactory(tableIndicator);
        tableIndicator.getCellBuilder().setViewFactory(viewFactory);


    }



    /**
     * Marks the tapped radio cell, opens a table view of the chosen indicator for the topic, then
     * rebuilds the list with the stored filter. It depends on topic being set, as it is once the
     * indicator list has been filled.
     */
    public void onIndicatorCellTouchUp(TableViewInterface view, CellClickableInterface cell, int rowNum, int columnNum)
    {
        customRadioGroup.setChecked((CellRadio) cell, rowNum, columnNum);
        customRadioGroup.refreshGroup(view);

        String title=this.topic.getValue();
        // Uses the period set through setPeriod if there is one, otherwise the default interval
        // from Config.
        if(datePeriod==null)
            datePeriod= Config.get().getDefaultDatePeriod(Config.DEFAULT_INTERVAL);


        // The query is titled with the topic name and uses the cached countries and a copy of the
        // default indicators; the tapped indicator's code is then made current.
        CommonCustomQuery query= CustomQueryManager.get().createQuery(title,
                CommonCountryCollection.get(CacheManager.get().getNoRegions()),
                new ArrayList(CacheManager.get().getDefaultIndicators()),
                datePeriod);

        query.setCurrentCodeIndicators(((CellRadio) cell).getCode());
        BasicDataDisplayActivity.showQuery(this, query, CommonCustomQuery.CommonViewType.get(CommonCustomQuery.CommonViewType.ViewTypeName.TABLE, true), firstRowPosition);
        // Reset after the launch so a later tap uses the defaults unless the setters are called
        // again.
        datePeriod=null;
        firstRowPosition=0;
        refreshTableIndicator(topic.getCode(), searchString);
    }

    /**
     * Builds the indicator model for a topic: Category entries become bold plain-text headers and
     * the rest become radio cells. For the list [category, indicator, indicator], row 0 is a
     * header and rows 1 and 2 can be tapped.
     */
    protected void refreshTableIndicator(String topicCode, String searchText)
    {
        // Sets the current topic in Config before querying, so this does not depend on the topic
        // left by refreshTableTopic.
        Config.setTopic(topicCode);
        List<Indicator> indicators = Config.get().createCategoriesAndIndicatorListByCurrentTopic(searchText, INDICATORS);

        DefaultTableModel model=new DefaultTableModel();
        if(indicators==null || indicators.size()==0)
        {

            model.addColumn(new Column(0));
            model.addRow(new Row(0));

            Cell cell=new CellString();
            cell.setStyle(new DefaultStyleBuilder(tableIndicator).build(cell, null, null));
            cell.setValue(getResources().getString(R.string.no_result));
            model.setCell(cell,0,0);
        }
        else
        {
            model.addColumn(new Column(0));

            // One row style, built from a temporary row, is shared by every row; if building fails
            // it stays null and the rows get no style.
            Row tmpRow= new Row(0);
            Style rowStyle=null;
            try {
                rowStyle= tableIndicator.getStyleBuilder().build(null, null, tmpRow, true);
                rowStyle.setDimension(com.almeza.common.style.StyleLGray.ROW_DIMENSION);
            }
            catch (CloneNotSupportedException e)
            {

            }

            for(int i= 0; i<indicators.size(); i++)
            {
                Indicator indicator=indicators.get(i);
                Row row = new Row(i);
                row.setStyle(rowStyle);
                model.addRow(row);

                Cell cell;
                if(indicator instanceof Category)
                {

                    cell=new CellString(indicator.getName());

                    Style style=new Style();
                    Style.StyleFont sFont=new Style.StyleFont();
                    sFont.setFont(BasicActivity.getDefaultTypeFaceBold());

                    sFont.setAutoDimension(true);
                    sFont.setHyphenation(true);

                    style.setStyleFont(sFont);
                    style.setPadding(new Style.Indent(5,0,5,0));
                    cell.setStyle(style);

                }
                else
                {
                    // The radio cell carries the indicator's code and id; onIndicatorCellTouchUp
                    // reads the code to choose the indicator to show.
                    cell=new IndicatorCellRadio(indicator.getCode(), indicator.getId());
                    cell.setValue(indicator.getName());

                    Style style=new Style();
                    Style.StyleFont sFont=new Style.StyleFont();
                    // Indicators flagged bold use the bold typeface, the others use the regular
                    // one.
                    sFont.setFont(indicator.isBold()?BasicActivity.getDefaultTypeFaceBold():BasicActivity.getDefaultTypeFace());

                    sFont.setAutoDimension(true);
                    sFont.setHyphenation(true);

                    style.setStyleFont(sFont);
                    style.setPadding(new Style.Indent(5,0,5,0));
                    cell.setStyle(style);
                }

                model.setCell(cell, i,0);
            }

        }

        // Only the model is registered here; the view was registered once in initTableIndicator.
        tableIndicator.getController().registerDatasource(model);
        tableIndicator.refreshVisibleCells();
    }

    /**
     * Decides which way to switch from the topic table's visibility, not from the argument;
     * topicName is used only when the indicator list is shown.
     */
    protected void toggleTable(final String topicName)
    {
        ViewGroup vg = (ViewGroup) findViewById(R.id.search_panel);
        TextView title = (TextView) findViewById(R.id.titleByIndicator);

        if (tableTopic.getVisibility() == View.VISIBLE) {
            tableTopic.setVisibility(View.GONE);
            tableIndicator.setVisibility(View.VISIBLE);
            vg.setBackgroundColor(getResources().getColor(R.color.RED_BORDER));

            title.setText(topicName);
            title.setVisibility(View.VISIBLE);
            onExit = false;

            // Each switch to the indicator list adds a new one-shot listener, so its column is
            // sized after the new layout pass.
            TableViewLayoutListener listenerTable =
                    new TableViewLayoutListener(tableIndicator, styleColumnTableIOndicator);
            findViewById(R.id.layoutForTableview).getViewTreeObserver().addOnGlobalLayoutListener(listenerTable);

        } else {
            tableTopic.setVisibility(View.VISIBLE);
            tableTopic.invalidate();
            tableIndicator.setVisibility(View.GONE);
            title.setVisibility(View.GONE);
            vg.setBackgroundColor(Color.TRANSPARENT);
            // Going back always clears the topic, so search and sharing work on the topic list
            // again.
            topic=null;
        }
    }



    /**
     * Waits for the container to be laid out, sets a column style's width to the container's
     * width, then removes itself and loads the table.
     */
    protected class TableViewLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        private View view = null;
        private Style styleTableColumn = null;
        private TableView tableView = null;

        private TableViewLayoutListener() {
        }

        /**
         * The container is found once here; it must already be in the content view.
         */
        public TableViewLayoutListener(TableView tableView, Style styleTableColumn) {
            this.styleTableColumn = styleTableColumn;
            this.tableView = tableView;

            findLayoutTable();
        }

        @Override
        public void onGlobalLayout() {
            // fit the column width (in dips) to the laid-out container, then stop listening
            final float SCALE = getContext().getResources().getDisplayMetrics().density;
            // Converts the container width from pixels to dips and subtracts one; for example,
            // 1080 px at density 3.0 gives 360 - 1 = 359 dips.
            int valueDips = (int) ((view.getWidth() / SCALE) - 1);
            styleTableColumn.setDimension((valueDips));

            final ViewTreeObserver vto = view.getViewTreeObserver();
            // Removed after its first call, so later layout passes do not resize the column or
            // reload the table.
            vto.removeGlobalOnLayoutListener(this);

            tableView.loadVisibleTable(0);
        }


        private void findLayoutTable() {
            view = findViewById(R.id.layoutForTableview);
        }
    }


    /**
     * Gives the inner listener the activity as its Context for display metrics.
     */
    Context getContext() {
        return this;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        super.onCreateOptionsMenu(menu);
        // Both sharing actions are enabled on this screen; they act on whichever table is visible.
        menu.findItem(R.id.menu_share_tellafriend).setVisible(true);
        menu.findItem(R.id.menu_share_emailascsv).setVisible(true);

        return true;
    }

    @Override
    protected void tellaFriendOnClick()
    {
        // Sends the visible list as HTML by email.
        TableView table=getCurrentTableView();
        EmailUtils.sendHtml(getBaseContext(), table, "");
    }

    @Override
    protected void emailascsv()
    {
        // Sends the visible list as CSV by email.
        TableView table=getCurrentTableView();
        EmailUtils.sendCsv(getBaseContext(), table, "");
    }

    /**
     * A set topic means the indicator list is on screen; otherwise the topic list is.
     */
    private TableView getCurrentTableView()
    {
        return topic!=null?tableIndicator:tableTopic;
    }

}
