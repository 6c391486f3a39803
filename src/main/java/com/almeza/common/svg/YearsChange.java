/*
 * Callback interface through which implementers are handed a year value.
 */
package com.almeza.common.svg;

public interface YearsChange {
    public void onYearsChange(int year);
}
