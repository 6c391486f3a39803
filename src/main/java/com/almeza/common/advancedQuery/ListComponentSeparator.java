/*
 * A separator placed between query rows. It inflates only the separator layout, so the title,
 * image and delete-button views stay unbound, and it marks itself with the SEPARATOR type.
 */
package com.almeza.common.advancedQuery;

import android.content.Context;
import android.view.LayoutInflater;

import com.almeza.common.R;

public class ListComponentSeparator extends ListComponent {

  public ListComponentSeparator(Context context) {
    super(context);
  }

  @Override
  protected void initComponent() {
    LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(
        Context.LAYOUT_INFLATER_SERVICE);
    inflater.inflate(R.layout.fragment_separator_list, this);
    setTypeListItem(TypeListItem.SEPARATOR);
  }
}
