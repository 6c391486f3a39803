/*
 * Placement of an item along one direction: at the start (left or top), in the middle, or at the
 * end (right or bottom). LayoutUtils packs the ordinals 0, 1 and 2 into gravity nibbles, so the
 * order of the constants matters.
 */
package com.soldario.aiCharts.Enums;

/**
 * Alignment variations we support.
 */
public enum Alignment {
    Near,
    Center,
    Far
}
