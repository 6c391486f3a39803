/*
 * Table cell for a radio button that carries the id and code of its row's entity plus a checked
 * flag. Each constructor fills only the fields it takes, so id otherwise stays 0 and code stays
 * null.
 */
package com.almeza.common.table;

import com.dravera.ui.table.Cell;
import com.dravera.ui.table.CellClickableInterface;
import com.dravera.ui.table.CellType;

/**
 * Clickable cell drawn with a radio button; its own CellType lets the factory pick
 * RadioViewBuilder for it.
 */
public class CellRadio extends Cell implements CellClickableInterface {

	/**
	 * The type object is static, so every radio cell returns the same one.
	 */
	public static final CellType type = new CellType(CellRadio.class);
	private int id;
	private String code;
	private boolean checked;

	public CellRadio() {
	}

	public CellRadio(int id) {
		this.id = id;
	}

	public CellRadio(String code) {
		this.code = code;
	}

	public CellRadio(String code, int id) {
		this.code = code;
		this.id = id;
	}

	@Override
	public CellType getType() {
		return type;
	}

	public int getId() {
		return id;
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
