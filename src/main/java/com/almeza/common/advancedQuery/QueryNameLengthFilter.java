/*
 * Input filter that stops the query name from growing past ByAdvancedQuery.MAXLENGTHEDITTEXT
 * characters.
 */
package com.almeza.common.advancedQuery;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * The Class filter for the name of the addition query.
 * @see InputFilter
 *
 */
class QueryNameLengthFilter implements InputFilter {
  final private ByAdvancedQuery.DetailsActivity detailsActivity;

  QueryNameLengthFilter (ByAdvancedQuery.DetailsActivity activity){
    detailsActivity = activity;
  }

  @Override
  public CharSequence filter(CharSequence source, int start, int end,
                             Spanned dest, int dstart, int dend) {

    // The length after the edit is the old length minus the replaced span plus the inserted text;
    // for example, 18 chars with 2 replaced by 5 gives 21, and an empty return then inserts
    // nothing.
    if(dest.length() - (dend - dstart) + (end - start) > ByAdvancedQuery.MAXLENGTHEDITTEXT ){
      return "";
    }
    return source;

  }

}
