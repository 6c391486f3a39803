/*
 * Shows every topic as an expandable group whose children are that topic's categories and
 * indicators, and lets the user tick up to 20 indicator codes. The search box rebuilds the whole
 * adapter on each text change through refreshList, which walks the topics from Config and fills
 * mIndicatorDictionary (display name to code) as a side effect. Ticks arrive either through
 * onChildClick or through onCheckboxClicked, and both edit mSelectedIndicators. The list starts
 * from the launching intent or the saved state, and is handed back to the caller as the
 * "indicators" extra when Back is pressed.
 */
package com.almeza.common;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;

import com.almeza.common.beans.Category;
import com.almeza.common.beans.Indicator;
import com.almeza.common.beans.Topic;
import com.almeza.common.cache.CacheManager;
import com.almeza.common.config.Config;
import com.almeza.common.config.GlobalCfg;
import com.almeza.common.util.ListUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ByIndicatorActivityEx extends BasicActivity implements ExpandableListView.OnChildClickListener {

	/**
	 * Map keys that the adapter uses to bind group rows (topic names) and child rows (indicator
	 * names) to their text views.
	 */
	protected static final String INDICATOR_TOPIC_NAME = "Topic";
	protected static final String INDICATOR_ITEM_NAME = "Indicator";

	/**
	 * Display name to indicator code, filled while child rows are built; rows know only their
	 * name, so every click and every bind looks the code up here. If two indicators share a name,
	 * the one seen last wins.
	 */
	protected HashMap<String, String> mIndicatorDictionary;
	/**
	 * Selected indicator codes, without duplicates, in the order they were last added; it stays
	 * null until myRestore runs at the end of onCreate.
	 */
	protected ArrayList<String> mSelectedIndicators;
	
	private SimpleExpandableListAdapter mExpListAdapter;
	
	protected boolean onExit = false;
	
	@Override
	protected void onStart()
	{
		// Clearing the search text on every start fires the TextWatcher, so the list is rebuilt
		// unfiltered whenever the screen becomes visible again.
		super.onStart();
		EditText searchTxt = (EditText) findViewById(R.id.editTextSearch);
		searchTxt.setText("");
	}

	/**
	 * Removing before adding moves an already selected code to the end instead of storing it
	 * twice, so ["A","B"] plus "A" gives ["B","A"].
	 */
	private void IndicatorAdd(String indicatorCode){
		// to handle duplicate
		mSelectedIndicators.remove(indicatorCode);
		mSelectedIndicators.add(indicatorCode);
	}
	
	private void IndicatorRemove(String indicatorCode){
		mSelectedIndicators.remove(indicatorCode);
	}	
	
	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		CheckBox cb = (CheckBox) v.findViewById(R.id.expandable_list_item_check);
		
		// Category rows have their checkbox set to INVISIBLE by the adapter, so taps on them
		// change nothing.
		if(cb.getVisibility() == View.VISIBLE) {
			if (cb != null) {
				cb.toggle();
			}
			
			TextView text = (TextView) v.findViewById(R.id.childname);
			String str = text.getText().toString();
			
			String code = mIndicatorDictionary.get(str);
			
			if (cb.isChecked()){
				// The box has already been flipped to checked, so at the cap it is flipped back
				// and the selection stays at 20 entries.
				if (mSelectedIndicators.size() >= 20){
				    cb.toggle();
				} else {
				    IndicatorAdd(code);
				}
			} else{
			    IndicatorRemove(code);
			}
		}
		
		// Returning false leaves the click unconsumed, so the list view's default child-click
		// handling still runs.
		return false;
	}
	
	/**
	 * Builds one group map per topic that has at least one matching category or indicator for the
	 * search text; topics with no match get no group.
	 */
	private List<HashMap<String,String>> createGroupList(String searchText) {
		ArrayList<HashMap<String, String>> groupList = new ArrayList<HashMap<String, String>>();
		List<Topic> topicList = Config.get().createSortedTopicsList(null);
		for (Topic topic : topicList) {
			// setTopic changes the global current topic that the next Config call reads, so after
			// this loop the current topic is the last topic in the sorted list.
			Config.setTopic(topic.getCode());
			List<Indicator> indicList = Config.get().createCategoriesAndIndicatorListByCurrentTopic(searchText);
			if (indicList != null && indicList.size() > 0) {		
				HashMap<String, String> m = new HashMap<String, String>();
				m.put(INDICATOR_TOPIC_NAME, topic.getValue());
				groupList.add(m);
			}
		}
		
		return groupList;
	}
	
	/**
	 * Builds the child rows per topic in the same topic order as createGroupList, applying the
	 * configured indicator order and, for the ADI application only, an extra sort.
	 */
	private List<List<HashMap<String,String>>> createChildList(String searchText) {
		ArrayList<List<HashMap<String, String>>> childList = new ArrayList<List<HashMap<String, String>>>();
		List<Topic> topicList = Config.get().createSortedTopicsList(null);
		for (Topic topic : topicList) {
			ArrayList<HashMap<String, String>> secList = new ArrayList<HashMap<String, String>>();
			Config.setTopic(topic.getCode());
			List<Indicator> indicList = Config.get().createCategoriesAndIndicatorListByCurrentTopic(searchText);
			if (indicList != null && indicList.size() > 0) {
				indicList = Config.get().orderIndicators(indicList);
				
				/*Make sorting*/
				if(Config.getGlobalCfg().getApplicationName() == GlobalCfg.ApplicationName.ADI) {
					ListUtils.sortIndicatorsList(indicList);
				}
				
				for (Indicator indicator : indicList) {
					HashMap<String, String> m = new HashMap<String, String>();
					m.put(INDICATOR_ITEM_NAME, indicator.getName());
					// This is where mIndicatorDictionary is filled, so it holds names from every
					// search run so far, not only the current one.
					mIndicatorDictionary.put(indicator.getName(), indicator.getCode());
					secList.add(m);
				}
				childList.add(secList);
			}
		}
		
		return childList;
	}
	
	/**
	 * Recreates the adapter from fresh group and child data and swaps in the no_result text when
	 * no topic matches.
	 */
	private void refreshList(String searchText) {
		mExpListAdapter = new ZebraSimpleExpandableListAdapter(
				createGroupList(searchText),
                R.layout.expandable_indicator_list_row,
                new String[] { INDICATOR_TOPIC_NAME },
                new int[] { R.id.indicatorname },
                createChildList(searchText),
                R.layout.expandable_indicator_item,
                new String[] { INDICATOR_ITEM_NAME },
                new int[] { R.id.childname }
                );
		
		ExpandableListView elv = (ExpandableListView) findViewById(R.id.expandable_indicator_list);
        elv.setAdapter(mExpListAdapter);
        elv.setOnChildClickListener(this);
        
        TextView noResult = (TextView)findViewById(R.id.no_result);
        
        // The group list is built a second time here only to count it; an empty result hides the
        // list and shows the no-result view.
        if(createGroupList(searchText).size() == 0) {
        	 elv.setVisibility(View.GONE);
        	 noResult.setVisibility(View.VISIBLE);
        } else {
        	elv.setVisibility(View.VISIBLE);
       	 	noResult.setVisibility(View.GONE);
        }

	}
	Button clear_button;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.byindicator_ex);
		
		mIndicatorDictionary = new HashMap<String, String>();
		
		final EditText searchTxt = (EditText) findViewById(R.id.editTextSearch);
		
		// Any text change shows or hides the clear button and re-filters the list with the new
		// text.
		final TextWatcher textWatcher = new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				if(!s.toString().equals("")) {
					clear_button.setVisibility(View.VISIBLE);
				}
				else {
					clear_button.setVisibility(View.GONE);
				}
				
				refreshList(s.toString());
				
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
		
		// Starts hidden because the search box is empty; the watcher shows it once text is typed.
		clear_button = (Button) findViewById(R.id.clear_button);
		clear_button.setVisibility(View.GONE);
		clear_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Setting empty text triggers the watcher, which hides this button and restores
				// the full list.
				searchTxt.setText("");
				
			}
		});
		
		// The first build happens before myRestore, and checkbox states are bound later when the
		// list draws its rows, by which point the selection list exists.
		refreshList(searchTxt.getText().toString());
		
		myRestore(savedInstanceState);
			
	}
	
	/**
	 * A fresh start takes the selection from the intent's "indicators" extra, while a recreated
	 * activity takes it from the saved bundle; if neither has one, the selection starts as an
	 * empty list.
	 */
	protected void myRestore(Bundle savedInstanceState) {
		if (savedInstanceState == null) {
			Intent startingIntent = getIntent();
			
			if (startingIntent.getExtras() != null) {
				mSelectedIndicators = startingIntent.getExtras().getStringArrayList("indicators");
			} 
		} else {
			mSelectedIndicators = savedInstanceState.getStringArrayList("indicators");			
		}
		
		if (mSelectedIndicators == null){
			mSelectedIndicators = new ArrayList<String>();
		}		
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);		
		// Saved under the same "indicators" key that myRestore reads back.
		outState.putStringArrayList("indicators", mSelectedIndicators);
	}
	
	@Override
	public void onBackPressed() {
		
		// When the user has cleared every tick, the list the screen was opened with is sent back
		// instead; without launch extras an empty list is returned.
		if (!validUserInput() && getIntent().getExtras() != null) { //do not allow to empty indicators list
			mSelectedIndicators = getIntent().getExtras().getStringArrayList("indicators");
		}
    	Intent i = new Intent();
		i.setClass(this, ByIndicatorActivityEx.class);
		// Send all the selected indicator codes back to the calling Activity
		i.putStringArrayListExtra("indicators", mSelectedIndicators);
		setResult(RESULT_OK, i);
		
		super.onBackPressed();
	}

	private boolean validUserInput() {
		boolean checkCount = ((mSelectedIndicators.size() > 0)); 
								
		return checkCount;
	}
	
	/**
	 * Runs when the checkbox itself is tapped; the checkbox's grandparent is taken as the row, and
	 * the indicator name is read from that row's childname view.
	 */
	public void onCheckboxClicked(View v) {
		ViewGroup parent = (ViewGroup) v.getParent().getParent();
		TextView text = (TextView) parent.findViewById(R.id.childname);
		final CheckBox cb = (CheckBox) v;
		
		String str = text.getText().toString();
		
		String code = mIndicatorDictionary.get(str);
		
		// CheckBox has already changed its state before this handler runs, so isChecked is the new
		// state.
		if (cb.isChecked()){
			if (mSelectedIndicators.size() >= 20){
				cb.toggle();
				// Redrawing is queued on the view so it happens after the current click
				// processing, showing the reverted state.
				cb.post(new Runnable() {			 
					@Override
					public void run() {
						cb.invalidate();
					}
				 });
			} else {
			    IndicatorAdd(code);
			}
		} else{
		    IndicatorRemove(code);
		}
		
	}

	/**
	 * Adds alternating row colours to the simple adapter, draws category rows as disabled bold
	 * headers, and draws indicator rows with ticks that match the selection list.
	 */
	private class ZebraSimpleExpandableListAdapter extends SimpleExpandableListAdapter {
	    /**
	     * Read from the activity's resources when the adapter is built, which refreshList does
	     * after onCreate has set the content view.
	     */
	    private final int[] colors = new int[] {
	    		getResources().getColor(R.color.COUNTRY_TABLE_ROW1),
	    		getResources().getColor(R.color.COUNTRY_TABLE_ROW2),
	    		};

	    public ZebraSimpleExpandableListAdapter(List<HashMap<String, String>> groupData,
	            int groupLayout, String[] groupFrom, int[] groupTo,
	            List<List<HashMap<String, String>>> childData, int childLayout,
	            String[] childFrom, int[] childTo) {
	    	
	        super(ByIndicatorActivityEx.this, groupData, groupLayout, groupFrom, groupTo, childData, childLayout, childFrom,
	                childTo);
	    }

	    private boolean isCategory(final String code){
			return CacheManager.get().getIndicatorByCode(code) instanceof Category;
		}
	    
	    @Override
	    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
	            ViewGroup parent) {
	    	
	        View view = super.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);

	        // Child 0 gets COUNTRY_TABLE_ROW1, child 1 gets ROW2, child 2 gets ROW1 again; the
	        // count restarts in each group.
	        int colorPos = childPosition % colors.length;
	        view.setBackgroundColor(colors[colorPos]);
	        
	        final TextView itemText = (TextView) view.findViewById(R.id.childname);
	        final CheckBox itemCheckbox = (CheckBox) view.findViewById(R.id.expandable_list_item_check);
	        
	        if(itemCheckbox != null && itemText != null) {
	        
	        	final String name = itemText.getText().toString();
	        	final String code = mIndicatorDictionary.get(name);
	        	
	        	// Category rows use INVISIBLE rather than GONE, so the text stays aligned with the
	        	// indicator rows, and onChildClick sees that the box is not visible.
	        	if(isCategory(code)) {
	        		itemCheckbox.setVisibility(View.INVISIBLE);
	        		
	        		itemText.setTypeface(BasicActivity.getDefaultTypeFaceBold());
	        	
	        		itemText.setEnabled(false);	        		
	        		itemCheckbox.setEnabled(false);
	        	} 
	        	else {
	        		
	        		itemCheckbox.setVisibility(View.VISIBLE);
	        		itemText.setTypeface(BasicActivity.getDefaultTypeFace());
	        		
	        		itemText.setEnabled(true);	        		
	        		itemCheckbox.setEnabled(true);
	        		          		
	        		// Rows are recycled, so the checked state is set again here: it becomes true
	        		// as soon as the code is found in the selection, and is set to false for each
	        		// entry checked before that.
	        		itemCheckbox.setChecked(false);
	        		for (String i : mSelectedIndicators) {
	    				if (i.equals(code)) {
	    					itemCheckbox.setChecked(true);
	    					break;
	    				} else
	    					itemCheckbox.setChecked(false);
	    			}
	        	}
	        }
	        
	        return view;
	    }
	    
	    @Override
	    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
	    	
	        View view = super.getGroupView(groupPosition, isExpanded, convertView, parent);

	        ImageView image = (ImageView) view.findViewById(R.id.image);
	        
	        if(image != null) {
	        	// The group icon shows the selected circle while the group is expanded and the
	        	// normal one while it is collapsed.
	        	image.setImageDrawable( (isExpanded ? getApplicationContext().getResources().getDrawable(R.drawable.button_circle_selected) : getApplicationContext().getResources().getDrawable(R.drawable.button_circle_normal)));
	        }
	        
	        return view;
	    }	    

	}	
}
