/*
 * Text cell that also carries an id, a visible-button value and a clickable flag, and reports its
 * own CellType, separate from the one CellString reports.
 */
package com.dravera.ui.table;

public class CellStringButton extends CellString {

    public static final CellType type = new CellType(CellStringButton.class);
    private static int COUNTER_ID = 0;
    private int id;
    private int visibleButton;
    private boolean clickableButton;

    /**
     * Takes the current value of a static counter shared by all instances, then advances it, so
     * ids from this constructor start at 0 and rise by one per construction.
     */
    public CellStringButton() {
        id = COUNTER_ID;
        COUNTER_ID++;
    }

    /**
     * An explicit id leaves the shared counter unchanged.
     */
    public CellStringButton(int id) {
        this.id = id;
    }

    @Override
    public CellType getType() {
        return type;
    }

    public int getId() {
        return id;
    }

    public int getVisibleButton() {
        return visibleButton;
    }

    public void setVisibleButton(int i) {
        this.visibleButton = i;
    }

    public boolean isClickableButton() {
        return clickableButton;
    }

    public void setClickableButton(boolean clickable) {
        this.clickableButton = clickable;
    }

}
