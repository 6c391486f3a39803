/*
 * Advanced-query variant of the country table. It hides country, compare, date-range and favorite
 * items. It shows display mode and pivot unless offline with no cached data, a state flagged by
 * the parent's onStart, and offers save only for non-default queries. With no graph column, graph
 * cells and year shifting do nothing.
 */
package com.almeza.common;

import android.view.Menu;

import com.dravera.ui.table.model.TableModelInterface;
import com.almeza.common.advancedQuery.ByAdvancedQuery;
import com.almeza.common.database.CustomQueryManager;

/**
 * In AQ compare is hidden in country activity.
 */
public class CountryCompareAdvancedActivity extends CountryCompareActivity {

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		menu.findItem(R.id.menu_country).setVisible(false);
		menu.findItem(R.id.menu_compare).setVisible(false);
		menu.findItem(R.id.menu_datarange).setVisible(false);
		if (!isConnectInternernet() && ByAdvancedQuery.isNoDataFromCach && WorldbankApplication.isAQMode) {
			menu.findItem(R.id.menu_displaymode).setVisible(false);
			menu.findItem(R.id.menu_pivot).setVisible(false);
		} else {
			menu.findItem(R.id.menu_displaymode).setVisible(true);
			menu.findItem(R.id.menu_pivot).setVisible(true);
		}
		menu.findItem(R.id.menu_favorite_add).setVisible(false);
		menu.findItem(R.id.menu_favorite_rmv).setVisible(false);
		if (CustomQueryManager.get().isDefaultQuery(getQuery().getName())) {
			setMenuVisible(menu, R.id.menu_adv_query_save, false);
		} else {
			setMenuVisible(menu, R.id.menu_adv_query_save, true);
		}
		menu.findItem(R.id.menu_adv_query_save_as).setVisible(true);
		return true;
	}

	@Override
	protected int addColumnForGraph(TableModelInterface model) {
		// -1 tells the parent that no graph column exists, so initDataTable adds no graph cells to
		// any indicator row.
		return -1;
	}

	@Override
	protected void setVisibleGraphCell(int row, boolean willBeVisible) {
	}

	@Override
	public void shiftYears(int length) {
	}

	@Override
	public void onStart() {
		super.onStart();
	}
}
