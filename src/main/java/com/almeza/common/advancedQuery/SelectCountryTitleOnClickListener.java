/*
 * Click handler for the country title that forwards to the details fragment's selectCountry, so
 * tapping the title acts the same as tapping the image.
 */
package com.almeza.common.advancedQuery;

import android.view.View;

/**
 * OnClickListener for changing the country.
 */
class SelectCountryTitleOnClickListener implements View.OnClickListener{
    final private ByAdvancedQuery.DetailsFragment detailsFragment;
    SelectCountryTitleOnClickListener (ByAdvancedQuery.DetailsFragment fragment){
        detailsFragment = fragment;
    }

    @Override
    public void onClick(View v) {
        detailsFragment.selectCountry();
    }
}
