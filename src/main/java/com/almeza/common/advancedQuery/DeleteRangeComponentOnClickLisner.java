/*
 * Toggles a row's minus icon between pressed and normal on each tap, after first notifying the
 * edit listener if one is set. Turning it on shows the row's delete button and wires it to a new
 * DeleteButtonComponentOnClickLisner carrying the same edit listener. Turning it off hides the
 * button.
 */
package com.almeza.common.advancedQuery;

import android.view.View;
import android.widget.LinearLayout;

import com.almeza.common.FavoriteActivity;
import com.almeza.common.database.CommonCustomQuery;

public class DeleteRangeComponentOnClickLisner implements View.OnClickListener {

  private ListComponent item;
  private FavoriteActivity.EditListener editListener;
  
  public DeleteRangeComponentOnClickLisner(ListComponent item) {
    this.item = item;
  }

  public void setEditListener(FavoriteActivity.EditListener listener) {
    this.editListener = listener;
  }

  @Override
  public void onClick(View v) {
    if (editListener != null)
      editListener.onMinusClick(v);
    
    // setStatePress also swaps the icon's drawable to match the new state.
    boolean state = !(item.getMinusIcon().isStatePress());
    item.getMinusIcon().setStatePress(state);
    updateVisibleButtonDelete(item.getParentLayout(), item.getQuery(), item.getMinusIconLayout(), state);
  }

  protected void updateVisibleButtonDelete(LinearLayout layoutRecentQuery, CommonCustomQuery finalQuery, LinearLayout layoutRecentQueryMinusIcon, boolean state) {
    // A new delete listener is attached each time the button is shown, so it carries whatever edit
    // listener is current at that moment.
    if (state) {
      item.getDeleteButton().setVisibility(View.VISIBLE);
      DeleteButtonComponentOnClickLisner onClickListener = new DeleteButtonComponentOnClickLisner(item);
      onClickListener.setEditListener(editListener);
      item.getDeleteButton().setOnClickListener(onClickListener);
    }
    else
      item.getDeleteButton().setVisibility(View.GONE);
  }
}
