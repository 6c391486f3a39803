/*
 * Acts as an indicator row that re-adds the indicator title at position 0 when fewer than two
 * visible rows remain.
 */
package com.almeza.common.advancedQuery;

import android.content.Context;

public class QueryListIndicator extends QueryEdit {

	public QueryListIndicator(Context context) {
		super(context);
	}
	
	@Override
	public void resetLayoutTitle() {
		if (getCountQueryEditParent() < 2)
			getRootActivity().addTitleIndicator(0);
	}

}
