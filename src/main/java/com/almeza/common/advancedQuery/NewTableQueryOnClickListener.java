/*
 * Click handler that starts a new table query: it selects the given list entry in the titles
 * fragment, passes it to the shared state activity, opens the query editor titled with the
 * new-table-query string for a table view type, and hides the recent-query minus icon.
 */
package com.almeza.common.advancedQuery;

import android.view.View;

import com.almeza.common.R;
import com.almeza.common.database.CommonCustomQuery;

/**
 * Adding new query of type "table"
 */
class NewTableQueryOnClickListener implements View.OnClickListener {
    final private ByAdvancedQuery.TitlesFragment titlesFragment;
    private final ListComponent table;

    NewTableQueryOnClickListener(ByAdvancedQuery.TitlesFragment fragment, ListComponent component) {
        titlesFragment = fragment;
        table = component;
    }

    @Override
    public void onClick(View v) {
        titlesFragment.stateFrame(table);
        ByAdvancedQuery.StateActivity.instance.updateItemList(table);
        // This is the same view type and flags that SavedQueriesEditListener uses when a deletion
        // falls back to a new table query.
        CommonCustomQuery.CommonViewType viewType = CommonCustomQuery.CommonViewType.get(CommonCustomQuery.CommonViewType.ViewTypeName.TABLE, true, false, false, false);
        titlesFragment.showCreateQuery(titlesFragment.getString(R.string.new_table_query), viewType, true);
        ByAdvancedQuery.StateActivity.instance.getLayoutRecentQueryMinusIcon().setVisibility(View.GONE);
    }
}
