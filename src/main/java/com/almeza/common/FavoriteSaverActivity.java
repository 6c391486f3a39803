/*
 * Shows a dialog that asks for a name and saves the query as a favorite under that name. The query
 * comes from the saved state on recreation, or from the starting intent otherwise. If the name is
 * empty, the dialog reopens. If a favorite already has that name, a confirmation dialog offers to
 * overwrite it, and cancelling that dialog returns to the naming dialog. A confirmed save deletes
 * the old favorite with the same name, marks the query as favorite, stores it and finishes.
 */
package com.almeza.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.almeza.common.database.CommonCustomQuery;
import com.almeza.common.database.CustomQueryManager;

public class FavoriteSaverActivity extends BasicActivity {

    /**
     * The query
     */
    private CommonCustomQuery query;

    /**
     * The name of query
     */
    private String name;

    /**
     * The dialog currently shown
     */
    private Dialog currentDialog;

    /**
     * The CUSTOM_QUERY key for saveInstanceState
     */
    protected static final String CUSTOM_QUERY = "custom_query";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Only the query is restored. The typed name is not saved, so a recreated dialog
            // starts with an empty field.
            this.query = (CommonCustomQuery) savedInstanceState.getSerializable(CUSTOM_QUERY);
        } else {
            this.query = BasicDataDisplayActivity.getQueryFromIntent(this);
        }
        // The dialog is shown on every creation, including after recreation.
        showDialogCreateFavorite();
    }

    public CommonCustomQuery getQuery() {
        return query;
    }

    public void setQuery(CommonCustomQuery query) {
        this.query = query;
    }

    public String getName() {
        return name;
    }

    /**
     * Stores some of the variables and components
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(CUSTOM_QUERY, this.query);
    }

    @Override
    protected void onDestroy() {
        if (currentDialog != null && currentDialog.isShowing()) {
            currentDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Shows Dialog, to enter a name of frotitable query
     */
    protected Dialog showDialogCreateFavorite() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        // The dialog cannot be dismissed by back or an outside tap, so it is closed only through
        // the two buttons below.
        alert.setCancelable(false);
        final EditText input = new EditText(this);
        alert.setTitle(getCap());
        setFilter(input);
        alert.setView(input);
        alert.setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {
                String value = input.getText().toString().trim();
                // The name is trimmed first, so input made only of spaces counts as empty. The
                // dialog then reopens with the field prefilled from name.
                if (value.length() == 0) {
                    Toast.makeText(FavoriteSaverActivity.this, R.string.please_set_name, Toast.LENGTH_SHORT)
                            .show();
                    showDialogCreateFavorite();
                } else {
                    name = value;
                    // true means no favorite has this name yet.
                    if (setName(value)) {
                        Toast.makeText(getApplicationContext(), value, Toast.LENGTH_SHORT).show();
                        saveQuery();
                        finish();
                    } else {
                        // The name is already taken, so the user is asked before the other
                        // favorite is replaced.
                        showRewriteFavoriteDialog(dialog);
                    }
                }
            }
        });
        alert.setNegativeButton(getString(R.string.button_cancel), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
                finish();
            }
        });

        Dialog dialog = alert.show();
        currentDialog = dialog;
        // Asks for the soft keyboard so the name can be typed at once.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        return dialog;
    }

    /**
     * Gets cap for dialog
     *
     */
    protected String getCap() {
        return getString(R.string.menu_favorite_add);
    }

    /**
     * Gets question for dialog
     *
     */
    protected String getQuestion() {
        return getString(R.string.favorite_saver_confirmation_question);
    }

    /**
     * Limits the number of character for the Dialog EditText
     */
    protected void setFilter(final EditText input) {
        // Prefills the field from the last accepted name. It is null on the first showing.
        input.setText(this.name);
        InputFilter[] filterArray = new InputFilter[1];
        filterArray[0] = new InputFilter() {

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
                                       int dend) {
                // Counts how many characters can still be added within a 50-character limit. For
                // example, with 48 characters present and 5 typed, keep is 2 and only the first 2
                // are inserted. With keep 0 the input is dropped, and if everything fits, null
                // accepts it unchanged.
                int keep = 50 - (dest.length() - (dend - dstart));
                return (keep <= 0) ? "" : (keep >= end - start) ? null : source.subSequence(start, start + keep);
            }
        };
        input.setFilters(filterArray);
    }

    /**
     * Shows Dialog, to confirm , if this name is already in favorite
     */
    protected Dialog showRewriteFavoriteDialog(DialogInterface dialogCreate) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setCancelable(false);
        final EditText input = new EditText(this);
        alert.setTitle(getQuestion());
        alert.setView(input);
        input.setText(this.name);
        // The field only displays the name; it cannot be edited.
        input.setEnabled(false);

        alert.setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {
                String value = input.getText().toString().trim();
                name = value;
                // Confirming the overwrite saves under the existing name, and saveQuery removes
                // the older favorite.
                saveQuery();
                finish();
                Toast.makeText(getApplicationContext(), value, Toast.LENGTH_SHORT).show();
            }

        });
        alert.setNegativeButton(getString(R.string.button_cancel), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
                // Going back to the naming dialog keeps the rejected name prefilled.
                showDialogCreateFavorite();
            }
        });

        currentDialog = alert.show();
        return currentDialog;
    }

    /**
     * Checks, is there any queries with this name in favorites
     */
    protected boolean setName(String name) {
        // Inverted, so that true means the name is free to use.
        return !CustomQueryManager.get().containsQueryFavoriteByName(name);
    }

    protected void saveQuery() {
        // Removes any favorite that already has this name, so a confirmed overwrite leaves only
        // one favorite with it.
        CustomQueryManager.get().deleteFavoriteQuery(this.name);
        query.setFavorite(true);
        query.setName(this.name);
        CustomQueryManager.get().addOrUpdateQuery(query);
        CustomQueryManager.get().save();
    }

    /**
     * Call back to parent activity
     */
    protected void callback() {
        Intent intent = new Intent();
        // Builds a result that carries the query back to the calling activity, then finishes.
        if (getCallingActivity() != null) {
            intent.setComponent(getCallingActivity());
        }
        intent.putExtra(CUSTOM_QUERY, getQuery());
        setResult(RESULT_OK, intent);
        finish();
    }

}
