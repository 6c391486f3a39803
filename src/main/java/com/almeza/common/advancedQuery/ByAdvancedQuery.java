/*
 * Drives the advanced-query screen: a list pane (TitlesFragment) of new-query templates,
 * predefined queries and saved queries, and an editor pane (DetailsFragment) for the selected
 * query's indicators, countries and year period. All parts share one lazily created StateActivity
 * object that holds the current query, the highlighted row, a pending row built for a save, and
 * the list layouts. TitlesFragment must register those layouts in its onCreateView before any
 * save, select or refresh call uses them. The editor appears beside the list when the layout has a
 * visible details container, otherwise in DetailsActivity. Both activities send Save and Save As
 * either to AdvancedSaverDesignerActivity or straight to StateActivity, which stores through
 * CustomQueryManager and then rebuilds and re-highlights the rows.
 */
package com.almeza.common.advancedQuery;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.almeza.common.AdvancedSaverDesignerActivity;
import com.almeza.common.BasicActivity;
import com.almeza.common.BasicDataDisplayActivity;
import com.almeza.common.ByIndicatorActivityEx;
import com.almeza.common.FavoriteActivity;
import com.almeza.common.MRVSupport;
import com.almeza.common.MainActivity;
import com.almeza.common.MultiSelectCompareActivity;
import com.almeza.common.R;
import com.almeza.common.WorldbankApplication;
import com.almeza.common.advancedQuery.ListComponent.TypeListItem;
import com.almeza.common.beans.CommonDatePeriod;
import com.almeza.common.beans.Country;
import com.almeza.common.beans.Indicator;
import com.almeza.common.cache.CommonCountryCollection;
import com.almeza.common.cache.CommonIndicatorCollection;
import com.almeza.common.config.Config;
import com.almeza.common.config.QueriesSorting;
import com.almeza.common.database.CommonCustomQuery;
import com.almeza.common.database.CommonCustomQuery.CommonViewType;
import com.almeza.common.database.CustomQueryManager;
import com.almeza.common.util.Logg;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Host activity for the list pane. It loads the stored queries on creation, and when it comes back
 * to the front it rebuilds the saved list and re-highlights the current query.
 */
public class ByAdvancedQuery extends BasicActivity {

