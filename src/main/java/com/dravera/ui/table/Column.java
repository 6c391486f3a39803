package com.dravera.ui.table;

/**
 * Table column at a fixed position; equality is identity, so bundles and models match the same
 * instance.
 */
public class Column extends BaseTableObject {

    private int position;

    public Column(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

}
