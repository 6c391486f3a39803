/*
 * Acts as a QueryEdit variant used for a non-empty list. It inflates the first-edit layout and
 * binds only the image and title, so it gets no delete button and no touch or delete listeners.
 */
package com.almeza.common.advancedQuery;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.almeza.common.R;

public class QueryEditFirstItemList extends QueryEdit {

	public QueryEditFirstItemList(Context c) {
		super(c);  
	}

	@Override
	protected void initComponent(){
		LayoutInflater inflater=(LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.fragment_list_item_first_edit, this);
		setImage((ImageView)findViewById(R.id.image_type_query));
		setTitle((TextView)findViewById(R.id.title_name_query));
	}
	
	
	
}
