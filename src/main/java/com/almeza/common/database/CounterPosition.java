/*
 * Hands out rising positions in steps of the multiplier from two separate sequences: default
 * positions starting at zero, and other positions starting after the default block.
 */
package com.almeza.common.database;

public class CounterPosition {

    private int multiplier;
    private int nextPosition;
    private int nextPositionDefault;

    /**
     * Both counters stay at zero here, so the first call of either sequence returns 10.
     */
    public CounterPosition() {
        multiplier = 10;
    }

    public CounterPosition(int maxDefaultElement, int maxElement) {
        this(maxDefaultElement, maxElement, 10);
    }

    public CounterPosition(int maxDefaultElement, int maxElement, int multiplier) {
        this.multiplier = multiplier;
        int maxDefPosition = maxDefaultElement * multiplier;
        // With maxDefaultElement 3 and multiplier 10, default calls return 0, 10, 20 and the first
        // other call returns 30.
        nextPosition = maxDefPosition - multiplier;
        nextPositionDefault = -multiplier;
    }

    public int getNextDefaultPosition() {
        nextPositionDefault += multiplier;
        return nextPositionDefault;
    }

    public int getNextPosition() {
        nextPosition += multiplier;
        return nextPosition;
    }

    public int getNextPosition(boolean isDefault) {
        return isDefault ? getNextDefaultPosition() : getNextPosition();
    }
}
