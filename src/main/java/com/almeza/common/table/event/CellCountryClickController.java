/*
 * Handles taps and edge scrolling in a table of countries shown for one query. Reaching either
 * horizontal end asks the hosting activity to move the years by five. Tapping a plain clickable
 * cell opens a line chart of the query's current indicator for the tapped country over the same
 * period. Tapping a button cell shows a help popup for that country, anchored to the cell's first
 * button.
 */
package com.almeza.common.table.event;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dravera.ui.table.CellClickableInterface;
import com.dravera.ui.table.builder.cellview.CellTextButtonView;
import com.dravera.ui.table.controller.ControllerEvent;
import com.dravera.ui.table.view.TableViewInterface;
import com.almeza.common.AbstractCompareActivity;
import com.almeza.common.BasicDataDisplayActivity;
import com.almeza.common.GraphicsActivity;
import com.almeza.common.MRVSupport;
import com.almeza.common.Utils;
import com.almeza.common.beans.Country;
import com.almeza.common.beans.Indicator;
import com.almeza.common.cache.CacheManager;
import com.almeza.common.cache.CommonCountryCollection;
import com.almeza.common.cell.CellStringButtonClicable;
import com.almeza.common.cell.CellStringClickable;
import com.almeza.common.database.CommonCustomQuery;
import com.almeza.common.database.CustomQueryManager;
import com.almeza.common.window.CountryHelpWindow;
import com.almeza.common.window.HelpWindow;

import java.util.Collections;

public class CellCountryClickController extends ControllerEvent {

    /**
     * Must be an AbstractCompareActivity, because shiftYears casts it.
     */
    private Context context;
    private CommonCustomQuery query;

    public CellCountryClickController(Context context, CommonCustomQuery query) {
        this.context = context;
        this.query = query;
    }

    @Override
    public void onPositionRightEnd(TableViewInterface view) {
        // The right end moves the years back by five and the left end moves them forward by five.
        shiftYears(-5);
    }

    @Override
    public void onPositionLeftEnd(TableViewInterface view) {
        shiftYears(5);
    }

    public void shiftYears(int shift) {
        ((AbstractCompareActivity)this.context).shiftYears(shift);
    }


    @Override
    public void onCellTouchUp(TableViewInterface view, CellClickableInterface cell, int rowNum, int columnNum) {
        if(cell instanceof CellStringClickable) {
            CellStringClickable csb = (CellStringClickable)cell;
            Indicator indicator = CacheManager.get().getIndicatorByCode(query.getCurrentCodeIndicators());
            // The local query shadows the field, so this.query below is the table's query, whose
            // name and period the new one copies.
            CommonCustomQuery query = CustomQueryManager.get().createQuery("", CommonCountryCollection.getByCode(csb.getCode()), Collections.singletonList(indicator), this.query.getPeriod());
            query.setName(this.query.getName());
            // The special range flag is true only when the period's end year equals
            // MRVSupport.getMRVInt().
            GraphicsActivity.setSpecialRange(query, this.query.getPeriod().getEnd().getYear() == MRVSupport.getMRVInt());
            BasicDataDisplayActivity.showQuery(context, query, CommonCustomQuery.CommonViewType.get(CommonCustomQuery.CommonViewType.ViewTypeName.CHARTLINES, false));
        }
        if(cell instanceof CellStringButtonClicable) {
            View btn = null;
            CellStringButtonClicable csb = (CellStringButtonClicable)cell;
            ViewGroup viewCell = (ViewGroup) view;
            // Only direct children of the table view are searched; with no match btn stays null
            // and the popup is built with a null anchor.
            for(int i = 0; i < viewCell.getChildCount(); i++) {
                View viewCellChild = viewCell.getChildAt(i);
                // cell.getValue() must be non-null for toString.
                if(viewCellChild instanceof CellTextButtonView && Utils.checkIfEquals(((CellTextButtonView) viewCellChild).getValue(), cell.getValue().toString())) {
                    btn = ((CellTextButtonView) viewCellChild).getButtons()[0];
                    break;
                }
            }
            Country country = CacheManager.get().getFullCountryByCode(csb.getCode());
            // Codes missing from the cache show no popup.
            if(country != null) {
                CountryHelpWindow hw = new CountryHelpWindow(btn, country);
                hw.setAlign(HelpWindow.Align.RIGHT);
                hw.showPopup(false);
            }
            return;
        }
    }

}
