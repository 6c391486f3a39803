/*
 * Handles a tap on a row's delete button by removing the row's view, the separator next to it and
 * its minus icon, then dropping the row from the shared row list and restyling the remaining rows.
 * It then updates the fragment's edit button and save-title state, and clears or refreshes the
 * activity's selected query. Finally it deletes and saves the query through CustomQueryManager,
 * and reports the new query count to an edit listener if one was set.
 */
package com.almeza.common.advancedQuery;

import android.view.View;

import com.almeza.common.FavoriteActivity;
import com.almeza.common.database.CustomQueryManager;

public class DeleteButtonComponentOnClickLisner implements View.OnClickListener {

  private ListComponent item;
  private FavoriteActivity.EditListener editListener;
  
  public DeleteButtonComponentOnClickLisner(ListComponent item) {
    this.item = item;
  }

  public void setEditListener(FavoriteActivity.EditListener listener){
    this.editListener = listener;
  }

  @Override
  public void onClick(View v) {
    // The index is read before removeSeparator runs, because removing the separator shifts the
    // positions of later children.
    int index = item.getParentLayout().indexOfChild(item);
    // The count leaves out the row itself, so zero means the row is the parent's only child and
    // there is no separator to remove.
    int count = item.getParentLayout().getChildCount() - 1;
    removeSeparator(index, count);
    item.getParentLayout().removeView(item);
    item.getMinusIconLayout().removeView(item.getMinusIcon());
    item.getList().remove(item);
    item.setTypeList();
    item.getParentLayout().invalidate();
    if (item.getList().size() == 0)
      item.getStateActivity().getFragment().disableButtonEdit(item.getList().size());
    item.getStateActivity().getFragment().disableTitleSaveQuery(item.getList().size());
    setActivItem();
    item.getStateActivity().setDefaultBackgroundLayout();
    CustomQueryManager.get().deleteQuery(item.getQuery());
    CustomQueryManager.get().save();
    if (editListener != null)
      editListener.onDelete(CustomQueryManager.get().getAdvancedQueries().size(), (item != null ? item.getQuery() : null));
  }

  /**
   * When the activity's selected query has this row's name, the selection is cleared and, in dual
   * pane, the details pane is shown again. Any other selection only refreshes the item list.
   */
  private void setActivItem() {
    if (item.getStateActivity().getQuery() != null) {
      if (item.getStateActivity().getQuery().getName().equals(item.getQuery().getName())) {
        item.getStateActivity().setQuery(null);
        if (item.getStateActivity().getFragment().isDualPane()) {
          item.getStateActivity().getFragment().showDetails();
        }
      }
      else
        item.getStateActivity().updateItemList(item.getStateActivity().getItemList());
    }
  }

  /**
   * Separators sit between rows, so the one above is removed, or the one below for the first row.
   * For example, a row at index 2 removes child 1, and a row at index 0 also removes child 1.
   */
  public void removeSeparator(int index, int countAllChild) {
    if (countAllChild != 0)
      item.getParentLayout().removeViewAt(index != 0 ? index - 1 : index + 1);
  }
}
