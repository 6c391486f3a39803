/*
 * Handles taps and edge scrolling in a table of indicators for one query, and edge scrolling asks
 * the hosting activity to shift the years by five. Tapping a plain clickable cell opens a line
 * chart for the indicator with that id. Outside compare mode a new query is built for the current
 * countries. In compare mode the controller's own query is updated and then cloned. Tapping a
 * button cell shows the indicator's help popup next to that cell's first button.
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
import com.almeza.common.beans.Indicator;
import com.almeza.common.cache.CacheManager;
import com.almeza.common.cache.CommonCountryCollection;
import com.almeza.common.cell.CellStringButtonClicable;
import com.almeza.common.cell.CellStringClickable;
import com.almeza.common.database.CommonCustomQuery;
import com.almeza.common.database.CustomQueryManager;
import com.almeza.common.window.HelpWindow;
import com.almeza.common.window.IndicatorHelpWindow;

import java.util.Collections;

public class CellIndicatorClickController extends ControllerEvent {

    private CommonCustomQuery query;

    /**
     * Must be an AbstractCompareActivity for shiftYears; the cast throws otherwise.
     */
    private Context context;

    public CellIndicatorClickController(Context context, CommonCustomQuery query) {
        this.query = query;
        this.context = context;
    }

    @Override
    public void onPositionRightEnd(TableViewInterface view) {
        // The right end moves back five years and the left end moves forward five.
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
            // Looked up by the cell's id, not by a code.
            Indicator indicator = CacheManager.get().getIndicatorById(csb.getId());
            if(indicator == null) {
                // No chart is opened when the id is not in the cache.
            } else if(!query.isCompareMode()) {
                // Builds a fresh query for the table's current country codes, with only the tapped
                // indicator, over the same period; the field query is left unchanged.
                CommonCustomQuery query = CustomQueryManager.get().createQuery("", CommonCountryCollection.getByCodes(this.query.getCountries().getCurrentCodeCountry()), Collections.singletonList(indicator), this.query.getPeriod());
                // query here is the new local one, but its period comes from this.query, so this
                // compares the table's period end with MRVSupport.getMRVInt().
                GraphicsActivity.setSpecialRange(query, query.getPeriod().getEnd().getYear() == MRVSupport.getMRVInt());

                // indicator is not null here, since ids missing from the cache open no chart.
                query.setCurrentCodeIndicators(indicator.getCode());
                query.setName(this.query.getName());
                BasicDataDisplayActivity.showQuery(context, query, CommonCustomQuery.CommonViewType.get(CommonCustomQuery.CommonViewType.ViewTypeName.CHARTLINES, false));
            } else {
                // Compare mode changes the controller's own query, so its range flag and current
                // indicator stay set for later taps; the chart gets a clone of it.
                GraphicsActivity.setSpecialRange(this.query, this.query.getPeriod().getEnd().getYear() == MRVSupport.getMRVInt());
                this.query.setCurrentCodeIndicators(indicator.getCode());
                CommonCustomQuery query = CustomQueryManager.get().clone(this.query);
                query.setName(this.query.getName());
                BasicDataDisplayActivity.showQuery(context, query, CommonCustomQuery.CommonViewType.get(CommonCustomQuery.CommonViewType.ViewTypeName.CHARTLINES, false));
            }

        }
        if(cell instanceof CellStringButtonClicable) {
                View btn = null;
                CellStringButtonClicable csb = (CellStringButtonClicable)cell;
                ViewGroup viewCell = (ViewGroup) view;
                // Only direct children are searched; with no match btn stays null and is passed to
                // the popup as is.
                for(int i = 0; i < viewCell.getChildCount(); i++) {
                    View viewCellChild = viewCell.getChildAt(i);
                    if(viewCellChild instanceof CellTextButtonView && Utils.checkIfEquals(((CellTextButtonView) viewCellChild).getValue(), cell.getValue().toString())) {
                        btn = ((CellTextButtonView) viewCellChild).getButtons()[0];
                        break;
                    }
                }
                Indicator indicator = CacheManager.get().getIndicatorById(csb.getId());
                // Ids missing from the cache show no popup.
                if(indicator != null) {
                    IndicatorHelpWindow hw = new IndicatorHelpWindow(btn, indicator);
                    hw.setAlign(HelpWindow.Align.RIGHT);
                    hw.showPopup(false);
                }
                return;
            }
        }

}
