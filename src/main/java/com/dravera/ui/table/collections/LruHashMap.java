/*
 * A LinkedHashMap in insertion order that evicts its oldest entry once an insertion brings the
 * size past maxSize.
 */
package com.dravera.ui.table.collections;

import java.util.LinkedHashMap;
import java.util.Map;

public final class LruHashMap<K, V> extends LinkedHashMap<K, V> {
    private final int maxSize;

    public LruHashMap(int initialSize, int maxSize) {
        super(initialSize);
        this.maxSize = maxSize;
    }

    public LruHashMap(int size) {
        this(size, size);
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        // Runs after each put. With maxSize 3, the fourth insertion makes size 4, so the eldest is
        // dropped and at most 3 entries remain.
        return size() > maxSize;
    }
}
