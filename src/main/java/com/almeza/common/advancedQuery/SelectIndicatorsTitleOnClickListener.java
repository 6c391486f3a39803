/*
 * Click handler for the indicators title that forwards to the details fragment's selectIndicators,
 * so tapping the title acts the same as tapping the image.
 */
package com.almeza.common.advancedQuery;

import android.view.View;

/**
 * OnClickListener for changing the indicators.
 */
class SelectIndicatorsTitleOnClickListener implements View.OnClickListener{
    final private ByAdvancedQuery.DetailsFragment detailsFragment;

    SelectIndicatorsTitleOnClickListener (ByAdvancedQuery.DetailsFragment fragment){
        detailsFragment = fragment;
    }
    @Override
    public void onClick(View v) {
        detailsFragment.selectIndicators();
    }
}
