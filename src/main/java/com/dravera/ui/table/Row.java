package com.dravera.ui.table;

/**
 * Table row at a fixed position; equality is identity, so bundles and models match the same
 * instance.
 */
public class Row extends BaseTableObject {

    private int position;

    public Row(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

}
