package com.almeza.common.advancedQuery;

import android.content.DialogInterface;

class ByAdvancedQueryDetailsActivityClosure3 implements DialogInterface.OnClickListener{

    final private ByAdvancedQuery.DetailsActivity detailsActivity;

    ByAdvancedQueryDetailsActivityClosure3 (ByAdvancedQuery.DetailsActivity activity){
        detailsActivity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        dialog.cancel();
    }
}
