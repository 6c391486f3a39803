package com.dravera.ui.table;

public interface CellInterface {

    /**
     * Returns the object's internal table cell type.
     * 
     * @return The cell type for table.
     * @see CellType
     */
    public CellType getType();

    /**
     * Returns the cell's data for display.
     * 
     * @return The cell's data.
     */
    public Object getValue();

    /**
     * Set the cell's data for display.
     * 
     * @param value The cell's data.
     */
    public void setValue(Object value);

}
