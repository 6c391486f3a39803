package com.almeza.common.advancedQuery;

import android.view.View;

/**
 * OnClickListener for changing the indicators.
 */
class ByAdvancedQueryDetailsFragmentClosure4 implements View.OnClickListener{
    final private ByAdvancedQuery.DetailsFragment detailsFragment;

    ByAdvancedQueryDetailsFragmentClosure4 (ByAdvancedQuery.DetailsFragment fragment){
        detailsFragment = fragment;
    }
    @Override
    public void onClick(View v) {
        detailsFragment.selectIndicators();
    }
}
