/*
 * Dialog button handler that cancels its dialog for whichever button was pressed, keeping a
 * reference to the details activity it was built with.
 */
package com.almeza.common.advancedQuery;

import android.content.DialogInterface;

class CancelDialogOnClickListener implements DialogInterface.OnClickListener{

    final private ByAdvancedQuery.DetailsActivity detailsActivity;

    CancelDialogOnClickListener (ByAdvancedQuery.DetailsActivity activity){
        detailsActivity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        dialog.cancel();
    }
}
