/*
 * Contract for items with a code, a bold flag and a sort name.
 */
package com.almeza.common.beans;

public interface Orderable {
    public void setBold(boolean isBold);
    public String getCode();

    String getComparableName();
}
