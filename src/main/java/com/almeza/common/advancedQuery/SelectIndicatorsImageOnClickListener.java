/*
 * Click handler for the indicators image that calls the details fragment's selectIndicators,
 * matching what the title listener does.
 */
package com.almeza.common.advancedQuery;

import android.view.View;

class SelectIndicatorsImageOnClickListener implements View.OnClickListener{
    final private ByAdvancedQuery.DetailsFragment detailsFragment;

    SelectIndicatorsImageOnClickListener(ByAdvancedQuery.DetailsFragment fragment) {
        detailsFragment = fragment;
    }

    @Override
    public void onClick(View v) {
        detailsFragment.selectIndicators();
    }
}
