/*
 * Picks the title row: the one-item layout when count is zero, otherwise the first-item layout.
 */
package com.almeza.common.advancedQuery;

import android.content.Context;

public class QueryTitleListFactory {
	public static QueryEdit getInstanse(Context context, int count) {
		if (count == 0)
			return new QueryEditOneItemList(context);
		
		else
			return new QueryEditFirstItemList(context);
	}

}
