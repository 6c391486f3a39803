/*
 * Handler for the positive button of the save-as dialog: it reads the typed name, saves the
 * advanced query under that name through the shared state activity, and records it as the current
 * name.
 */
package com.almeza.common.advancedQuery;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Saves the advanced query under the entered name and remembers that name.
 * @see DialogInterface.OnClickListener
 *
 */
class SaveQueryAsOnClickListener implements DialogInterface.OnClickListener{
  final private ByAdvancedQuery.DetailsActivity detailsActivity;
  private final EditText input;

  SaveQueryAsOnClickListener (ByAdvancedQuery.DetailsActivity activity, EditText text){
    detailsActivity = activity;
    input = text;
  }

  @Override
  public void onClick(DialogInterface dialog, int whichButton) {
    // Spaces at either end are trimmed, and this same value is saved first and only then set as
    // the query name.
    String value = input.getText().toString().trim();
    ByAdvancedQuery.StateActivity.getInstance().saveAsAdvQuery(value);
    ByAdvancedQuery.StateActivity.getInstance().setNameQuery(value);
  }
}
