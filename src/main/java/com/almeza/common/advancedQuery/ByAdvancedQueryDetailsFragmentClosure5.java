package com.almeza.common.advancedQuery;

import android.view.View;

class ByAdvancedQueryDetailsFragmentClosure5 implements View.OnClickListener{
    final private ByAdvancedQuery.DetailsFragment detailsFragment;

    ByAdvancedQueryDetailsFragmentClosure5(ByAdvancedQuery.DetailsFragment fragment) {
        detailsFragment = fragment;
    }

    @Override
    public void onClick(View v) {
        detailsFragment.selectIndicators();
    }
}
