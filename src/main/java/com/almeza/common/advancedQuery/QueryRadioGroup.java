/*
 * Tracks which row currently shows its delete button, so at most one shows it. Setting a new row,
 * or null, first hides the previous row's button and then shows the new one's.
 */
package com.almeza.common.advancedQuery;

import android.view.View;

public class QueryRadioGroup {

	private QueryEdit newQueryEdit;
	private QueryEdit oldQueryEdit;
	
	public QueryEdit getNewQueryEdit() {
		return newQueryEdit;
	}
	public void setNewQueryEdit(QueryEdit newQueryEdit) {
		setOldQueryEdit();
		this.newQueryEdit = newQueryEdit;
		
		if (newQueryEdit != null)
			newQueryEdit.getDeleteButton().setVisibility(View.VISIBLE);
	}
	private void setOldQueryEdit() {
		this.oldQueryEdit = newQueryEdit;
		if (oldQueryEdit != null)
			oldQueryEdit.getDeleteButton().setVisibility(View.GONE);
	}
	
	
	
}
