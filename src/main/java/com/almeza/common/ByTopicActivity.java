/*
 * Lists the topics as a one-column table of radio cells, filtered by a search box, and opens a
 * table view of data for the topic the user taps. onCreate wires the table controller, styles and
 * cell view factory, then builds the model through initTable, which runs again on every search
 * change. The actual rows are loaded only after the first layout pass, when the container width is
 * known. def_country comes from preferences in onStart, and the non-POV query reads it when a cell
 * is tapped. The share menu items send the table out as HTML or CSV.
 */
package com.almeza.common;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;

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
import com.almeza.common.beans.DateRange;
import com.almeza.common.beans.Topic;
import com.almeza.common.cache.CacheManager;
import com.almeza.common.cache.CommonCountryCollection;
import com.almeza.common.config.Config;
import com.almeza.common.config.GlobalCfg;
import com.almeza.common.config.Interval;
import com.almeza.common.config.TimeInterval;
import com.almeza.common.database.CommonCustomQuery;
import com.almeza.common.database.CustomQueryManager;
import com.almeza.common.style.StyleLGray;
import com.almeza.common.table.CellRadio;
import com.almeza.common.table.CustomRadioGroup;
import com.almeza.common.table.IndicatorViewBuiderFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ByTopicActivity extends BasicActivity {
	Button clear_button;
	/**
	 * Tracks which radio cell is checked so only one topic is highlighted at a time, using the
	 * FLASH_CELL colour.
	 */
	private CustomRadioGroup customRadioGroup;
	private TableView table;
	/**
	 * Country code from the "Country" preference, refreshed in every onStart; only the non-POV
	 * query uses it.
	 */
	private String def_country;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bytopic);
		customRadioGroup = new CustomRadioGroup(this.getResources().getColor(R.color.FLASH_CELL));
		
		final ByTopicActivity activity = this;
		
		table = (TableView) findViewById(R.id.tableview);
		
        final Controller controller = new Controller(){
	
                @Override
                public void onCellTouchUp(TableViewInterface view, CellClickableInterface cell, int rowNum, int columnNum) {
                        customRadioGroup.setChecked((CellRadio) cell, rowNum, columnNum);
                        customRadioGroup.refreshGroup(view);
                       
                        CommonDatePeriod datePeriod = null;
                        
						// In the POV application the period is the min and max year of the last
						// interval configured under "TABLE_TOPIC"; the other applications use the
						// configured default interval.
						if(Config.getGlobalCfg().getApplicationName() == GlobalCfg.ApplicationName.POV) {
							TimeInterval timeInt = Config.get().getTimeCfg().getById("TABLE_TOPIC");
							Interval current = timeInt.getLastInterval();
							String min = current.getMinYear();
							String max = current.getMaxYear();
							datePeriod = new CommonDatePeriod(DateRange.get(min), DateRange.get(max));
						} else {
							datePeriod = Config.get().getDefaultDatePeriod(Config.DEFAULT_INTERVAL);
						}
                        
                        CommonCustomQuery query = null;
                        
						if(Config.getGlobalCfg().getApplicationName() == GlobalCfg.ApplicationName.POV) {
							// In the POV application the topic codes themselves form the country
							// collection, and the tapped code is both the current country and the
							// query subject.
							List<Topic> topicList = Config.get().createSortedTopicsList(null);
							List<String> ccl = new ArrayList<String>();
							for(Topic top : topicList) {
								ccl.add(top.getCode());
							}
							
							CommonCountryCollection countryCollection = CommonCountryCollection.getByCodes(ccl);								
							
							countryCollection.setCurrentCodeCountry(((CellRadio)cell).getCode());
	                        
	                        query = CustomQueryManager.get().createQuery("", countryCollection, ((CellRadio)cell).getCode(), datePeriod);								
						} else {
	                        // The other applications query all countries with the preferred
	                        // country as current, and name the query after the tapped topic's
	                        // value.
	                        CommonCountryCollection countryCollection = CommonCountryCollection.getAll();
	                        countryCollection.setCurrentCodeCountry(def_country);
	                        query = CustomQueryManager.get().createQuery("", countryCollection, ((CellRadio)cell).getCode(), datePeriod);
	                        
	                        Topic topic = CacheManager.get().getTopicByCode(((CellRadio)cell).getCode());
	                        query.setName(topic.getValue());
						}
                        
						// The query opens as a table view; the false flag is passed to
						// CommonViewType.get unchanged.
						BasicDataDisplayActivity.showQuery(activity, query,
								CommonCustomQuery.CommonViewType.get(CommonCustomQuery.CommonViewType.ViewTypeName.TABLE, false));
                }
        };
        
        table.setController(controller);
        // The table is set to no scaling, uses the device locale, and hides its rules before the
        // grey styles are applied.
        table.scaleSupport(false);
        table.setLocale(Locale.getDefault());
		table.hideRules(true);
		table.setStyle(StyleLGray.createLGrayDefault(this, table.getStyle()));
		final InterlacedStyleBuilder builder = StyleLGray.createLGrayInterlaced(this, table);
		table.setStyleBuilder(builder);
		// The model is built unfiltered now, but the table is loaded only from the layout listener
		// below.
		initTable(table, null);
		
		//to calculate additional space for scaled width
        final Style sc = builder.build(null, table.getController().getTableModel().getColumn(0), null);
		
		final View view = findViewById(R.id.layoutForTableview);
        final ViewTreeObserver vto = view.getViewTreeObserver();
        // Waits for the container's first layout so its pixel width is known. For example, 720 px
        // at density 2.0 gives 720/2 - 1 = 359 dp for the column style.
        vto.addOnGlobalLayoutListener ( new ViewTreeObserver.OnGlobalLayoutListener(){
                @Override
                public void onGlobalLayout() {
                	float SCALE = getResources().getDisplayMetrics().density;
                	int valueDips = (int)((view.getWidth()/SCALE) - 1f);
                	sc.setDimension(valueDips);
                	
                        ViewTreeObserver vto = view.getViewTreeObserver();
                        // Removing the listener keeps later layout passes from resizing the column
                        // and reloading the table.
                        vto.removeGlobalOnLayoutListener(this);
                        table.loadVisibleTable(0);
                }
        });
        // Replaces the cell builder's view factory with the IndicatorViewBuiderFactory for this
        // table.
        final ViewBuilderFactory viewFactory = new IndicatorViewBuiderFactory(table);
        table.getCellBuilder().setViewFactory(viewFactory);
         		
        final EditText searchTxt = (EditText) findViewById(R.id.editTextSearch);
		
		final TextWatcher textWatcher = new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				if(!s.toString().equals("")) {
					clear_button.setVisibility(View.VISIBLE);
				}
				else {
					clear_button.setVisibility(View.GONE);
				}
				
				// Every change rebuilds the model and registers it with the controller again, so
				// the table always shows the current filter result.
				initTable(table, s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}
		};
		
		searchTxt.addTextChangedListener(textWatcher);
		
		clear_button = (Button) findViewById(R.id.clear_button);
		clear_button.setVisibility(View.GONE);
		clear_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				searchTxt.setText("");
				
			}
		});
		
			
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The table's own state goes into the bundle before the superclass saves the rest, and
		// onRestoreInstanceState reads it back after super.
		if (table != null) {
			table.onSaveInstanceState(outState);
		}
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null && table != null) {
			table.onRestoreInstanceState(savedInstanceState);
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		EditText searchTxt = (EditText) findViewById(R.id.editTextSearch);
		// Moving focus to the home button means the search field does not hold focus when the
		// screen resumes.
		searchTxt.clearFocus();
		Button button = (Button) findViewById(R.id.homeButton);
		button.requestFocus();
	}

	@Override
	public void onStart()
	{
		super.onStart();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
    	// Falls back to Options.getDefaultCountryCode() when no country preference has been saved.
    	def_country = prefs.getString("Country", Options.getDefaultCountryCode());
	}
	
	/**
	 * Builds a new single-column model where row idx holds a CellRadio with topic code idx, each
	 * row styled separately; when there is no match it holds one CellString with the no_result
	 * text.
	 */
	private void initTable(final TableView table, final String searchText) {
		final DefaultTableModel tableModel = new DefaultTableModel();
		tableModel.addColumn(new Column(0));
		
		List<Topic> topicsList = Config.get().createSortedTopicsList(searchText);
		
		if(topicsList != null && topicsList.size() != 0) {
			int idx = 0;
			for (Topic topic : topicsList) {
				Row row = new Row(idx);
				tableModel.addRow(row);
				CellRadio cell = new CellRadio(topic.getCode());
				cell.setValue(topic.getValue());
				tableModel.setCell(cell, idx, 0);
				idx++;
				
                try { // row style with fixed height and left padding
                        // If the style cannot be cloned, the error is logged and that row keeps
                        // its default style while the loop goes on.
                        final Style sr = table.getStyleBuilder().build(null, null, tableModel.getRow(0), true);
                        sr.setDimension(StyleLGray.ROW_DIMENSION);
                        sr.setPadding(new Style.Indent(30, 0, 0, 0));
                        row.setStyle(sr);
                } catch (CloneNotSupportedException e) {
                        Log.e("TableView", e.toString(),e);
                }				
			}
		} else {
			tableModel.addColumn(new Column(0));
			tableModel.addRow(new Row(0));
			final Cell cell = new CellString();
			cell.setStyle((new DefaultStyleBuilder(table)).build(cell, null, null));
			cell.setValue(getResources().getString(R.string.no_result));
			tableModel.setCell(cell, 0, 0);
		} 
		
		// The new model is registered as the controller's data source and the table as its view,
		// then the visible cells are redrawn.
		table.getController().registerDatasource(tableModel);
		table.getController().registerView(table);
		table.refreshVisibleCells();
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		
		// Turns on the two share entries from the inherited menu for this screen.
		menu.findItem(R.id.menu_share_tellafriend).setVisible(true);
		menu.findItem(R.id.menu_share_emailascsv).setVisible(true);
		
		return true;
	}
	
	@Override
	protected void tellaFriendOnClick() {
		// Hands the table to EmailUtils to send as HTML, with an empty string as the third
		// argument.
		EmailUtils.sendHtml(getBaseContext(), table, "");
	}
	
	@Override
	protected void emailascsv() {
		// Same as tellaFriendOnClick but sends the table as CSV.
		EmailUtils.sendCsv(getBaseContext(), table, "");
	}
}
