/*
 * Coordinate systems a chart type may require: none, Cartesian (x along a horizontal axis and y
 * along a vertical one) or polar (x as an angle and y as a radius).
 */
package com.soldario.aiCharts.Enums;

/**
 * Coordinate systems we support.
 */
public enum CoordinateSystem {
    None,
    Cartesian,
    Polar
}
