/*
 * Saves the current query as a named advanced query, replacing any stored query that has the same
 * name.
 */
package com.almeza.common;

import com.almeza.common.advancedQuery.ByAdvancedQuery;
import com.almeza.common.database.CustomQueryManager;

public class AdvancedSaverActivity
	extends FavoriteSaverActivity 
{
	@Override
	protected void saveQuery()    
    {		
		// When getName() is empty the stored name becomes a single space, so the saved query never
		// has an empty name.
		setAdvQueryName(getName());
		setDefaultName();
		// The old entry of that name is deleted first, so addOrUpdateQuery writes the query as a
		// new entry.
		CustomQueryManager.get().deleteAdvancedQuery(getNameAdvQuery());
		getQuery().setName(getNameAdvQuery());
        CustomQueryManager.get().addOrUpdateQuery(getQuery());
        CustomQueryManager.get().save();
        // The saved query is also handed to the ByAdvancedQuery state singleton before the
        // callback runs.
        ByAdvancedQuery.StateActivity.getInstance().setQuery(getQuery());
        callback();
    }
    private String nameAdvQuery;   
    public void setAdvQueryName(String name){
    	this.nameAdvQuery = name;
    }   
    private void setDefaultName(){
    	if(getName().equals("")){
    		setNameAdvQuery(" ");
    	}
    }
    /**
     * Stores the name and returns true only when no custom query by that name exists yet.
     */
    protected boolean setName(String name) {    
    	this.setAdvQueryName(name);   
    	this.setDefaultName();    	
    	return !CustomQueryManager.get().containsQueryCustomByName(getNameAdvQuery());                  
    }
	@Override
	protected String getCap() {		
		return getString(R.string.menu_adv_query_save_as);
	}
	@Override
	protected String getQuestion() {		
		return getString(R.string.advanced_saver_confirmation_question);
	}
	public String getNameAdvQuery() {
		return nameAdvQuery;
	}
	public void setNameAdvQuery(String nameAdvQuery) {
		this.nameAdvQuery = nameAdvQuery;
	}

}
