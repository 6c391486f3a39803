/*
 * Shows a country row in the query editor. It reuses the delete-row layout, shows a cached flag
 * bitmap and the country name, and shares QueryEdit's swipe listener. Its own delete handler looks
 * up the country by the row's code, removes it from the state activity's country list, updates the
 * current country code and hides the row.
 */
package com.almeza.common.advancedQuery;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.almeza.common.R;
import com.almeza.common.beans.Country;
import com.almeza.common.cache.CacheManager;

import java.util.List;

public class QueryListCountry extends QueryEdit{
	private ImageView imageFlag;
	private TextView countryName;
	private Context context;
 
	public QueryListCountry(Context c) {
		super(c);
		// Used for the flag cache lookup. It is still null while the super constructor runs
		// initComponent, so that method must not read it.
		context = c;
	}
 
	@Override
	protected void initComponent() {
		
		LayoutInflater inflater=(LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.fragment_list_item_delete, this);
		// The views go into imageFlag and countryName, leaving QueryEdit's image and title null.
		// For that reason the title-matching QueryEdit delete handler is not attached, and this
		// class's own handler is used instead.
		setImageFlag((ImageView)findViewById(R.id.image_type_query));
		setCountryName((TextView)findViewById(R.id.title_name_query));
		setDeleteButton(( Button )findViewById(R.id.deleteButton));
		
		getCountryName().setOnTouchListener(new QueryEdit.ComponentTouchListener(this));
		getDeleteButton().setOnClickListener(new DeleteButtonOnClickLisner(this));
		
		
	}

	public ImageView getImageFlag() {
		return imageFlag;
	}

	public void setImageFlag(ImageView imageFlag) {
		this.imageFlag = imageFlag;
	}

	public TextView getCountryName() {
		return countryName;
	}

	public void setCountryName(TextView countryName) {
		this.countryName = countryName;
	}
	
	public void setCountryFlag(String codeCountry) {
		 getImageFlag().setImageBitmap(getImageBitMap(codeCountry));
	}
	
	private Bitmap getImageBitMap(String id) {	
		return  CacheManager.get().getCountryFlag(id, context);
	}
	
	@Override
	public void resetLayoutTitle() {
		// Runs before the row is hidden, so the deleted row still counts. With two visible rows
		// the count is 2 and no title is added; with one row the country title is re-added at
		// position 0.
		if (getCountQueryEditParent() < 2)
			getRootActivity().addTitleCountry(0);
	}
	
	
	private class DeleteButtonOnClickLisner implements OnClickListener {
		
		private QueryListCountry item;
		
		public DeleteButtonOnClickLisner(QueryListCountry queryListCountry){
			this.item = queryListCountry;
		}
		
		@Override
		public void onClick(View v) {
			int index = item.getParentLayout().indexOfChild(item);
			int size = item.getParentLayout().getChildCount()-1;
			List<Country> countries = item.getStateActivity().getQuery().getCountries().getCountries();
			removeSeparator(index, size);
			resetLayoutTitle();
			// Removal depends on the cached Country matching a list element. The row is hidden
			// even when nothing was removed.
			Country county = CacheManager.get().getCountryByCodeLocale(item.getCode());
			countries.remove(county);
			
			if (countries.size() > 0)
				item.getStateActivity().getQuery().getCountries().setCurrentCodeCountry(countries.get(0).getCode());
			item.setVisibility(GONE);
		}
		
		public void removeSeparator(int index, int size){
			if ((size == 0) || (index==0)) 
				return;
			else
				item.getParentLayout().removeViewAt(index-1);
		}
	}
	
	
}
