/*
 * Handles the saved-queries edit mode: the minus button hands its view to the titles fragment so
 * the fragment can restore the delete buttons, and a deletion may reset the screen to a fresh
 * table query. The reset opens the query editor first and only then selects the first entry of the
 * new-query layout, following the same steps as a new table query click.
 */
package com.almeza.common.advancedQuery;

import android.view.View;

import com.almeza.common.FavoriteActivity;
import com.almeza.common.R;
import com.almeza.common.database.CommonCustomQuery;

/**
 * Button listener to delete saved queries.
 */
class SavedQueriesEditListener implements FavoriteActivity.EditListener {
    final private ByAdvancedQuery.TitlesFragment titlesFragment;

    SavedQueriesEditListener(ByAdvancedQuery.TitlesFragment fragment) {
        titlesFragment = fragment;
    }

    @Override
    public void onMinusClick(View view) {
        titlesFragment.restoreDeleteButtonsState(view);
    }

    @Override
    public void onDelete(int size, CommonCustomQuery finalQuery){
        //if no saved queries are left in dual mode, or the deleted query is the shown one (or unknown)
        //show default query
        if(size == 0 && titlesFragment.isDualPane() ||
                finalQuery == null || titlesFragment.stateQuery == null || titlesFragment.stateQuery.getQuery() == null ||
                finalQuery.getId().equals(titlesFragment.stateQuery.getQuery().getId())) {

            CommonCustomQuery.CommonViewType table = CommonCustomQuery.CommonViewType.get(CommonCustomQuery.CommonViewType.ViewTypeName.TABLE, true, false, false, false);
            titlesFragment.showCreateQuery(titlesFragment.getString(R.string.new_table_query), table, true);

            // The first child of the new-query layout is taken as the table entry; when the layout
            // has no children this is null and the selection step is skipped.
            ListComponent tableAdd = (ListComponent) titlesFragment.layoutNewQuery.getChildAt(0);
            if (tableAdd != null) {
                titlesFragment.stateFrame(tableAdd);
                ByAdvancedQuery.StateActivity.instance.updateItemList(tableAdd);
            }
        }
    }
}
