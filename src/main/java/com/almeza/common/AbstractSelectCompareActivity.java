/*
 * Shows a searchable, one-column table of countries in which a tap picks a country, and leaves to
 * subclasses how the rows are filtered, how a tapped cell is handled and what cell each country
 * gets. onCreate sets up the table, its styles and the controller, then calls initTable with an
 * empty selector. Each later edit of the search field calls initTable again with the typed text.
 * Subclasses are expected to gather their countries and pass them to fillTable, which builds a
 * fresh model and hands it to the table's controller. The column width is fixed once, on the first
 * layout pass, when the real width of the table's container is known.
 */
package com.almeza.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;

import com.dravera.ui.table.Cell;
import com.dravera.ui.table.CellClickableInterface;
import com.dravera.ui.table.CellString;
import com.dravera.ui.table.Column;
import com.dravera.ui.table.Row;
import com.dravera.ui.table.builder.InterlacedStyleBuilder;
import com.dravera.ui.table.builder.cellbuilders.ViewBuilderFactory;
import com.dravera.ui.table.controller.Controller;
import com.dravera.ui.table.model.DefaultTableModel;
import com.dravera.ui.table.style.Style;
import com.dravera.ui.table.view.TableView;
import com.dravera.ui.table.view.TableViewInterface;
import com.almeza.common.beans.Country;
import com.almeza.common.cache.CacheManager;
import com.almeza.common.config.Config;
import com.almeza.common.config.QueriesSorting;
import com.almeza.common.config.GlobalCfg;
import com.almeza.common.style.StyleLGray;
import com.almeza.common.table.IndicatorViewBuiderFactory;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

/**
 * Class describes the structure of single-selection activity to divide fragment. 
 *
 */
public abstract class AbstractSelectCompareActivity  extends BasicDataDisplayActivity
{
	/**
	 * Created in onCreate, before initTable first runs, so fillTable and the layout listener can
	 * rely on it.
	 */
	protected TableView table;
	/**
	 * Stays null when the starting intent carries no extras.
	 */
	private String inputHideCountryCode;
    
    
    
