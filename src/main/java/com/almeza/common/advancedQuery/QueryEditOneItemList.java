/*
 * Acts as a QueryEdit variant that inflates the one-country title layout and binds only the image
 * and title. No delete button or listeners are set, so it cannot be swiped or deleted.
 */
package com.almeza.common.advancedQuery;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.almeza.common.R;

public class QueryEditOneItemList extends QueryEdit {

	public QueryEditOneItemList(Context context) {
		super(context);
	}

	@Override
	protected void initComponent(){
		LayoutInflater inflater=(LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.fragment_title_one_country_item, this);
		
		setImage((ImageView)findViewById(R.id.image_type_query));
		setTitle((TextView)findViewById(R.id.title_name_query));
	}
}
