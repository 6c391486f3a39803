package com.almeza.common.advancedQuery;

import android.view.View;

/**
 * OnClickListener for changing the country.
 */
class ByAdvancedQueryDetailsFragmentClosure3 implements View.OnClickListener{
    final private ByAdvancedQuery.DetailsFragment detailsFragment;

    ByAdvancedQueryDetailsFragmentClosure3(ByAdvancedQuery.DetailsFragment fragment) {
        detailsFragment = fragment;
    }

    @Override
    public void onClick(View v) {
        detailsFragment.selectCountry();
    }
}