    @Override
    protected void onStart()
    {
    	super.onStart();
    	// reset search field
        EditText editext = (EditText)findViewById(R.id.editTextSearch);
        // This runs after onCreate has added the search watcher, so clearing the text also goes
        // through that watcher, which hides the clear button and rebuilds the table with an empty
        // selector.
        editext.setText("");
    }
    
    
   
    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.bycountry);	
        
        final Bundle bundle = getIntent().getExtras();
        if(bundle!=null){
        	inputHideCountryCode = getIntent().getExtras().getString(ActivityParam.COUNTRY_HIDE_CODE);
        }       

        table = (TableView)findViewById(R.id.tableview);
        table.scaleSupport(false);
        
        table.setLocale(Locale.getDefault());
        table.hideRules(true);
        
        // Each touch-up on a cell goes to the subclass's selectCountry, together with the row and
        // column touched.
        table.setController(new Controller(){            
            public void onCellTouchUp(TableViewInterface tableView, CellClickableInterface cell, int rowNum, int colNum) 
            {
            	selectCountry(tableView, cell, rowNum, colNum);
            }
		});        


        // The table is filled before its styles are set, so the style builder that fillTable reads
        // on this first call is the table's own initial one.
        initTable("");
        table.setStyle(StyleLGray.createLGrayDefault(this, table.getStyle()));
        InterlacedStyleBuilder builder =  StyleLGray.createLGrayInterlaced(this, table);
        table.setStyleBuilder(builder);
        // The style of column 0 is kept so the layout listener below can set its width once the
        // container has been measured.
        final Style columnStyle = builder.build( null, table.getController().getTableModel().getColumn(0), null);
        
        ViewBuilderFactory viewfactory = new IndicatorViewBuiderFactory(table);
        
        table.getCellBuilder().setViewFactory(viewfactory);
        
        final View view=findViewById(R.id.layoutForTableview);
        final AbstractSelectCompareActivity activity = this;
        // Until the first layout pass the container's width is not known, so the column width and
        // the first load wait for it.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
        	@SuppressWarnings("deprecation")
			@Override
 			public void onGlobalLayout() {
        	    float scale = ((Context)activity).getResources().getDisplayMetrics().density;
        	    // Converts the width from pixels to dp and subtracts one; for example 720 px at
        	    // density 2.0 gives 360 - 1 = 359 dp.
        	    int dpWidth  = (int) ((view.getWidth() / scale)-1);
        	    columnStyle.setDimension(dpWidth);
	        	
 				ViewTreeObserver vto = view.getViewTreeObserver();
 				// The listener removes itself, so the width is set and the table loaded only on
 				// the first layout pass.
 				vto.removeGlobalOnLayoutListener(this);  
 				table.loadVisibleTable(0);
 			}
        });
               
     // search
        final EditText searchTxt = (EditText) findViewById(R.id.editTextSearch);
        searchTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {}
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {}
            @Override
            public void afterTextChanged(Editable s) 
            {
            	if (!s.toString().equals(""))
            	{
                	clear_button.setVisibility(View.VISIBLE);
            	}
            	else
            		clear_button.setVisibility(View.GONE);
            	// Every change of the text rebuilds the table, with the whole current text as the
            	// selector.
            	initTable(s.toString());
            }            
        });
        // The watcher reads this field only when the text changes, which happens after this
        // assignment.
        clear_button =(Button) findViewById(R.id.clear_button);
        clear_button.setVisibility(View.GONE);

        clear_button.setOnClickListener(new View.OnClickListener() 
        {
            @Override
            public void onClick(View v) 
            {
            	// Setting empty text fires the search watcher, which hides this button and shows
            	// the unfiltered table again.
            	searchTxt.setText("");
            }
        });
    }
    


    @Override
	protected void onSaveInstanceState(Bundle outState) 
	{
    	super.onSaveInstanceState(outState);
		// The table may not exist yet if the activity is saved before onCreate has finished.
		if (table != null)
		{
			table.onSaveInstanceState(outState);
		}
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) 
	{ 
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null && table != null)
		{
			table.onRestoreInstanceState(savedInstanceState);
		}
	}
	
	/**
	 * Method return country code
	 */
	public String getInputHideCountryCode() {
		return inputHideCountryCode;
	}

	protected abstract void initTable(String selector);
	protected abstract void selectCountry(TableViewInterface tableView, CellClickableInterface cell, int rowNum, int colNum);
	/**
	 * fillTable calls this once per country and then sets the cell's value to the country's name
	 * itself.
	 */
	protected abstract Cell createCell(Country country, DefaultTableModel model);

	/**
	 * @param countryId
	 */
	protected Style getStyleFlag(String countryId) 
	{
		Bitmap flag = CacheManager.get().getCountryFlag(countryId, this );
		Style style = new Style();
		style.setPadding(new Style.Indent(70,0,0,0));
        Style.StyleImageBG sib = new Style.StyleImageBG();
        sib.setImage(flag);
        sib.setAutoScale(false);
        sib.setPosX(10);
        sib.setVAlign(Style.VerticalAlign.MIDDLE);
        style.setStyleImageBG(sib);
		return style;
		
	}

    /**
     * The model is always rebuilt from scratch, so each call replaces whatever rows the table
     * showed before.
     */
    protected void fillTable(Collection<Country> items)
    {
        DefaultTableModel data = new DefaultTableModel();
        data.addColumn(new Column(0));
        // A new model has no rows, so the index starts at 0 and matches each new row's number.
        int index = data.getRowCount();
    	List<Country> sortedList;
    	
    	
    	// define country list type: Sorted or Grouped
        if (Config.getGlobalCfg().getApplicationName() == GlobalCfg.ApplicationName.POV &&
        		( Config.getSection() == WorldbankApplication.Section.BY_TOPIC || Config.getSection() == WorldbankApplication.Section.AQ	))
        {
        	if(Config.getSection() == WorldbankApplication.Section.BY_TOPIC)
        	{
        		// In the BY_TOPIC section of this application the countries keep the order in
        		// which the collection gives them.
        		sortedList = new ArrayList<Country>(items); 
        	} 
        	else 
        	{
        		// AQ
        		sortedList = Config.get().orderAQCountries(new ArrayList<Country>(items));
        	}

        }
        else
        {
       		sortedList = new ArrayList<Country>(items); 
        	// Names are compared with a Collator for BasicActivity.locale, so ordering follows
        	// that locale's rules and not raw character codes.
        	final Collator collator = Collator.getInstance(BasicActivity.locale);
        	QueriesSorting.sortWithGroups(sortedList, collator);
        }
        
        // filling rows 
        if (sortedList == null || sortedList.size() == 0)
        {
        	// An empty or null list still gives the table one row, holding the "no result" text.
        	Row row = new Row(0);
            data.addRow(row);
            Style p = null;
            try
            {
				p = table.getStyleBuilder().build(null, null, data.getRow(0), true);
			} 
            catch (CloneNotSupportedException e) 
			{
				Log.e("TableView", Log.getStackTraceString(e));
			}
            Cell cell = new CellString();
            p.setDimension(StyleLGray.ROW_DIMENSION);
            cell.setValue(this.getResources().getString(R.string.no_result));
            data.setCell(cell, index, 0);
            row.setStyle(p);            	
        }
        else
        {
            for (Country item : sortedList)
            {
            	Row row = new Row(index);
                data.addRow(row);
                Style p = null;
                try
                {
					p = table.getStyleBuilder().build(null, null, data.getRow(0), true);
				} 
                catch (CloneNotSupportedException e) 
				{
					Log.e("TableView", Log.getStackTraceString(e));
				}

                Cell cell = createCell(item, data);


            	// A negative id gives the row the REGROW_DIMENSION height, while any other id gets
            	// ROW_DIMENSION.
            	if (item.getId() < 0)
            	{
					p.setDimension(StyleLGray.REGROW_DIMENSION);
            	}
            	else
            	{
					p.setDimension(StyleLGray.ROW_DIMENSION);
            	}
            	
            	cell.setValue(item.getName());
                data.setCell(cell, index, 0);
                row.setStyle(p);            	
                index++;
            }
        }
        
        // The new model is registered before the view, and only then are the visible cells redrawn
        // from it.
        table.getController().registerDatasource(data);
        table.getController().registerView(table);
        table.refreshVisibleCells();
    }

    Button clear_button;

	@Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
		super.onPrepareOptionsMenu(menu);
		// This screen only selects a country, so the favourite, pivot, data range and display mode
		// menu items are hidden.
		setMenuVisible(menu, R.id.menu_favorite_add, false);
		setMenuVisible(menu, R.id.menu_favorite_rmv, false);
		setMenuVisible(menu, R.id.menu_pivot, false);
		setMenuVisible(menu, R.id.menu_datarange, false);
		setMenuVisible(menu, R.id.menu_displaymode, false);
        return true;
    }
}
