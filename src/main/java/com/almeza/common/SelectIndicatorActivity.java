/*
 * Lets the user pick one indicator from the table built by ByIndicatorActivity. A tap makes that
 * cell the only checked radio, returns its id to the calling activity under the "indicator" extra
 * with RESULT_OK, and closes the screen.
 */
package com.almeza.common;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.dravera.ui.table.CellClickableInterface;
import com.dravera.ui.table.view.TableViewInterface;
import com.almeza.common.table.CellRadio;

public class SelectIndicatorActivity extends ByIndicatorActivity {

	protected static final String topicIdParam = "simbir_selectTopicId";
	protected static final String topicNameParam = "simbir_selectTopicName";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		TextView textView = (TextView) findViewById(R.id.title_textview);
		textView.setText(getString(R.string.title_select_indicator));
	}

	@Override
	public void onIndicatorCellTouchUp(TableViewInterface tableView,
			CellClickableInterface cellClickable, int row, int column) {
		// Every clickable cell in this table must be a CellRadio; any other type makes this cast
		// throw ClassCastException.
		CellRadio cell = (CellRadio) cellClickable;

		getCustomRadioGroup().setChecked(cell, row, column);

		getCustomRadioGroup().refreshGroup(tableView);

		Intent intent = new Intent();
		intent.setComponent(getCallingActivity());
		intent.putExtra("indicator", cell.getId());

		this.setResult(RESULT_OK, intent);

		finish();
	}

}
