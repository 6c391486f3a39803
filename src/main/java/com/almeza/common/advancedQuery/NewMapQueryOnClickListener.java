/*
 * Click handler that starts a new map query: it selects the given list entry in the titles
 * fragment, passes the same entry to the shared state activity, opens the query editor titled with
 * the new-map-query string for a map view type, and then hides the recent-query minus icon.
 */
package com.almeza.common.advancedQuery;

import android.view.View;

import com.almeza.common.R;
import com.almeza.common.database.CommonCustomQuery;

/**
 * Adding new query of type "map"
 */
class NewMapQueryOnClickListener implements View.OnClickListener {
    final private ByAdvancedQuery.TitlesFragment titlesFragment;
    private final ListComponent map;

    NewMapQueryOnClickListener(ByAdvancedQuery.TitlesFragment fragment, ListComponent component) {
        titlesFragment = fragment;
        map = component;
    }

    @Override
    public void onClick(View v) {
        titlesFragment.stateFrame(map);
        ByAdvancedQuery.StateActivity.instance.updateItemList(map);
        CommonCustomQuery.CommonViewType viewType = CommonCustomQuery.CommonViewType.get(CommonCustomQuery.CommonViewType.ViewTypeName.MAP, false);
        titlesFragment.showCreateQuery(titlesFragment.getString(R.string.new_map_query), viewType, true);
        ByAdvancedQuery.StateActivity.instance.getLayoutRecentQueryMinusIcon().setVisibility(View.GONE);
    }
}
