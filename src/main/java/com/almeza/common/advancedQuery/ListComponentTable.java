/*
 * Builds the list row for a table-type query. It inflates the shared delete-row layout into
 * itself, binds the icon, title and delete button through the ListComponent setters, sets the
 * table icon and tags the component with the TABLE type.
 */
package com.almeza.common.advancedQuery;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.almeza.common.R;

public class ListComponentTable extends ListComponent {

	 public ListComponentTable(Context c) {
		super(c);
	}

	@Override
	protected void initComponent() {
		LayoutInflater inflater=(LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.fragment_list_item_delete, this);
		initTypeQuery();
		setTypeComponent( ListComponent.Type.TABLE);
	}

	@Override
	public void initTypeQuery() {
		setImageType((ImageView)findViewById(R.id.image_type_query));
		setTitleName((TextView)findViewById(R.id.title_name_query));
		getImageType().setImageResource(R.drawable.table_query);
		setDeleteButton(( Button )findViewById(R.id.deleteButton));
	}

	
}