	/**
	 * Chooses the edit button's background: true shows the edit icon, false the done icon. It
	 * flips only on edit clicks made while saved queries exist.
	 */
	private boolean isEditButton = true;
	/**
	 * Character limit applied to the name field of the rename dialog in DetailsActivity.
	 */
	public final static int MAXLENGTHEDITTEXT = 50;
	public static boolean isNoDataFromCach = false;
	/**
	 * Ids of the predefined queries. TitlesFragment.createPredefinedQueriesIdsList fills it once;
	 * it stays null until then, and getSortedCountries reads it, so the list pane must have been
	 * created first.
	 */
	public static List<String> predefinedQueriesIds;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_advanced_query);
		
		// Reads the stored queries into CustomQueryManager, which the list pane and every save
		// path read from.
		CustomQueryManager.get().load();
		
		WorldbankApplication.isAQMode = true;

	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		
		 // Returning from another screen, such as the naming screen, rebuilds the saved list so a
		 // query stored there appears. This relies on TitlesFragment having registered itself
		 // through setFragment.
		 StateActivity.getInstance().getFragment().refreshSavedList();
		 
		 // name stays null when there is no current query, so the new-query fallback below is
		 // skipped in that case.
		 String name = null;
		 if(StateActivity.getInstance().getQuery() != null)
		 {
			 name = StateActivity.getInstance().getQuery().getName();
			 if (StateActivity.getInstance().getTitleQueryEdit() != null) {
				 StateActivity.getInstance().getTitleQueryEdit().setText(name);
			 }
		 }
		 
		 // A query whose name is the empty string is treated as unnamed, and the title shows the
		 // new-query label instead.
		 if ("".equals(name) && StateActivity.getInstance().getTitleQueryEdit() != null)
		 {
			 StateActivity.getInstance().getTitleQueryEdit().setText(this.getString(R.string.titleNewQuery));  
		 }
        
        // Clears pressed backgrounds in the new and predefined layouts, then highlights the row
        // whose query id matches the current query.
        StateActivity.getInstance().setDefaultBackgroundLayout();
        StateActivity.getInstance().selectItemList();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
		
	@Override
    public void homeButtonOnClick(View v)
    {        
        // Opens MainActivity with a plain explicit intent; this activity is not finished, so it
        // stays on the back stack.
        Intent intent = new Intent();
        intent.setClass(ByAdvancedQuery.this, MainActivity.class); 
        startActivity(intent);
    }
	
	public void backButtonOnClick(View v)
    {
		super.onBackPressed();
    }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Both save entries start visible; onPrepareOptionsMenu narrows them each time the menu is
		// about to show.
		super.onCreateOptionsMenu(menu);		
		menu.findItem(R.id.menu_adv_query_save).setVisible(true);
		menu.findItem(R.id.menu_adv_query_save_as).setVisible(true);
		return true;
	}
	
	@Override
	public boolean onPrepareOptionsMenu (Menu menu) {
	    super.onPrepareOptionsMenu(menu);
	    
	    // With no current query neither save entry is offered. Otherwise Save is shown only when
	    // the pending row's query is advanced and is not a default query by name, and Save As is
	    // always shown.
	    if (StateActivity.getInstance().getQuery() == null) {
	    	menu.findItem(R.id.menu_adv_query_save).setVisible(false);
			menu.findItem(R.id.menu_adv_query_save_as).setVisible(false);
	    	
	    } else {
	    	
	    	if (StateActivity.getInstance().getTempItemList().getQuery().isAdvanced()) {
	    		
	    		if (CustomQueryManager.get().isDefaultQuery(StateActivity.getInstance().getTempItemList().getQuery().getName())) {
	    			setMenuVisible(menu, R.id.menu_adv_query_save, false);
	    		} else {
	    			setMenuVisible(menu, R.id.menu_adv_query_save, true);
	    		}
	        } else {
	        	menu.findItem(R.id.menu_adv_query_save).setVisible(false);
	        }
		    
	    	menu.findItem(R.id.menu_adv_query_save_as).setVisible(true);
	    }
	    
	    return true;
	}
	
	@Override
	public void saveAsAdvQuery() {
    	
		// Save As always goes through the naming screen, passing the current query as the
		// custom_query extra.
		Intent intent = new Intent();
        intent.setClass(ByAdvancedQuery.this, AdvancedSaverDesignerActivity.class);
        
        intent.putExtra("custom_query", StateActivity.instance.getQuery());
        startActivity(intent);
	}
	
	@Override
	public void saveAdvQuery() {
		
		// An unnamed query (empty name) cannot be saved in place, so it is sent to the naming
		// screen as Save As would be. A named query is stored directly through
		// StateActivity.saveAdvQuery.
		if (StateActivity.getInstance().getQuery().getName().equals("")) {
			
			Intent intent = new Intent();
	        intent.setClass(ByAdvancedQuery.this, AdvancedSaverDesignerActivity.class);
	        
	        intent.putExtra("custom_query", StateActivity.instance.getQuery());
	        startActivity(intent);
		 }  else {
	     	StateActivity.getInstance().saveAdvQuery();
		 }
	}
	
	/**
	 * Toggles edit mode of the saved list, but only when saved queries exist. Leaving edit mode
	 * hides the minus column, hides every delete button and unpresses every minus icon, so the
	 * next edit session starts clean. Entering it only shows the minus column.
	 */
	public void editButtonOnClick(View v)
    {	
        if(CustomQueryManager.get().getCustomQueries().size()!= 0) {
        	isEditButton = !isEditButton;
            changeBackground(v);
            LinearLayout  layoutRecentQueryMinusIcon = (LinearLayout) findViewById(R.id.minus_icon);
        
            if (layoutRecentQueryMinusIcon.getVisibility() == View.VISIBLE){
            	layoutRecentQueryMinusIcon.setVisibility(View.GONE);
            	defaultViewLayoutRecent();               	
            	defaultViewLayoutMinus(); 
            } else{
           	 	layoutRecentQueryMinusIcon.setVisibility(View.VISIBLE);
		    }
         }
     }
            
    private void changeBackground(View v) { 
    	Drawable editIcon = getResources().getDrawable(R.drawable.button_edit_list);
        Drawable done = getResources().getDrawable(R.drawable.done_black_button);
        // isEditButton has already been flipped by the caller, so the background reflects the new
        // mode.
        v.setBackgroundDrawable(isEditButton ? editIcon : done);    	
    }
        
    /**
     * Casts every child of the minus column to ListComponentMinusIcon; addListIconMinus fills that
     * column only with such icons.
     */
    private void defaultViewLayoutMinus(){
    LinearLayout layoutRecentQueryMinusIcon = (LinearLayout) findViewById(R.id.minus_icon);
	    for (int i = 0; i < layoutRecentQueryMinusIcon.getChildCount(); i++) {
	    	ListComponentMinusIcon item = (ListComponentMinusIcon) layoutRecentQueryMinusIcon.getChildAt(i);
	    	item.setStatePress(false);      	    
		}
    }
        
    /**
     * Only children that carry a query have their delete button hidden. Every child is cast to
     * ListComponent, the same cast restoreDeleteButtonsState relies on.
     */
    public void defaultViewLayoutRecent(){
        LinearLayout  layoutRecentQuery = (LinearLayout) findViewById(R.id.layoutRecentQuery);        
        for (int i = 0; i < layoutRecentQuery.getChildCount(); i++) {
        	ListComponent frame = (ListComponent) layoutRecentQuery.getChildAt(i);
        	if (frame.getQuery() != null) {
        		frame.getDeleteButton().setVisibility(View.GONE);  
        	}   	
        }
    }
	
	/**
	 * Shared state for the whole screen, reached through getInstance. It keeps the current query,
	 * the highlighted row (itemList), the pending row built by setSettingsItemList (tempItemList),
	 * the saved rows in display order, the minus icons, and the layouts registered by
	 * TitlesFragment. Because it is static it outlives activities, so its view references belong
	 * to whichever TitlesFragment registered them last.
	 */
	public static class StateActivity {
		
		/**
		 * The query being edited. It is null until the list pane picks or creates one, and most
		 * getters below read it without a null check.
		 */
		CommonCustomQuery mQuery;
		private ListComponent itemList;
		private Collection<CommonCustomQuery> listQuery;
	    /**
	     * Saved-query rows in display order. addList clears and refills it, and every lookup by
	     * query id walks it.
	     */
	    private ArrayList<ListComponent> listSavedQueriesFrame;
		private ArrayList<ListComponentMinusIcon> listMinusIcon;
		private LinearLayout layoutSavedQueries;
		private LinearLayout layoutRecentQueryMinusIcon;
		private LinearLayout layoutNewQuery;
		private LinearLayout layoutPredefinedQuery;
		/**
		 * Row built for the current query by setSettingsItemList. It is not yet in any layout;
		 * saveAsAdvQuery is what appends it to the saved list.
		 */
		private ListComponent tempItemList;
		private TextView titleQueryEdit; 		
		private TitlesFragment fragment;
		static StateActivity instance = null;
		
		/**
		 * Starts with empty row and icon lists, so id lookups made before the list pane is built
		 * find nothing.
		 */
		public StateActivity(){
			setListSavedQueriesFrame(new ArrayList<ListComponent>());
			setListMinusIcon(new ArrayList<ListComponentMinusIcon>());
		}
		
		/**
		 * Saves in place. It binds the current query to the highlighted row, stores it and writes
		 * the store. It then passes count 1 so the edit button and saved-list heading show their
		 * non-empty state. Finally it re-highlights the row; with the same row, updateItemList
		 * restores it and then presses it again.
		 */
		public void saveAdvQuery() {	
			getItemList().setQuery(getInstance().getQuery());
			CustomQueryManager.get().addOrUpdateQuery(getInstance().getQuery());
			CustomQueryManager.get().save();
				
			getFragment().disableButtonEdit(1);
			getFragment().disableTitleSaveQuery(1);
			updateItemList(getItemList());
			setDefaultBackgroundLayout();
		}
		
		/**
		 * Save As flow. cloneQuery may first swap in a clone and a fresh pending row. The pending
		 * row then becomes the highlighted row, and the query gets the chosen name (an empty name
		 * becomes a single space) plus the advanced and new flags, and is stored. The row is
		 * appended to the saved list with its minus icon, and the highlight is moved onto it.
		 */
		public void saveAsAdvQuery(String value) {	
			cloneQuery();
			String s = defaultName(value);
			setItemList(getTempItemList());
			setQuery(getItemList().getQuery());			
			getQuery().setName(s);			
			getItemList().getTitleName().setText(s);
			getQuery().setAdvanced(true);
			getQuery().setNew();		
			
			CustomQueryManager.get().addOrUpdateQuery(getQuery());
	        CustomQueryManager.get().save();			
	        addListSavedQueries();
	        // Also records the query in the collection held as listQuery; refreshSavedList later
	        // replaces that collection with a fresh one from CustomQueryManager.
	        addListQuery(getQuery());   
			addComponentInLaoyut();
			// itemList already points at the pending row here, so stateFrame takes the
			// updateItemList path and resets that same row before pressing it.
			getFragment().stateFrame(getTempItemList());
			getFragment().disableButtonEdit(1);	
			getFragment().disableTitleSaveQuery(1);
			setItemList(getTempItemList());
			updateItemList(getItemList());
			setDefaultBackgroundLayout();
		}
		
		/**
		 * Replaces an empty name with a single space: "" becomes " ", while any other name is
		 * returned unchanged. Names set through these save and rename paths are therefore never
		 * empty, and empty stays the marker for an unnamed query.
		 */
		private String defaultName(String name){
			return name.equals("") ? " " : name;
		}
		
		/**
		 * Replaces any advanced query stored under this name with the current query. The old entry
		 * is deleted by name first; the current query is then renamed, flagged advanced and new,
		 * stored and written. Last, the saved list is rebuilt and the current query
		 * re-highlighted.
		 */
		public void overWriteQuery(String name){
			String s = defaultName(name);
			CustomQueryManager.get().deleteAdvancedQuery(s);
			CommonCustomQuery query = getQuery();		
			query.setName(s);
			query.setAdvanced(true);
			query.setNew();
			
			CustomQueryManager.get().addOrUpdateQuery(query);			
			CustomQueryManager.get().save();		

			TitlesFragment fragment = getFragment();
			
			fragment.refreshSavedList();
			selectItemList();
		}

		/**
		 * Highlights the row of the current query, matched by id. Saved rows are searched first;
		 * the predefined layout is searched only when no saved row matched. With no current query
		 * nothing is highlighted, and predefined children without a query are skipped.
		 */
		public void selectItemList(){
			boolean isHiden = false;
			
		    for (ListComponent item : getListSavedQueriesFrame()) {
				if (getQuery() == null){
		    		isHiden = false;			
				} else if(item.getQuery().getId().equals(getQuery().getId())){
		    		updateItemList(item);
		    		isHiden = true;
		    		break;
				} 
		    }
		    
		    if (!isHiden) {
		    	for (int i = 0; i < getLayoutPredefinedQuery().getChildCount(); i++) {
			    	ListComponent comp = (ListComponent) getLayoutPredefinedQuery().getChildAt(i);
			    	if (comp.getQuery() != null && getQuery() != null){
			    		if (comp.getQuery().getId().equals(getQuery().getId())){
				    		updateItemList(comp);
				    		break;
				    	}
			    	}						
				}
		    }
		}
		
		/**
		 * Restores every row in the new-query and predefined layouts to the background of its
		 * position type, which removes any pressed look. Saved rows are handled by
		 * setPassivSavedQuery instead.
		 */
		public void setDefaultBackgroundLayout(){
			for (int i = 0; i < getLayoutNewQuery().getChildCount(); i++) {
				ListComponent item = (ListComponent) getLayoutNewQuery().getChildAt(i);
				item.setbackground(item.getTypeListItem());
			}
			
			for (int i = 0; i < getLayoutPredefinedQuery().getChildCount(); i++) {
				ListComponent item = (ListComponent) getLayoutPredefinedQuery().getChildAt(i);
				item.setbackground(item.getTypeListItem());
			}
		}
		
		/**
		 * Decides whether Save As must work on a copy. A copy is made when the pending row's minus
		 * icon already sits in the minus column, or when its query is a default.
		 * indexOfChild returns -1 for an icon not in the column, so a freshly created query is
		 * saved as itself.
		 */
		private void cloneQuery(){
			int index = getTempItemList().getMinusIconLayout().indexOfChild(getTempItemList().getMinusIcon());		
			boolean isDefault = getTempItemList().getQuery().isDefault();
			if (index >= 0 || isDefault ){
				getFragment().showCloneCreateQuery();
			}
		}
		
		/**
		 * Appends the pending row to the saved-row list and its minus icon to the minus column,
		 * then a separator and the highlighted row to the saved layout. saveAsAdvQuery sets
		 * itemList to the pending row just before this, so both names refer to the same view.
		 */
		private void addComponentInLaoyut(){				
			getListSavedQueriesFrame().add(getTempItemList());
		    getTempItemList().setList(getListSavedQueriesFrame());
			getTempItemList().getMinusIconLayout().addView(getTempItemList().getMinusIcon());    
	        getTempItemList().setList(getListSavedQueriesFrame());
	        getLayoutSavedQueries().addView(new ListComponentSeparator(getItemList().getContext()));
	        getLayoutSavedQueries().addView(getItemList());
	        getTempItemList().setTypeList();	        
			getLayoutSavedQueries().invalidate();
		}
		
		public void addListQuery(CommonCustomQuery query){		  
		      getListQuery().add(query);		  
		}
		
		 /**
		  * Creates the shared instance on first use; every later call returns that same object.
		  */
		 public static StateActivity getInstance() {
			 if(instance==null) {
				 instance = new StateActivity();
			 }
		     return instance;
		    }
		
		public void setQuery(CommonCustomQuery query)
		{
			mQuery = query;
		}
		
		public CommonCustomQuery getQuery()
		{
			return mQuery;
		}
		
		/**
		 * Indicator names in the query's collection order; getIndicatorsCode walks the same
		 * collection, so names and codes line up by index.
		 */
		public ArrayList<String> getIndicatorsName()
		{						
			ArrayList<String> indicatorsName = new ArrayList<String> ();
			
			Collection<Indicator> coll = mQuery.getIndicators();
			for(Indicator ind: coll) {
				indicatorsName.add(ind.getName());
			}
			
			return indicatorsName;
		}
	
		public ArrayList<String> getIndicatorsCode()
		{	
			
			Collection<Indicator> coll = mQuery.getIndicators();
			ArrayList<String> indicatorsName = new ArrayList<String> ();
			for(Indicator c: coll) {
				indicatorsName.add(c.getCode());
			}
			
			return indicatorsName;
		}
		
		/**
		 * Goes through getSortedCountries, which writes the sorted order back into the query. This
		 * call and getCountriesCode therefore list countries in the same order, and names pair
		 * with codes by index.
		 */
		public ArrayList<String> getCountriesName()
		{
			ArrayList<String> countrysName = new ArrayList<String> ();
			
			for(Country c: getSortedCountries()) {
				countrysName.add(c.getName());
			}
			
			return countrysName;
		}
		
		public ArrayList<String> getCountriesCode()
		{			
			ArrayList<String> countrysName = new ArrayList<String> ();
			
			for(Country c: getSortedCountries()) {
				countrysName.add(c.getCode());
			}
			
			return countrysName;
		}
		
		/**
		 * User queries are sorted by the ByOrdering sorting type, predefined ones by the default
		 * sort; membership in predefinedQueriesIds decides which. The sorted list is stored back
		 * into the query as a new country collection.
		 */
		private List<Country> getSortedCountries(){

			List<Country> countries = mQuery.getCountries().getCountries();
			
			if (!currentQueryIsDefault()){
				countries = Config.get().getQueriesSorting().sort(countries,QueriesSorting.SortingType.ByOrdering);
			}
			else {
				countries = Config.get().getQueriesSorting().sort(countries);
			}
			mQuery.setCountries(CommonCountryCollection.get(countries));
			return countries;

		}

		/**
		 * Decides by id against predefinedQueriesIds, not by the query's own isDefault flag, so
		 * the two tests can disagree.
		 */
		private boolean currentQueryIsDefault(){
			return ByAdvancedQuery.predefinedQueriesIds.contains(mQuery.getId());
		}
				
		/**
		 * Default queries keep their countries: picker results are applied only to non-default
		 * queries, and for a default one the lists are simply redrawn unchanged.
		 */
		public void setCountries(ArrayList<String> country)
		{
			if (!mQuery.isDefault()) 
			{
				mQuery.setCountries(CommonCountryCollection.getByCodes(country));
			}
		}
		
		public void setIndicators(ArrayList<String> indicators)
		{
			if (!mQuery.isDefault()) 
			{
				mQuery.setIndicators(CommonIndicatorCollection.getByCodes(indicators));
			}
		}
		
		/**
		 * Writes the whole store only when there is a current query and it is not a default. The
		 * period editor calls this after every period change.
		 */
		public void save() {
			if (mQuery != null && !mQuery.isDefault()) 
			{
				CustomQueryManager.get().save();
			}
		}
		
		public ListComponent getItemList() {
			return itemList;
		}

		public void setItemList(ListComponent frame) {
			this.itemList = frame;
		}
		
		/**
		 * Renames the current query, turning an empty name into a space. If the highlighted row is
		 * hidden, it is shown, the query is stored and a minus icon is made visible. The row title
		 * and the editor title are then updated; the editor title is skipped when no editor has
		 * registered one.
		 */
		public void setNameQuery(String name){	
			String s = defaultName(name);		
			StateActivity.getInstance().getQuery().setName(s);
		
			if (itemList.getVisibility() == View.GONE){
				itemList.setVisibility(View.VISIBLE);
				itemList.setShow(true);
				addListSavedQueries();
				showMinusIcon();
			}
			
			itemList.getTitleName().setText(s);
			itemList.invalidate();
			if (getTitleQueryEdit() != null)
			{
				getTitleQueryEdit().setText(s);
				getTitleQueryEdit().invalidate();
			}					
		}
		
		/**
		 * Calls CustomQueryManager.addOrUpdateQuery for mQuery but not CustomQueryManager.save.
		 */
		private void addListSavedQueries(){		  		
		      CustomQueryManager.get().addOrUpdateQuery(mQuery);
		}
		
		public void setTitleQueryEdit(TextView titleQueryEdit) {
			this.titleQueryEdit = titleQueryEdit;
		}

		public TextView getTitleQueryEdit() {
			return titleQueryEdit;
		}
		
		/**
		 * Moves the highlight. It restores the old row and its saved-list twin to their normal
		 * background, makes frameUp the highlighted row, then presses it and its twin. Twins are
		 * found by query id, because a highlighted row may be a different view from the one in the
		 * saved list. Nothing happens when the current row has no position type, and itemList must
		 * not be null.
		 */
		public void updateItemList(ListComponent frameUp)
		{
			if (getItemList().getTypeListItem() != null)
			{	
				getItemList().setbackground(getItemList().getTypeListItem());
				setPassivSavedQuery(getItemList());				
				setItemList(frameUp);
				getItemList().pressComponent(getItemList().getTypeListItem());					
				setActivSavedQuery(getItemList());
			}
		}
		
		/**
		 * Presses the saved row whose query id equals the item's, using the item's position type
		 * rather than the saved row's. index counts alongside the loop, so get(index) is the row
		 * just matched.
		 */
		private void setActivSavedQuery(ListComponent item){
			int index = 0;
			if (item.getQuery() != null) {
				for (ListComponent saveQuery : getListSavedQueriesFrame()) {
					ListComponent.TypeListItem type = item.getTypeListItem(); 		
					if(saveQuery.getQuery().getId().equals(item.getQuery().getId())){
						getListSavedQueriesFrame().get(index).pressComponent(type);
						break;
					}
					index++;
				}	
		    }	
		}
		
		/**
		 * Restores the saved row whose query id equals the item's to the background of the item's
		 * position type, found the same way as in setActivSavedQuery.
		 */
		private void setPassivSavedQuery(ListComponent item){
			int index = 0;
			if (item.getQuery() != null) {
				for (ListComponent saveQuery : getListSavedQueriesFrame()) {
					ListComponent.TypeListItem type = item.getTypeListItem(); 		
					if(saveQuery.getQuery().getId().equals(item.getQuery().getId())){
						getListSavedQueriesFrame().get(index).setbackground(type);
						break;
					}
					index++;
				}	
		    }	
		}
				
		/**
		 * Highlights frame only when its query equals the current query and also has the same
		 * name; with no current query it does nothing.
		 */
		public void setSelectItemList(ListComponent frame)
		{
			if (mQuery != null) {
				
			if((mQuery.equals(frame.getQuery()))&&(mQuery.getName().equals(frame.getQuery().getName()))) {
			updateItemList(frame);
			}
			}
		}
		
		/**
		 * Returns true when no custom query has this name and false when one does, so a name that
		 * is already taken gives false.
		 */
		public boolean isExistQuery(String name) { 
			if (CustomQueryManager.get().containsQueryCustomByName(name)) { 
			       return false; 
			   } 
			return true; 
		}

		public ArrayList<ListComponent> getListSavedQueriesFrame() {
			return listSavedQueriesFrame;
		}

		public void setListSavedQueriesFrame(ArrayList<ListComponent> listSavedQueries) {
			this.listSavedQueriesFrame = listSavedQueries;
		}

		public ArrayList<ListComponentMinusIcon> getListMinusIcon() {
			return listMinusIcon;
		}

		public void setListMinusIcon(ArrayList<ListComponentMinusIcon> listMinusIcon) {
			this.listMinusIcon = listMinusIcon;
		}	
		
		/**
		 * Shows the icon at index size-1 of the saved-row list; for example, with 3 saved rows the
		 * icon at index 2. The icon list must have at least that many entries.
		 */
		private void showMinusIcon(){
			getListMinusIcon().get(getListSavedQueriesFrame().size() - 1).setVisibility(View.VISIBLE);
		}

		public Collection<CommonCustomQuery> getListQuery() {
			return listQuery;
		}

		public void setListQuery(Collection<CommonCustomQuery> listQuery) {
			this.listQuery = listQuery;
		}

		public LinearLayout getLayoutSavedQueries() {
			return layoutSavedQueries;
		}

		public void setLayoutSavedQueries(LinearLayout layoutSavedQueries) {
			this.layoutSavedQueries = layoutSavedQueries;
		}

		public ListComponent getTempItemList() {
			return tempItemList;
		}

		public void setTempItemList(ListComponent tempItemList) {
			this.tempItemList = tempItemList;
		}

		public LinearLayout getLayoutRecentQueryMinusIcon() {
			return layoutRecentQueryMinusIcon;
		}

		public void setLayoutRecentQueryMinusIcon(
				LinearLayout layoutRecentQueryMinusIcon) {
			this.layoutRecentQueryMinusIcon = layoutRecentQueryMinusIcon;
		}

		public TitlesFragment getFragment() {
			return fragment;
		}

		public void setFragment(TitlesFragment fragment) {
			this.fragment = fragment;
		}

		public LinearLayout getLayoutNewQuery() {
			return layoutNewQuery;
		}

		public void setLayoutNewQuery(LinearLayout layoutNewQuery) {
			this.layoutNewQuery = layoutNewQuery;
		}

		public LinearLayout getLayoutPredefinedQuery() {
			return layoutPredefinedQuery;
		}

		public void setLayoutPredefinedQuery(LinearLayout layoutPredefinedQuery) {
			this.layoutPredefinedQuery = layoutPredefinedQuery;
		}
	}
	
	/**
	 * Single-pane host for the editor. On first creation it adds a DetailsFragment, with the
	 * intent extras as its arguments, into the content view. After recreation the fragment manager
	 * restores the existing fragment, so none is added twice.
	 */
	public static class DetailsActivity extends BasicActivity {

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			
			if (savedInstanceState == null) {
		            DetailsFragment details = new DetailsFragment();
		            details.setArguments(getIntent().getExtras());
		            getSupportFragmentManager()
		                .beginTransaction()
		                    .add(android.R.id.content, details)
		                    .commit();
			}
		}

		@Override
		protected void onRestart() {
			super.onRestart();	
			
			 // Refreshes the editor title from the current query's name on return, for example
			 // from the naming screen. Unlike the list host, it needs a current query and a
			 // registered title view, and it shows an empty name as is.
			 String name = StateActivity.getInstance().getQuery().getName();
		     StateActivity.getInstance().getTitleQueryEdit().setText(name);
		}
		
		@Override
		public boolean onCreateOptionsMenu(Menu menu) {
			super.onCreateOptionsMenu(menu);		
			// Same menu rules as the list host; onPrepareOptionsMenu narrows the entries each
			// time.
			menu.findItem(R.id.menu_adv_query_save).setVisible(true);
			menu.findItem(R.id.menu_adv_query_save_as).setVisible(true);
			return true;
		}
		
		@Override
		public boolean onPrepareOptionsMenu (Menu menu) {
		    super.onPrepareOptionsMenu(menu);
		    
		    // Same visibility rules as ByAdvancedQuery: nothing without a query, and Save only for
		    // a non-default advanced pending query.
		    if (StateActivity.getInstance().getQuery() == null) {
		    	menu.findItem(R.id.menu_adv_query_save).setVisible(false);
				menu.findItem(R.id.menu_adv_query_save_as).setVisible(false);
		    	
		    } else {
		    	
		    	if (StateActivity.getInstance().getTempItemList().getQuery().isAdvanced()) {
		    		
		    		if (CustomQueryManager.get().isDefaultQuery(StateActivity.getInstance().getTempItemList().getQuery().getName())) {
		    			setMenuVisible(menu, R.id.menu_adv_query_save, false);
		    		} else {
		    			setMenuVisible(menu, R.id.menu_adv_query_save, true);
		    		}
		        } else {
		        	menu.findItem(R.id.menu_adv_query_save).setVisible(false);
		        }
			    
		    	menu.findItem(R.id.menu_adv_query_save_as).setVisible(true);
		    }
		    
		    return true;
		}
		
		@Override
		public void saveAsAdvQuery() {
	    	
			// Always opens the naming screen with the current query as the custom_query extra.
			Intent intent = new Intent();
	        intent.setClass(DetailsActivity.this, AdvancedSaverDesignerActivity.class);
	        
	        intent.putExtra("custom_query", StateActivity.instance.getQuery());
	        startActivity(intent);
		}
		
		@Override
		public void saveAdvQuery() {
			
			// An unnamed query goes to the naming screen; a named one is stored in place.
			if (StateActivity.getInstance().getQuery().getName().equals("")) {
				
				Intent intent = new Intent();
		        intent.setClass(DetailsActivity.this, AdvancedSaverDesignerActivity.class);
		        
		        intent.putExtra("custom_query", StateActivity.instance.getQuery());
		        startActivity(intent);
			 }  else {
		     	StateActivity.getInstance().saveAdvQuery();
			 }
		}

		/**
		 * Asks for a query name, prefilled with the current one and limited to MAXLENGTHEDITTEXT
		 * characters. OK first renames the query (and reveals its row if hidden), then
		 * overWriteQuery replaces any saved advanced query with that name; Cancel just closes.
		 * With no current query no dialog is built at all.
		 */
		public void showDialogOvervreiteNameQuery() {

			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			// Not cancelable by back or outside taps, so the dialog closes only through OK or
			// Cancel.
			alert.setCancelable(false);
			final EditText input = new EditText(DetailsActivity.this);
			input.setFilters(new InputFilter[] {
					new InputFilter.LengthFilter(ByAdvancedQuery.MAXLENGTHEDITTEXT) });
			alert.setTitle(getString(R.string.label_name_query));
			alert.setView(input);
			
			if (StateActivity.getInstance().getQuery() != null){
				
				input.setText(StateActivity.getInstance().getQuery().getName());

			alert.setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int whichButton) {
					StateActivity.getInstance().setNameQuery(input.getText().toString());
					StateActivity.getInstance().overWriteQuery(input.getText().toString());
				}});

			alert.setNegativeButton(getString(R.string.button_cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int whichButton) {
				}				
			});
				
			Dialog dialog = alert.show();
			// Keeps the soft keyboard open so the name can be typed at once.
			dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE); 
			
			}
		}
	}
	
	/**
	 * Editor for the current query. It lists the query's indicators and countries, opens a picker
	 * for each, and edits the period either as a from/to range on two spinners or as a years-back
	 * choice in a radio group. Every period change rebuilds the query's CommonDatePeriod and saves
	 * through StateActivity. The layout fields are static, so they point at views of the most
	 * recently created instance.
	 */
	public static class DetailsFragment extends Fragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener,
	AdapterView.OnItemSelectedListener
	{	
		
		/**
		 * Request codes passed to startActivityForResult and matched again in onActivityResult.
		 */
		private static final int SELECT_COUNTRIES_REQUEST=10;
		private static final int SELECT_INDICATORS_REQUEST=20;
		/**
		 * Bundle key for the period mode's enum name, saved across recreation.
		 */
		private static final String SAVE_PERIOD_SELECTION_ID="SelectionMode";
		
		private static LinearLayout countryFull;
		private static LinearLayout indicatorFull;
		private static LinearLayout countrylayoutTitle;
		private static LinearLayout countrylayout;			
		private static LinearLayout indicatorlayoutTitle;
		private static LinearLayout indicatorlayout;
		/**
		 * One QueryRadioGroup is given to all country rows and another to all indicator rows; each
		 * instance keeps its own pair.
		 */
		private QueryRadioGroup queryRadioGroupCountries = new QueryRadioGroup();
		private QueryRadioGroup queryRadioGroupIndicators = new QueryRadioGroup();
		private static LinearLayout contentlayout;
		
		private Spinner mPeriodFrom;		
		private Spinner mPeriodTo;
		private View mYearsRangeControl;
		
		private RadioGroup mPeriodRadioGroup;
		private RadioButton mYearsBack;
		private RadioButton mRange;
		private View mYearsBackControl;
		

		/**
		 * Spinner entries: every year from the first DB year to the last display year as strings,
		 * then MRV_STR when MRV is in controls. yearToListPos maps years to positions in this
		 * list.
		 */
		ArrayList<CharSequence> AllYears;
		
		/**
		 * Set while code checks a years-back button itself, so onCheckedChanged does not treat
		 * that as a user choice and rewrite the period.
		 */
		private boolean blockSetCheckedProcess;
		
		private PeriodSelectionMode mPeriodSelectionMode=PeriodSelectionMode.YEARS_RANGE;
		PeriodSelectionMode getPeriodSelectionMode() {
			return mPeriodSelectionMode;
		}
		/**
		 * Makes the two mode radio buttons and the two control panels match mPeriodSelectionMode;
		 * any mode other than YEARS_BACK counts as range.
		 */
		void setViewsAccordingSelectionMode() {
			mYearsBack.setChecked(mPeriodSelectionMode==PeriodSelectionMode.YEARS_BACK);			
			mRange.setChecked(!(mPeriodSelectionMode==PeriodSelectionMode.YEARS_BACK));			
			if (mPeriodSelectionMode==PeriodSelectionMode.YEARS_BACK){
				mYearsRangeControl.setVisibility(View.GONE);
				mYearsBackControl.setVisibility(View.VISIBLE);
			}
			else {
				mYearsRangeControl.setVisibility(View.VISIBLE);
				mYearsBackControl.setVisibility(View.GONE);
			}
			mYearsRangeControl.invalidate();
			mYearsBackControl.invalidate();			
		}
		
		/**
		 * The argument bundle is empty; the editor reads everything it needs from StateActivity.
		 */
		public static DetailsFragment newInstance() {
			
			DetailsFragment f = new DetailsFragment();
			
			Bundle args = new Bundle();
			f.setArguments(args);

			return f;
		}
		
		private enum PeriodSelectionMode
		{
			YEARS_BACK,
			YEARS_RANGE,
		}
		
		private void homeButtonOnClick(View v)
	    {
	        Intent intent = new Intent();		          
	        intent.setClass(v.getContext(), MainActivity.class); 	          
	        startActivity(intent);	       
	    }
	    
	    private void backButtonOnClick(View v)
	    {
	    	getActivity().onBackPressed();	    	
	    }    
	    
	    /**
	     * Refuses to show a query that has no countries or no indicators, with a toast naming what
	     * is missing; countries are checked first. Otherwise it marks the query advanced and hands
	     * it to BasicDataDisplayActivity.showQuery. With no current query nothing happens.
	     */
	    private void viewButtonOnClick(View v)
	    {
	    	CommonCustomQuery query = StateActivity.getInstance().getQuery();
	    	if (query != null)
	    	{
		    	if (query.getCountries().isEmpty()){
		    		Toast.makeText(getActivity(), R.string.please_add_countries, Toast.LENGTH_LONG).show();
		    	}else if (query.getIndicators().isEmpty()){
		    		Toast.makeText(getActivity(), R.string.please_add_indicators, Toast.LENGTH_LONG).show();
		    	}else{
		    		query.setAdvanced(true);
		    		BasicDataDisplayActivity.showQuery(getActivity(), query);
		    	}
	    	}
	    }
	    
	    /**
	     * Applies picker results. The returned code lists go into the query (ignored for default
	     * queries), then the list and its count header are rebuilt from the query. Other request
	     * codes or a non-OK result change nothing.
	     */
	    @Override
		public void onActivityResult(int requestCode, int resultCode, Intent intent)
		{
			if(requestCode == SELECT_COUNTRIES_REQUEST && resultCode == android.app.Activity.RESULT_OK) {
				
				StateActivity.getInstance().setCountries(intent.getStringArrayListExtra("countries"));
				addListCountry(StateActivity.getInstance().getCountriesName(),StateActivity.getInstance().getCountriesCode());
				addTitleCountry(StateActivity.getInstance().getCountriesName().size());
			}

			if(requestCode == SELECT_INDICATORS_REQUEST && resultCode == android.app.Activity.RESULT_OK) {
				
				StateActivity.getInstance().setIndicators(intent.getStringArrayListExtra("indicators"));
				addListIndicator(StateActivity.getInstance().getIndicatorsName());
				addTitleIndicator(StateActivity.getInstance().getIndicatorsName().size());
			}
		}
		
		/**
		 * The checked button's tag holds the start year. The end is the MRV value when MRV is in
		 * controls, otherwise the last display year L. For example, a button tagged L-4 gives L-4
		 * to L. The period is set unless the query is a default; the spinners are then moved to
		 * match and the store is saved.
		 */
		public void updateQueryPeriodFromYearsBackMode() {
			
			StateActivity stateQuery = StateActivity.getInstance();
			CommonCustomQuery cquery = stateQuery.getQuery();
			if (cquery != null) {
				CommonDatePeriod dp = cquery.getPeriod();
				// Empties the old period's range before the new period is built.
				if (dp!=null)
					dp.getRange().clear();
				int rbID=mPeriodRadioGroup.getCheckedRadioButtonId();
				RadioButton rb=(RadioButton)mPeriodRadioGroup.findViewById(rbID);
				// Requires a checked button; setTextandTag put a start year in every visible
				// button's tag.
				int startYear=Integer.parseInt(rb.getTag().toString());
				int mrvInt = 0;
				if (Config.getGlobalCfg().isMrvInControls()){
					mrvInt = MRVSupport.getMRVInt();
				} else {
					mrvInt = Config.getGlobalCfg().getLastDisplayYear(); 
				}
				CommonDatePeriod period=createDatePeriodForQuery(startYear, mrvInt);
				
				if(!cquery.isDefault()) {
					cquery.setPeriod(period);
				}
				// Spinner selections that change also notify onItemSelected, which runs
				// updateQueryPeriodFromRangeMode. In years-back mode createDatePeriodForQuery
				// still derives the period from the checked button, so the result agrees.
				mPeriodTo.setSelection(yearToListPos(mrvInt));
				mPeriodFrom.setSelection(yearToListPos(startYear));
				stateQuery.save();
			}
		}
		
		/**
		 * Builds the period from the two spinners in either order. The start is the smaller pick,
		 * but not below the first DB year F; the end is the larger. For example, From on F+5 and
		 * To on F+2 gives F+2 to F+5, and the spinners are reset into that order. MRV_STR converts
		 * to the MRV value and takes part in min and max like a year.
		 */
		public void updateQueryPeriodFromRangeMode() {
			
			StateActivity stateQuery = StateActivity.getInstance();
			CommonCustomQuery cquery = stateQuery.getQuery();
			if (cquery != null) {
				Logg.d(Logg.Developer.ANDREY, "updatePeriodFromRange()");
				CommonDatePeriod dp = cquery.getPeriod();
				if (dp != null)
					dp.getRange().clear();
				int startYear = Math.max(Config.getGlobalCfg().getFirstYearInDB(),Math.min(getPeriodFromRange(),getPeriodToRange()));
				int endYear = Math.max(getPeriodFromRange(),getPeriodToRange());
				CommonDatePeriod period = createDatePeriodForQuery(startYear,endYear);

				if (!cquery.isDefault()) {
					cquery.setPeriod(period);
				}
				mPeriodTo.setSelection(yearToListPos(endYear));
				mPeriodFrom.setSelection(yearToListPos(startYear));
				stateQuery.save();
			}
		}
		
		/**
		 * In range mode the two arguments become the period. In years-back mode they are ignored
		 * and the checked button's text decides. MRV_STR gives MRV to MRV; a number N gives L-N+1
		 * to L for last display year L, so N=5 gives L-4 to L. The end is swapped for the MRV
		 * value when MRV is in controls. Any exception on that path, such as no checked button or
		 * non-numeric text, falls back to the arguments.
		 */
		private CommonDatePeriod createDatePeriodForQuery(int startYear, int endYear) {
			
			CommonDatePeriod period;
			if (mPeriodSelectionMode == PeriodSelectionMode.YEARS_BACK) {
				int lastDisplayYear,dateFrom,dateTo;
				try{
					RadioButton button = (RadioButton) getActivity().findViewById(
							mPeriodRadioGroup.getCheckedRadioButtonId());
					String buttonText = (String) button.getText();
					if (buttonText.equalsIgnoreCase(MRVSupport.MRV_STR)){
						period = new CommonDatePeriod(MRVSupport.getMRVInt(), MRVSupport.getMRVInt());
					} else {
						lastDisplayYear = Config.getGlobalCfg().getLastDisplayYear();
						dateFrom = lastDisplayYear - Integer.parseInt(buttonText) + 1;
						dateTo = lastDisplayYear;
						if (Config.getGlobalCfg().isMrvInControls()){
							dateTo = MRVSupport.getMRVInt();
						}
						period = new CommonDatePeriod(dateFrom,dateTo);
					}
				}catch(Exception e){
					period = new CommonDatePeriod(startYear, endYear);
				}
			}
			else {
				period = new CommonDatePeriod(startYear, endYear);
			}	
			return period;
		}
		
		/**
		 * When years-back mode is entered, this checks the button whose tag equals the period's
		 * start year, but only if the period ends at the latest year; otherwise every button is
		 * left unchecked. Callers set blockSetCheckedProcess around it, because clearCheck and
		 * setChecked both notify onCheckedChanged.
		 */
		private void detectAndSetCheckedButtonForYearsBack() {
			
			StateActivity stateQuery = StateActivity.getInstance();
			CommonCustomQuery cquery = stateQuery.getQuery();
			if (cquery != null) {
				CommonDatePeriod dp = cquery.getPeriod();
				if (dp != null) {
					mPeriodRadioGroup.clearCheck();
					int start,end;
					start = dp.getStart().getYear();
					end = dp.getEnd().getYear();

					if(!endYearNotLast(end)) {
						for (int i=0; i<mPeriodRadioGroup.getChildCount(); i++) {
							if(mPeriodRadioGroup.getChildAt(i).getTag().toString().equals(Integer.toString(start))) {
								((RadioButton)mPeriodRadioGroup.getChildAt(i)).setChecked(true);
								break;
							}
						}
					}
				}
			}
		}
		
		/**
		 * True when end is not the latest selectable year. With MRV in controls, that is any value
		 * other than the MRV value; without it, any year before the last display year.
		 */
		private boolean endYearNotLast(int end){
			return (Config.getGlobalCfg().isMrvInControls() && (end != MRVSupport.getMRVInt()) || (!Config.getGlobalCfg().isMrvInControls() && end < Config.getGlobalCfg().getLastDisplayYear()));
		}
		
		/**
		 * Maps a year to its AllYears position. The MRV value maps to the last entry; any other
		 * year maps to its offset from the first DB year F, so F+3 gives 3. There is no range
		 * check, so years outside the list give positions outside it.
		 */
		private int yearToListPos(int year) {
			
			int pos;
			if (year == MRVSupport.getMRVInt()) {
				pos = AllYears.size() - 1;
			}
			else {
				pos = year - Config.getGlobalCfg().getFirstYearInDB();
			}
			return pos;
		}
		
		/**
		 * Puts the stored period onto the spinners, clamping the start through checkStartRange.
		 * onCreateView calls it before the spinner listeners are attached.
		 */
		private void initPeriodControlsFromQueryData() {
			
			StateActivity stateQuery = StateActivity.getInstance();
			CommonCustomQuery cquery = stateQuery.getQuery();
			if (cquery!=null) {
				CommonDatePeriod dp=cquery.getPeriod();
				if (dp!=null) {
					int start,end;
					start=dp.getStart().getYear();
					end=dp.getEnd().getYear();
					mPeriodTo.setSelection(yearToListPos(end));
					mPeriodFrom.setSelection(yearToListPos(checkStartRange(start)));
				}
			}
		}
		
		/**
		 * Clamps a start year into the spinner list. Above the last display year it becomes that
		 * year when MRV is not in controls; below the first DB year F it becomes F, so F-3 becomes
		 * F.
		 */
		private int checkStartRange(int start){
			if ((!Config.getGlobalCfg().isMrvInControls()) && (start > Config.getGlobalCfg().getLastDisplayYear())) {
				start = Config.getGlobalCfg().getLastDisplayYear();
			}	
			if (start < Config.getGlobalCfg().getFirstYearInDB()) {
				start = Config.getGlobalCfg().getFirstYearInDB();
			}
			return start;
		}

	    @Override
		public void onClick(View v) 
		{
			// Mode buttons set mPeriodSelectionMode. Switching to years-back also re-checks the
			// button matching the stored period with the change callback suppressed, so changing
			// mode alone does not rewrite the period.
			if (v.getId()==R.id.period_radio_range || v.getId()==R.id.period_radio_years_back) {
				if (mYearsBack.isChecked()) {
					mPeriodSelectionMode=PeriodSelectionMode.YEARS_BACK;
					blockSetCheckedProcess=true;
					detectAndSetCheckedButtonForYearsBack();
					blockSetCheckedProcess=false;
				}
				else {
					mPeriodSelectionMode=PeriodSelectionMode.YEARS_RANGE;
				}
				setViewsAccordingSelectionMode();
			}
			else if (v.getId() == R.id.viewButton)
			  { 	
				  viewButtonOnClick(v);
			  }
	         else if(v.getId() == R.id.homeButton)
		      {
		    	 homeButtonOnClick(v);
		      }
		}

	    @Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
	    	
			// A years-back button chosen by the user rebuilds the period. Programmatic checks made
			// under blockSetCheckedProcess are ignored.
			if (!blockSetCheckedProcess) {
				Logg.d(Logg.Developer.ANDREY, "onCheckedChanged");
				updateQueryPeriodFromYearsBackMode();
			}
		}

	    @Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
	    	
			Logg.d(Logg.Developer.ANDREY,"onItemSelected");
			// Any selection on either spinner rebuilds the period through the range path,
			// whichever mode is showing; createDatePeriodForQuery still honours years-back mode.
			updateQueryPeriodFromRangeMode();
		}
		
	    @Override
		public void onNothingSelected(AdapterView<?> parent) {
		}

		/**
		 * Reads the selected entry: MRV_STR becomes the MRV value and any other entry is parsed as
		 * a year. getPeriodToRange does the same for the To spinner.
		 */
		public Integer getPeriodFromRange() {
			
			int pos = mPeriodFrom.getSelectedItemPosition();
			String strYear = (String) AllYears.get(pos);
			return strYear.equalsIgnoreCase(MRVSupport.MRV_STR) ? MRVSupport.getMRVInt() : Integer.parseInt(strYear);
		}

		public Integer getPeriodToRange() {
			
			int pos = mPeriodTo.getSelectedItemPosition();
			String strYear = (String) AllYears.get(pos);
			return strYear.equalsIgnoreCase(MRVSupport.MRV_STR) ? MRVSupport.getMRVInt() : Integer.parseInt(strYear);
		}

		/**
		 * Builds the editor only when there is a container and a current query. It fills the
		 * title, the indicator and country lists, the year adapter and the years-back buttons,
		 * then restores the period controls and only afterwards attaches listeners. Without a
		 * container it returns null; with no current query it hides the content, both lists and
		 * the View button.
		 */
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			
			// Applies the activity locale to this fragment's resources before inflating, so
			// strings load in that language.
			Configuration config = new Configuration();
			config.locale = ByAdvancedQuery.locale;
			getResources().updateConfiguration(config, null);	
				
			StateActivity stateQuery = StateActivity.getInstance();
			
			View v;
			v = inflater.inflate(R.layout.fragment_query_edit, container, false);
						
			if (container == null) {
				v = null;
			} else {
				
				countryFull = (LinearLayout) v.findViewById(R.id.country);
		        indicatorFull = (LinearLayout) v.findViewById(R.id.indicator);
		        
		        countrylayoutTitle = (LinearLayout) v.findViewById(R.id.country_layout_title);
		        countrylayout = (LinearLayout) v.findViewById(R.id.country_layout);
		                    
		        indicatorlayoutTitle = (LinearLayout) v.findViewById(R.id.indicator_layout_title);
		        indicatorlayout = (LinearLayout) v.findViewById(R.id.indicator_layout);
		        contentlayout = (LinearLayout) v.findViewById(R.id.content_layout);
		        
		        TextView titleQueryEdit = (TextView) v.findViewById(R.id.titleNameEditQuery);
		        // Registers the title view so setNameQuery and the activities' onRestart can
		        // update it later.
		        stateQuery.setTitleQueryEdit(titleQueryEdit);
		        
		        if (stateQuery.getQuery() != null)
		        {
		        
			        // Map-type queries hide the whole country section.
			        if (stateQuery.getQuery().getDefaultViewType().equals(CommonViewType.get(CommonViewType.ViewTypeName.MAP, false))){
			        	countryFull.setVisibility(View.GONE);
			        }	
			        
			        // An empty name marks an unnamed query, shown with the new-query title.
			        if (stateQuery.getQuery().getName().equals("")){
			        	stateQuery.getTitleQueryEdit().setText(this.getString(R.string.titleNewQuery));  				        	
			        }
			        else {
			        	stateQuery.getTitleQueryEdit().setText(stateQuery.getQuery().getName());  
			        }   
			        
			        addListIndicator(stateQuery.getIndicatorsName());
			        addTitleCountry(stateQuery.getCountriesName().size());		        		
			        addTitleIndicator(stateQuery.getIndicatorsName().size());	            
			        addListCountry(stateQuery.getCountriesName(),stateQuery.getCountriesCode());

			        Button viewButton = (Button) v.findViewById(R.id.viewButton);
			        viewButton.setOnClickListener(this);
			        
			        if ((Button) v.findViewById(R.id.homeButton) != null){
			        	Button homeButton = (Button) v.findViewById(R.id.homeButton);
			        	homeButton.setOnClickListener(this);
			        }
			        
			        mPeriodFrom=(Spinner)v.findViewById(R.id.period_from_year_spinner);
					mPeriodTo=(Spinner)v.findViewById(R.id.period_to_year_spinner);
					
					// With first DB year F and last display year L this gives L-F+1 entries, plus
					// MRV_STR when enabled. Both spinners share one adapter, so their positions
					// mean the same year.
					AllYears=new ArrayList<CharSequence>();
					for(int i=Config.getGlobalCfg().getFirstYearInDB();i<=Config.getGlobalCfg().getLastDisplayYear();i++) {
						AllYears.add(String.valueOf(i));		
					}			
					if (Config.getGlobalCfg().isMrvInControls())
						AllYears.add(MRVSupport.MRV_STR);
					ArrayAdapter<CharSequence> adapter=new ArrayAdapter<CharSequence>(getActivity().getApplicationContext(), 
							android.R.layout.simple_spinner_item, AllYears) {
						// getView loads the bundled OpenSans font on each call and keeps it in tf;
						// getDropDownView reuses that tf.
						Typeface tf;
						@Override
							public View getView(int position, View convertView, ViewGroup parent) {
								tf = Typeface.createFromAsset(getResources().getAssets(),
										"OpenSans-Regular.ttf");
								TextView v;
								if(convertView == null){
									v = new TextView(getContext());
									v.setTextAppearance(getContext(), android.R.style.TextAppearance_Medium);
									v.setPadding(0, 1, 0, 3);
								}
								else{
									v = (TextView) convertView;
								}	  			
								v.setText(getItem(position));
								v.setTypeface(tf);
						  		return v;
						  	}
						@Override
						public View getDropDownView(final int position, View convertView, final ViewGroup parent) {
							TextView v = (TextView) super.getDropDownView(position, convertView, parent);
							v.setTypeface(tf);
								return v;
						}
							
					};
					adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					mPeriodFrom.setAdapter(adapter);
					mPeriodTo.setAdapter(adapter);			
					
					mYearsBack=(RadioButton)v.findViewById(R.id.period_radio_years_back);
					mRange=(RadioButton)v.findViewById(R.id.period_radio_range);
					mPeriodRadioGroup=(RadioGroup)v.findViewById(R.id.year_back_selector);
					mYearsRangeControl=v.findViewById(R.id.yearsRangeControl);
					mYearsBackControl=v.findViewById(R.id.yearsBackControl);				
					// The configured years-back choices; each button that is used gets an equal
					// layout weight of 1/count.
					List<Integer> years=Config.getGlobalCfg().getAqYearsBack();
					float yearsWeigth=1.0f/years.size();
					
					// Tags are cleared first, so buttons left unused carry an empty tag and never
					// match a start year.
					for(int i=0;i<mPeriodRadioGroup.getChildCount();i++) {
						RadioButton rb=(RadioButton)mPeriodRadioGroup.getChildAt(i);
						rb.setTag("");
					}
					
					// The first count-1 choices fill buttons from the left, leaving the final
					// choice for the last button whatever the button count.
					for (int i=0;i<years.size()-1;i++) {
						RadioButton rb=(RadioButton)mPeriodRadioGroup.getChildAt(i);
						LinearLayout.LayoutParams params=(LinearLayout.LayoutParams)rb.getLayoutParams();
						params.weight=yearsWeigth;
						setTextandTag(years.get(i), rb);

					}
					// the last radio button holds the last years-back value
					RadioButton rb=(RadioButton)mPeriodRadioGroup.getChildAt(mPeriodRadioGroup.getChildCount()-1);
					setTextandTag(years.get(years.size()-1), rb);

					LinearLayout.LayoutParams params=(LinearLayout.LayoutParams)rb.getLayoutParams();
					params.weight=yearsWeigth;
					
					// Hides surplus buttons counting down from the one before the last. For
					// example, 6 buttons and 4 choices hide positions 4 and 3, leaving 0 to 2 and
					// 5 visible.
					for (int countToHide=mPeriodRadioGroup.getChildCount()-years.size(),pos=mPeriodRadioGroup.getChildCount()-2;countToHide>0;countToHide--,pos--) {
						mPeriodRadioGroup.getChildAt(pos).setVisibility(View.GONE);
					}		
			
					initPeriodControlsFromQueryData();									
					mPeriodFrom.setOnItemSelectedListener(this);
					mPeriodTo.setOnItemSelectedListener(this);							
					mYearsBack.setOnClickListener(this);
					mRange.setOnClickListener(this);
					mPeriodRadioGroup.setOnCheckedChangeListener(this);
					
					// Restores the mode saved by onSaveInstanceState; an empty string keeps
					// YEARS_RANGE.
					if (savedInstanceState!=null) {
						String modeString=savedInstanceState.getString(SAVE_PERIOD_SELECTION_ID);
						if (modeString.length()!=0)
							mPeriodSelectionMode=PeriodSelectionMode.valueOf(modeString);
					}				
					
					setViewsAccordingSelectionMode();
		        if (stateQuery.getQuery() == null) stateQuery.getQuery().setDefault(false);
		     
		        }
		        else{
		            contentlayout.setVisibility(View.GONE);
		            countryFull.setVisibility(View.GONE);
		            indicatorFull.setVisibility(View.GONE);		       
		            Button viewButton = (Button) v.findViewById(R.id.viewButton);
		            viewButton.setVisibility(View.GONE);
		        }
			}
		        
			return v;
		}
		
		/**
		 * A choice equal to the MRV value is labelled MRV_STR and tagged with the MRV value. Any
		 * other choice N is labelled N and tagged with the start year L-N+1, so N=5 is tagged L-4.
		 * updateQueryPeriodFromYearsBackMode parses this tag, and
		 * detectAndSetCheckedButtonForYearsBack compares it.
		 */
		private void setTextandTag(Integer integer, RadioButton rb){
			String tag = new String(integer.intValue() == MRVSupport.getMRVInt() ? Integer.toString(MRVSupport.getMRVInt()) : 
				Integer.toString(Config.getGlobalCfg().getLastDisplayYear() - integer.intValue() + 1));
			rb.setTag(tag);
			rb.setText(integer.intValue() == MRVSupport.getMRVInt() ? MRVSupport.MRV_STR : integer.toString());	
		}
		
		@Override
		public void onSaveInstanceState(Bundle outState) {
			super.onSaveInstanceState(outState);
			// Stores the enum name, which onCreateView turns back into the mode with valueOf.
			outState.putString(SAVE_PERIOD_SELECTION_ID, getPeriodSelectionMode().toString());
		}
		
		/**
		 * Rebuilds the indicator rows: the layout is cleared first so repeated calls do not stack,
		 * then one row is added per name, with a separator before every row after the first. A
		 * null or empty list leaves the layout empty.
		 */
		private void addListIndicator(ArrayList<String> list){	
				
			indicatorlayout.removeAllViews();
			
			if (list == null || list.size() == 0){
				return;
			}
			
			for (int i = 0; i < list.size(); i++) {	
		        
				QueryListIndicator frame = new QueryListIndicator(getActivity());
				frame.setQuery(StateActivity.instance.getQuery());
				frame.getTitle().setText(list.get(i));
				frame.setParentLayout(indicatorlayout);
				frame.setStateActivity(StateActivity.getInstance());
				frame.setRootActivity(this);
				frame.setQueryRadioGroup(queryRadioGroupIndicators);
				
				if (i > 0 && (i < list.size())){			
					indicatorlayout.addView(new ListComponentSeparator(getActivity().getApplicationContext()));
				}
				
				indicatorlayout.addView(frame);
				
			}
			
			indicatorlayout.invalidate();
		}
		
		/**
		 * Same rebuild for countries. Names and codes are paired by index, which holds because
		 * both lists come from getSortedCountries on the same query.
		 */
		private void addListCountry(ArrayList<String> countriesName,ArrayList<String> countriesCode){
			countrylayout.removeAllViews();
			
			if (countriesName == null || countriesCode == null){ 
				return;
			}
				
			for (int i = 0; i < countriesName.size(); i++) {          
			
					QueryListCountry frame = new QueryListCountry(getActivity().getApplicationContext());
					frame.setQuery(StateActivity.getInstance().getQuery());	
					frame.getCountryName().setText(countriesName.get(i));	
					frame.setCode(countriesCode.get(i));	
					frame.setCountryFlag(countriesCode.get(i));
					frame.setStateActivity(StateActivity.getInstance());
					frame.setParentLayout(countrylayout);
					frame.setRootActivity(this);
					frame.setQueryRadioGroup(queryRadioGroupCountries);
						
					if (i > 0 && (i < countriesName.size())){			
							countrylayout.addView(new ListComponentSeparator(getActivity().getApplicationContext()));
					}	       
					countrylayout.addView(frame);		    	
					
				}				
			
			countrylayout.invalidate();
		}
	     
	    /**
	     * Rebuilds the country header from QueryTitleListFactory for the given count; both its
	     * title and its image open the country picker.
	     */
	    public void addTitleCountry(int count) { 
	    	  countrylayoutTitle.removeAllViews();	      	     	        
		      QueryEdit item = QueryTitleListFactory.getInstanse(getActivity().getApplicationContext(), count);
		      item.getTitle().setText(R.string.add_countries);
		      item.getTitle().setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					selectCountry();					
				}
			});
		      
		      item.getImage().setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					selectCountry();					
				}
			});
		      
		      countrylayoutTitle.addView(item);	        
		      countrylayoutTitle.invalidate();
	    }
		  
	    /**
	     * Marks the query advanced, then opens MultiSelectCompareActivity with the query through
	     * getIntentForSendQuery. The result returns to onActivityResult under
	     * SELECT_COUNTRIES_REQUEST.
	     */
	    protected void selectCountry(){
	    	StateActivity.getInstance().getQuery().setAdvanced(true);		    	
	    	Intent intent = BasicDataDisplayActivity.getIntentForSendQuery(getActivity(),StateActivity.getInstance().getQuery(), MultiSelectCompareActivity.class);
			startActivityForResult(intent, SELECT_COUNTRIES_REQUEST);
	    }
	    
	    /**
	     * Rebuilds the indicator header for the given count; both its title and its image open the
	     * indicator picker.
	     */
	    public void addTitleIndicator(int count) { 
	    		indicatorlayoutTitle.removeAllViews();
			      QueryEdit item = QueryTitleListFactory.getInstanse(getActivity().getApplicationContext(), count);  
			      item.getTitle().setText(R.string.add_indicators);
			      item.getTitle().setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						selectIndicators();					
					}
				});
			      
			      item.getImage().setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						selectIndicators();					
					}
				});

			      indicatorlayoutTitle.addView(item);	        
			      indicatorlayoutTitle.invalidate();			   
		      }
	   
	   /**
	    * Passes the current indicator codes as the indicators extra, so the picker starts from
	    * them. Its result returns under SELECT_INDICATORS_REQUEST.
	    */
	   protected void selectIndicators(){
		    Intent  intent = new Intent();
		    intent.setClass(getActivity(), ByIndicatorActivityEx.class);
		    intent.putStringArrayListExtra("indicators", StateActivity.getInstance().getIndicatorsCode());
		    startActivityForResult(intent,SELECT_INDICATORS_REQUEST);
	  }
	}
	

	/**
	 * List pane. It builds the new-query rows (table and map), the predefined rows, and the saved
	 * rows with their minus icons. It registers its layouts and itself with StateActivity, and it
	 * opens the editor for a picked query, beside the list in dual-pane layouts or in
	 * DetailsActivity otherwise.
	 */
	public static class TitlesFragment extends Fragment  
	{		
        private LinearLayout layoutRecentQuery;          
        private LinearLayout layoutRecentQueryMinusIcon;
        private LinearLayout layoutPredefinedQuery;
        Button editButton;
        private TextView titleSavedQueryList;
        LinearLayout layoutNewQuery;
        /**
         * Taken at construction; getInstance always returns the one shared object, so this is the
         * same as StateActivity.instance.
         */
        StateActivity stateQuery = StateActivity.getInstance();
        private boolean mDualPane;
        /**
         * Length in years of a new query's default period; it starts TIME_PERIOD_IN_NEW_QUERY-1
         * years before the last display year.
         */
        private static final int TIME_PERIOD_IN_NEW_QUERY = 10;
        
        /**
         * Given to every delete listener: a minus click restores the delete buttons, a delete
         * that leaves nothing shown falls back to a new table query.
         */
        private FavoriteActivity.EditListener editListener = new SavedQueriesEditListener(this);
		
        @Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {

			// Order matters here. New and predefined rows are built first, then the saved layouts
			// are registered with StateActivity before the saved rows and minus icons are built,
			// because setSettingsItemList and later refreshes read those registered layouts.
			// addList clears the shared saved-row list on each call, so after the second call it
			// holds only the saved rows.
			View v = inflater.inflate(R.layout.fragment_retain_instance, container,
					false);
			
			LinkedList<LinearLayout> layouts = new LinkedList<LinearLayout>();
			layoutNewQuery = (LinearLayout) v.findViewById(R.id.layoutNewQuery);
			layoutPredefinedQuery = (LinearLayout) v.findViewById(R.id.layoutPredefinedQuery);
			layoutRecentQuery = (LinearLayout) v.findViewById(R.id.layoutRecentQuery);
			editButton = (Button) v.findViewById(R.id.editButton);
			layoutRecentQueryMinusIcon = (LinearLayout) v.findViewById(R.id.minus_icon);	
			titleSavedQueryList = (TextView) v.findViewById(R.id.textSaveQueryTitle);
			
			layouts.add(layoutNewQuery);
			layouts.add(layoutRecentQuery);
			addListNewQuery(layouts,layoutRecentQueryMinusIcon);
			addList(layoutPredefinedQuery, CustomQueryManager.get().getDefaultQueries(),false);
		
			// saved queries
			stateQuery.setListQuery(CustomQueryManager.get().getCustomQueries());
			stateQuery.setLayoutSavedQueries(layoutRecentQuery);
			stateQuery.setLayoutRecentQueryMinusIcon(layoutRecentQueryMinusIcon);
			stateQuery.setLayoutPredefinedQuery(layoutPredefinedQuery);
			stateQuery.setLayoutNewQuery(layoutNewQuery);
			addList(layoutRecentQuery, stateQuery.getListQuery() ,false);
			addListIconMinus(layoutRecentQueryMinusIcon, stateQuery.getListQuery());
			// Makes a clone of the first predefined query the current query, before this fragment
			// registers itself with setFragment.
			setDefaultVisibleQuery(layoutPredefinedQuery , CustomQueryManager.get().getDefaultQueries() );
			stateQuery.setFragment(this);
			
			// The count comes from the saved-row list just rebuilt, so the edit button and heading
			// match the number of saved queries.
			disableButtonEdit(stateQuery.getListSavedQueriesFrame().size());	
			disableTitleSaveQuery(stateQuery.getListSavedQueriesFrame().size());
			
			createPredefinedQueriesIdsList();
			
			return v;
	    }	
		
		// Creating ids list to check if current query is default
		private void createPredefinedQueriesIdsList(){
			
			// Filled only while null, so it is built once and then reused by every later fragment.
			if (ByAdvancedQuery.predefinedQueriesIds==null) {
				ByAdvancedQuery.predefinedQueriesIds = new ArrayList<String>();
				for (CommonCustomQuery query : CustomQueryManager.get().getDefaultQueries()){
					ByAdvancedQuery.predefinedQueriesIds.add(query.getId());
				}
			}
		}
		
		/**
		 * Unpresses every minus icon except the one whose image view is pressed, and hides every
		 * delete button in the saved list. Both layouts are looked up by id in the host activity.
		 */
		final void restoreDeleteButtonsState( View pressed){
			 LinearLayout  layoutRecentQueryMinusIcon = (LinearLayout) getActivity().findViewById(R.id.minus_icon);
		        for (int i = 0; i < layoutRecentQueryMinusIcon.getChildCount(); i++) {
		        	ListComponentMinusIcon frame = (ListComponentMinusIcon) layoutRecentQueryMinusIcon.getChildAt(i);
		        	if(frame.getImageType()!=pressed) frame.setStatePress(false);   	    
				}
		        LinearLayout  layoutRecentQuery = (LinearLayout) getActivity().findViewById(R.id.layoutRecentQuery);         
		        for (int i = 0; i < layoutRecentQuery.getChildCount(); i++) {
		        	ListComponent frame = (ListComponent) layoutRecentQuery.getChildAt(i);
		        	if (frame.getQuery() != null) frame.getDeleteButton().setVisibility(View.GONE);}   
		}
		
		/**
		 * Makes a clone of the first predefined query the current query, with the first predefined
		 * child as the highlighted row. The loop stops after one item, and an empty list leaves
		 * the state unchanged. setSettingsItemList also prepares a pending row for the clone.
		 */
		private void setDefaultVisibleQuery(LinearLayout layoutPredefinedQuery , Collection<CommonCustomQuery> list ) {
			CommonCustomQuery query;
			ListComponent frame = (ListComponent) layoutPredefinedQuery.getChildAt(0);
			for(Iterator<CommonCustomQuery> iterator = list.iterator(); iterator.hasNext();)
			{ 			
				query = iterator.next();
				CommonCustomQuery q = CustomQueryManager.get().clone(query);
				StateActivity.instance.setQuery(q);
				StateActivity.instance.setItemList(frame);
				setSettingsItemList(q);
				stateFrame(frame);
				break;
			}
		}
		
		/**
		 * Builds one minus icon per saved row, in the same order, wiring each to a delete listener
		 * for its row and linking row and icon both ways. The shared icon list is refilled with
		 * these icons. The column starts hidden until edit mode shows it.
		 */
		private void addListIconMinus(LinearLayout layoutRecentQueryMinusIcon, Collection<CommonCustomQuery> list ) {  		
			disableButtonEdit(list.size());	
			ArrayList<ListComponent> listframe = StateActivity.instance.getListSavedQueriesFrame();
			layoutRecentQueryMinusIcon.removeAllViews();
			StateActivity.instance.getListMinusIcon().clear();
			for (ListComponent item : listframe) {
				ListComponentMinusIcon frame = new ListComponentMinusIcon(getActivity().getApplicationContext());
				DeleteRangeComponentOnClickLisner listener = new DeleteRangeComponentOnClickLisner(item);
				listener.setEditListener(editListener);
				frame.getImageType().setOnClickListener(listener);
				item.setMinusIconLayout(layoutRecentQueryMinusIcon);
				item.setMinusIcon(frame);
				layoutRecentQueryMinusIcon.addView(frame);
				StateActivity.instance.getListMinusIcon().add(frame) ;
			}			
			layoutRecentQueryMinusIcon.setVisibility(View.GONE);
	    }
			
		/**
		 * Count 0 gives the disabled-look edit background; any other count gives the normal one.
		 * Callers pass the number of saved queries, or 1 after a save.
		 */
		public void disableButtonEdit(int count){
			if (count == 0){ 
				editButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_edit_enable_list));
			} else{
				editButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_edit_list));
		    }
		}
		
		/**
		 * With no saved queries the saved-list heading is made INVISIBLE, which keeps its space in
		 * the layout.
		 */
		public void disableTitleSaveQuery (int count){
			if (count == 0){ 
				titleSavedQueryList.setVisibility(View.INVISIBLE);			
			}  else{ 
				titleSavedQueryList.setVisibility(View.VISIBLE);
				titleSavedQueryList.invalidate();	
			}	
		}
		
		/**
		 * Adds the new-table row, a separator and the new-map row to the first layout, using
		 * positions FIRST and LAST. Tapping either row starts an unnamed query of that view type
		 * through showCreateQuery.
		 */
		private void addListNewQuery(LinkedList<LinearLayout> layouts, final LinearLayout layoutRecentQueryIcon){
            
	        ListComponentFactory factory = new ListComponentFactory();
	        
	        final ListComponent table = factory.getInstanse(getActivity().getApplicationContext(),CommonViewType.get(CommonViewType.ViewTypeName.TABLE, false)); 
	        table.setbackground(TypeListItem.FIRST);
	        table.getTitleName().setText(getString(R.string.new_table_query));
                        
	        table.getTitleName().setOnClickListener(new View.OnClickListener() {
	                    
	                @Override
	                public void onClick(View v) {
	                	 
	                    String nameNewQuery = table.getTitleName().getText().toString();		                  
	                    showCreateQuery(nameNewQuery, CommonViewType.get(CommonViewType.ViewTypeName.TABLE, false),true);            
	                }
	            });
	           
	            layouts.getFirst().addView(table);	            
	            layouts.getFirst().addView(new ListComponentSeparator(getActivity().getApplicationContext()));
	            
	            final ListComponent map = factory.getInstanse(getActivity().getApplicationContext(), CommonViewType.get(CommonViewType.ViewTypeName.MAP, false));
	            map.setbackground(TypeListItem.LAST);
	            map.getTitleName().setText(getString(R.string.new_map_query));
	            		            
	            map.getTitleName().setOnClickListener(new View.OnClickListener() {
	                    
	                @Override
	                public void onClick(View v) {
	                    String nameNewQuery = map.getTitleName().getText().toString();
	                    showCreateQuery(nameNewQuery,CommonViewType.get(CommonViewType.ViewTypeName.MAP, false),true);
	                }
	            });
	         
	            layouts.getFirst().addView(map);
	    }
		
		/**
		 * Creates a new advanced query of the given view type covering TIME_PERIOD_IN_NEW_QUERY
		 * years. For last display year L the start is L-9, and the end is L, or the MRV value when
		 * MRV is in controls. Map queries start with all countries selected.
		 */
		private CommonCustomQuery createQuery(String name, CommonViewType type){
			int lastYearMinus10;
			int i =	Config.getGlobalCfg().isMrvInControls() ? MRVSupport.getMRVInt() : Config.getGlobalCfg().getLastDisplayYear();
			lastYearMinus10 = Config.getGlobalCfg().getLastDisplayYear() - TIME_PERIOD_IN_NEW_QUERY + 1;
			CommonDatePeriod period = new CommonDatePeriod(lastYearMinus10, i);
			
			CommonCustomQuery query = CustomQueryManager.get().createQuery(name);
			query.setDeffaultViewType(type);
			query.setAdvanced(true);
			if (type.equals(CommonViewType.get(CommonViewType.ViewTypeName.MAP, false))){
				query.setCountries(CommonCountryCollection.getAll());
			}
			query.setPeriod(period);
			return query;
		}
		
		public void showCreateQuery(String string, CommonViewType type, boolean isCreate) {	
			CommonCustomQuery query;
			// isCreate builds a fresh unnamed query; otherwise the current query is reused. Either
			// way a pending row is prepared and the editor opened.
			if (isCreate){
				query = createQuery("", type);
			} else{
				query = StateActivity.instance.getQuery();
			}
			
			setSettingsItemList(query);
			
			showDetails();
		}
		
		/**
		 * Swaps in a clone of the current query, marked advanced, with a new pending row. Save As
		 * then stores the clone and leaves the listed or default original untouched.
		 */
		public void showCloneCreateQuery() {	
	    	CommonCustomQuery query = CustomQueryManager.get().clone(StateActivity.instance.getQuery());
	    	query.setAdvanced(true); 
	    	setSettingsItemList(query);
		}
		
		/**
		 * Makes query the current query and builds its pending row. The row's parent is the saved
		 * layout, its minus-icon column is set, a title tap opens it, and it gets a fresh minus
		 * icon with a delete listener. Nothing is added to a layout here; saveAsAdvQuery does
		 * that.
		 */
		private void setSettingsItemList(CommonCustomQuery query){
			ListComponentFactory factory = new ListComponentFactory();
			ListComponent frame = factory.getInstanse(getActivity().getApplicationContext(),query.getDefaultViewType());
			StateActivity.instance.setQuery(query);
			frame.setQuery(query);
			StateActivity.instance.setTempItemList(frame);
			frame.setParentLayout(StateActivity.instance.getLayoutSavedQueries());
			frame.setMinusIconLayout(StateActivity.instance.getLayoutRecentQueryMinusIcon());	
			frame.getTitleName().setOnClickListener(new ShowQueryOnClickLisner(frame, StateActivity.instance ,  this));	
			ListComponentMinusIcon itemMinusIcon = new ListComponentMinusIcon(frame.getContext());
            frame.setMinusIcon(itemMinusIcon);	            
            DeleteRangeComponentOnClickLisner listener = new DeleteRangeComponentOnClickLisner(frame);
            listener.setEditListener(editListener);
            frame.getMinusIcon().getImageType().setOnClickListener(listener);	            
			frame.setStateActivity(stateQuery);
		}
		
		/**
		 * Replaces the layout's children with one row per query, with separators between rows. The
		 * shared saved-row list is cleared and refilled with these same rows, which is why the
		 * saved layout must be built after the predefined one.
		 */
		private void addList(LinearLayout layout, Collection<CommonCustomQuery> list, boolean update){  

            int i = 0;
            int count = list.size();
			layout.removeAllViews();
			StateActivity.instance.getListSavedQueriesFrame().removeAll(StateActivity.instance.getListSavedQueriesFrame()); 
			
	        for (CommonCustomQuery query : list) { 	        	
	        	String title = query.getName();
	        	ListComponentFactory factory = new ListComponentFactory();
	        	ListComponent frame = factory.getInstanse(getActivity().getApplicationContext(), query.getDefaultViewType());  
	        	StateActivity.instance.getListSavedQueriesFrame().add(frame);
	        	frame.setList(StateActivity.instance.getListSavedQueriesFrame());
	        	frame.setTypeList();
	        	frame.setQuery(query);
	            frame.setParentLayout(layout);
	            frame.setStateActivity(stateQuery);
	            if ((i > 0) && (i < count)) {
					layout.addView(new ListComponentSeparator(getActivity().getApplicationContext()));
				}
	          
	            frame.getTitleName().setText(title);
	            frame.getTitleName().setOnClickListener(new ShowQueryOnClickLisner(frame, StateActivity.instance ,  this));             
	            layout.addView(frame);           
	            i++;
	        }	     
		}
		
		/**
		 * Re-reads the saved queries from CustomQueryManager and rebuilds the saved rows and minus
		 * icons. It then re-highlights the current row and updates the heading and edit button for
		 * the new count. It needs the layouts registered in onCreateView.
		 */
		public void refreshSavedList(){
			LinearLayout layout = StateActivity.instance.getLayoutSavedQueries();
			LinearLayout minus = StateActivity.instance.getLayoutRecentQueryMinusIcon();
			
			Collection<CommonCustomQuery> list = CustomQueryManager.get().getCustomQueries();	
			StateActivity.instance.setListQuery(list);
			addList(layout, list, false);
			addListIconMinus(minus, list);
			stateFrame(StateActivity.instance.getItemList());
			disableTitleSaveQuery(list.size());	
			disableButtonEdit(list.size());
		}
		
		public void stateFrame(ListComponent frame)
		{
			// The first highlight just stores and presses frame; later calls go through
			// updateItemList, so the previous row is restored first.
			if (StateActivity.getInstance().getItemList() == null)
			{
				StateActivity.getInstance().setItemList(frame);
				frame.pressComponent(frame.getTypeListItem());
			}
			else
			{
				StateActivity.getInstance().updateItemList(frame);
			}
		}
		
		@Override
		public void onActivityCreated(Bundle savedInstanceState)
		{	
			super.onActivityCreated(savedInstanceState);
			
			View detailsFrame = getActivity().findViewById(R.id.details);
			// Dual-pane mode is detected from a visible details container in the activity layout;
			// in that case the editor for the current query is shown at once.
			setmDualPane(detailsFrame != null && detailsFrame.getVisibility() == View.VISIBLE);
			if(isDualPane())	{
				showDetails();
			}
		}
		
		@Override
		public void onSaveInstanceState(Bundle outState)
		{
			super.onSaveInstanceState(outState);
		}		
		
		void showDetails()
		{	
			// Dual pane replaces whatever sits in the details container with a new editor, using a
			// fade; single pane starts DetailsActivity. The editor reads its query from
			// StateActivity, so the query must be set before this is called.
			if(isDualPane()) {
				DetailsFragment fragment = (DetailsFragment)getFragmentManager().findFragmentById(R.id.details);      

				DetailsFragment details = DetailsFragment.newInstance();
				FragmentTransaction ft = getFragmentManager().beginTransaction();
			    ft.replace(R.id.details, details);
			    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			    ft.commit();	

			} else {
				Intent intent = new Intent();  
			    intent.setClass(getActivity(), DetailsActivity.class);  
	            startActivity(intent);
			}
		}
		
		public boolean isDualPane() {
			return mDualPane;
		}

		public void setmDualPane(boolean mDualPane) {
			this.mDualPane = mDualPane;
		}		
	}	

}
