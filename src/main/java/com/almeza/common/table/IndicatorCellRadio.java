/*
 * A CellRadio subtype whose getType returns a CellType built from this class and shared by all its
 * instances.
 */
package com.almeza.common.table;

import com.dravera.ui.table.CellType;

public class IndicatorCellRadio extends CellRadio{
	
	public static final CellType type = new CellType(IndicatorCellRadio.class);
	public IndicatorCellRadio(String code, int id) {
		super(code, id);
	}

	@Override
	public CellType getType() {
		return type;
	}

}
