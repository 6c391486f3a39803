/*
 * Advanced-query variant of the indicator compare table. It has no map button and no graph column,
 * and shiftYears does nothing. Its options menu shows display-mode, pivot and save entries instead
 * of date-range, indicator and favorite entries.
 */
package com.almeza.common;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;

import com.dravera.ui.table.model.TableModelInterface;

/**
 * It is activity to display table with indicator compare data in retrospective
 */
public class IndicatorCompareAdvancedActivity extends IndicatorCompareActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the map button that the parent onCreate made visible.
        Button b = (Button) findViewById(R.id.mapButton);
        b.setVisibility(View.GONE);
    }

    @Override //displays right menu
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        menu.findItem(R.id.menu_datarange).setVisible(false);
        menu.findItem(R.id.menu_indicator).setVisible(false);
        menu.findItem(R.id.menu_displaymode).setVisible(true);
        menu.findItem(R.id.menu_pivot).setVisible(true);

        menu.findItem(R.id.menu_favorite_add).setVisible(false);
        menu.findItem(R.id.menu_favorite_rmv).setVisible(false);
        menu.findItem(R.id.menu_adv_query_save).setVisible(true);
        menu.findItem(R.id.menu_adv_query_save_as).setVisible(true);
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getIndicators().size() > 1) {
            // The parent onStart hides the navigation buttons, so they are shown again here when
            // there is more than one indicator.
            setVisibleNavigationButtons(View.VISIBLE);
        }
    }

    @Override
    protected int addColumnForGraph(TableModelInterface model) {
        // Returning -1 stops the parent from adding a graph column or graph cells.
        return -1;
    }

    @Override
    protected void setVisibleGraphCell(int i, boolean rowHasData) {

    }

    @Override
    public void shiftYears(int shift) {
    }
}
