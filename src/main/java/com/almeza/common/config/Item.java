/*
 * One ordering entry: a code, a type, and a bold flag.
 */
package com.almeza.common.config;

public class Item {

	private String code;
	private ItemType type;
	private boolean bold;

	public Item(String code, String strType, boolean bold) {
		super();
		this.code = code;
		this.bold = bold;
		// A missing type means IND; other values are upper-cased, so "topic" gives TOPIC.
		type = strType == null ? ItemType.IND : ItemType.valueOf(strType.toUpperCase());
	}

	public String getCode() {
		return code;
	}

	public ItemType getType() {
		return type;
	}

	public boolean isBold() {
		return bold;
	}

	public enum ItemType {
		IND, CAT, TOPIC, REGION;

	}

}
