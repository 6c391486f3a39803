/*
 * Style builder that adds one of two alternating styles according to row position. It inserts that
 * style between the column style and the row's own style, so row and cell styles still override
 * it.
 */
package com.dravera.ui.table.builder;

import com.dravera.ui.table.Cell;
import com.dravera.ui.table.Column;
import com.dravera.ui.table.Row;
import com.dravera.ui.table.style.Style;
import com.dravera.ui.table.view.TableView;

import java.util.LinkedList;

public class InterlacedStyleBuilder extends DefaultStyleBuilder {


    private Style first;

    private Style second;

    /**
     * With this constructor both alternating styles are null until set, so the hierarchy matches
     * DefaultStyleBuilder's.
     */
    public InterlacedStyleBuilder(TableView tableView) {
        super(tableView);
    }

    public InterlacedStyleBuilder(TableView tableView, Style first, Style second) {
        super(tableView);
        this.first = first;
        this.second = second;
    }

    @Override
    protected LinkedList<Style> getHierarchyStyles(Cell cell, Column column, Row row) {
        LinkedList<Style> styles = new LinkedList<Style>();

        styles.add(getTableView().getStyle());

        if (column != null)
            styles.add(column.getStyle());


        if (row != null) {
            int position = row.getPosition();
            // With position p, mod is (p + 1) % 2, so p = 0 gives 1 and uses first, while p = 1
            // gives 0 and uses second. First therefore styles even positions and second styles odd
            // ones.
            int mod = (position + 1) % 2;

            if (first != null && mod != 0)
                styles.add(first);

            if (second != null && mod == 0)
                styles.add(second);
        }

        if (row != null)
            styles.add(row.getStyle());

        if (cell != null)
            styles.add(cell.getStyle());

        return styles;
    }

    public Style getFirst() {
        return first;
    }

    public void setFirst(Style first) {
        this.first = first;
    }

    public Style getSecond() {
        return second;
    }

    public void setSecond(Style second) {
        this.second = second;
    }




}
