/*
 * A row for map-type queries that inflates the same row layout as the base class and marks itself
 * Type.MAP.
 */
package com.almeza.common.advancedQuery;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.almeza.common.R;

public class ListComponentMap extends ListComponent {

  public ListComponentMap(Context c) {
    super(c);
  }

  @Override
  protected void initComponent() {
    LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    inflater.inflate(R.layout.fragment_list_item_delete, this);
    initTypeQuery();
    setTypeComponent(Type.MAP);
  }

  @Override
  public void initTypeQuery(){
    setImageType((ImageView) findViewById(R.id.image_type_query));
    setTitleName((TextView) findViewById(R.id.title_name_query));
    getImageType().setImageResource(R.drawable.map_query);
    setDeleteButton((Button) findViewById(R.id.deleteButton));
  }
}
