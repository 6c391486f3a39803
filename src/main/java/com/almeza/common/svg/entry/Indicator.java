package com.almeza.common.svg.entry;

/**
 * One map entry: the ISO2 code of a country shape, its value and the "#rrggbb" colour it is
 * filled with.
 */
public class Indicator {

	private String mCtrCode;
	private double mValue;
	private String mColor;

	public Indicator() {
	}

	public String getCtrCode() {
		return mCtrCode;
	}

	public void setCtrCode(String ctrCode) {
		this.mCtrCode = ctrCode;
	}

	public double getValue() {
		return mValue;
	}

	public void setValue(double value) {
		this.mValue = value;
	}

	public String getColor() {
		return mColor;
	}

	public void setColor(String color) {
		this.mColor = color;
	}
}
