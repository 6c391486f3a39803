/*
 * Opens a saved query for editing on click. It searches the default or the advanced queries,
 * chosen by the component's default flag, for one with the same id as the component's query. It
 * then puts a clone of that query into the state activity and asks the titles fragment to show the
 * editor and update its frame.
 */
package com.almeza.common.advancedQuery;

import android.view.View;

import com.almeza.common.advancedQuery.ByAdvancedQuery.StateActivity;
import com.almeza.common.advancedQuery.ByAdvancedQuery.TitlesFragment;
import com.almeza.common.database.CommonCustomQuery;
import com.almeza.common.database.CustomQueryManager;

import java.util.Collection;

public class ShowQueryOnClickLisner implements View.OnClickListener{

	private ListComponent item;
	private StateActivity stateActivity;
	private TitlesFragment titlesFragment;
	
	public ShowQueryOnClickLisner(ListComponent listComponent, StateActivity stateActivity, TitlesFragment titlesFragment){
		this.item = listComponent;
		this.stateActivity = stateActivity;
		this.titlesFragment = titlesFragment;
	}
	
	
	@Override
	public void onClick(View v) {
		cloneQuery();
	}

	private void cloneQuery() {
		
		Collection<CommonCustomQuery> list; 
		
		if ( item.getQuery().isDefault() )
			list = CustomQueryManager.get().getDefaultQueries();
		else
			list = CustomQueryManager.get().getAdvancedQueries();
		
		for (CommonCustomQuery q : list) {
			// With no id match nothing happens. On a match the component's query is replaced by
			// the stored instance before cloning, so the editor starts from the stored version.
			if ( item.getQuery().getId().equals(q.getId())) {
				item.setQuery(q);
				initItemList();
				break;
			}
		}
	}

	private void initItemList() {
		// The state activity receives the clone returned by CustomQueryManager, while the
		// component keeps the stored instance whose name and view type label the editor.
		CommonCustomQuery query = CustomQueryManager.get().clone(item.getQuery());
		stateActivity.setQuery(query);
		titlesFragment.showCreateQuery(item.getQuery().getName(), item.getQuery().getCurrentViewType(), false);
		titlesFragment.stateFrame(item);
	}
}
