/*
 * Spinner adapter for year strings that renders both the closed view and the drop-down rows as
 * small, normal-weight text in the default font. The closed view reads the fragment's AllYears
 * only for its size, to clamp the position, while the items shown come from the list given to the
 * constructor.
 */
package com.almeza.common.advancedQuery;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Adapter years.
 */
class YearsAdapter extends ArrayAdapter<CharSequence>{
  final private ByAdvancedQuery.DetailsFragment detailsFragment;

  YearsAdapter(ByAdvancedQuery.DetailsFragment fragment, Context context, int rowId, List items) {
    super(context, rowId, items);
      detailsFragment = fragment;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // A position past the last index of AllYears is clamped to that index; with 10 years, position
    // 12 shows the item at 9.
    View v = super.getView((position > detailsFragment.AllYears.size()-1 ? detailsFragment.AllYears.size()-1 : position), convertView, parent);
    Typeface externalFont= Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
    ((TextView) v).setTypeface(externalFont);

    if (v instanceof TextView) {
      ((TextView) v).setTextAppearance(detailsFragment.getActivity().getApplicationContext(), android.R.style.TextAppearance_Small);
    }
    v.invalidate();
    return v;
  }

  @Override
  public View getDropDownView(int position, View convertView, ViewGroup parent) {
    View v = super.getDropDownView(position, convertView, parent);
    Typeface externalFont= Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
    ((TextView) v).setTypeface(externalFont);

    if (v instanceof TextView) {
      ((TextView) v).setTextAppearance(detailsFragment.getActivity().getApplicationContext(),android.R.style.TextAppearance_Small);
    }
    return v;
  }
}
