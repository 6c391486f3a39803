/*
 * Picks the row class for a query's view type: ListComponentMap when the view type name is MAP,
 * otherwise ListComponentTable, including when the name is null.
 */
package com.almeza.common.advancedQuery;

import android.content.Context;

import com.almeza.common.database.CommonCustomQuery;

public class ListComponentFactory {

    public ListComponent getInstanse(Context c, CommonCustomQuery.CommonViewType type) {
        if (CommonCustomQuery.CommonViewType.ViewTypeName.MAP.equals(type.getViewTypeName()))
            return new ListComponentMap(c);
        else
            return new ListComponentTable(c);
    }

}
