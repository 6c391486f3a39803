package com.almeza.common.table;

import com.dravera.ui.table.Cell;
import com.dravera.ui.table.CellClickableInterface;
import com.dravera.ui.table.CellType;

/**
 * Clickable cell drawn with a checkbox; its own CellType lets the factory pick
 * CheckBoxViewBuilder for it.
 */
public class CellCheckBox extends Cell implements CellClickableInterface {

	public static final CellType type = new CellType(CellCheckBox.class);
	private int id;
	private String code;
	private boolean checked;

	@Override
	public CellType getType() {
		return type;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

}
