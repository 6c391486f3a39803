package com.almeza.common.beans;

/**
 * Indicator from the configuration; categories extend it with a negative id.
 */
public class Indicator implements Orderable {

    /**
     * Unit for values whose indicator has none: numbers with two decimals, not scaled.
     */
    public static final Unit DEF_UNIT = new Unit(0, 0, 2, Unit.UnitType.NUMBER);

    private int id;
    private String code;
    private String name;
    private boolean isBold = false;
    private boolean isDefault = false;
    private String note;
    private String organization;
    private Source source;
    private Unit unit;

    public Indicator(int id, String code, String name) {
        this.id = id;
        this.code = code;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    @Override
    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public boolean isBold() {
        return isBold;
    }

    @Override
    public void setBold(boolean isBold) {
        this.isBold = isBold;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getOrganization() {
        return organization;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public void setSource(Source source) {
        this.source = source;
    }

    /**
     * Null when the configuration gives no scale and decimal for the indicator.
     */
    public Unit getUnit() {
        return unit;
    }

    public void setUnit(Unit unit) {
        this.unit = unit;
    }

    @Override
    public String getComparableName() {
        return name;
    }

    /**
     * As in Country: the hash is the id only, equality needs the same id and code.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        return id + prime;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (getClass() != obj.getClass()) return false;
        Indicator other = (Indicator) obj;
        if (id != other.id) return false;
        if (!code.equals(other.code)) return false;
        return true;
    }

}
