/*
 * Holds the value type of one indicator plus mutable scale and exponent integers. The two-argument
 * constructor leaves scale and exponent at 0, and setScale and setExponent change them later.
 */
package com.almeza.common.beans;

public class Unit {

    private int indicatorId;
    private int scale;
    private int exponent;
    private UnitType type;

    /**
     * Marks an indicator's values as NUMBER or TEXT.
     */
    public static enum UnitType {
        NUMBER, TEXT
    }

    public Unit(int indicatorId, UnitType type) {
        this.indicatorId = indicatorId;
        this.type = type;
    }

    public Unit(int indicatorId, int scale, int exponent, UnitType type) {
        this.indicatorId = indicatorId;
        this.scale = scale;
        this.exponent = exponent;
        this.type = type;
    }

    public int getScale() {
        return scale;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public int getExponent() {
        return exponent;
    }

    public void setExponent(int exponent) {
        this.exponent = exponent;
    }

    public int getIndicatorId() {
        return indicatorId;
    }

    public UnitType getType() {
        return type;
    }

}
