/*
 * Gives each class a small integer id the first time a CellType is built for it: the first class
 * registered gets 0, the next gets 1, and so on. Any later CellType for the same class reuses that
 * id, so equal ids mean the same class.
 */
package com.dravera.ui.table;

import java.util.HashMap;

/**
 * Cell type is an immutable object.
 *
 *
 */
public class CellType {

    private static HashMap<Class, Integer> map;

    static {
        map = new HashMap<Class, Integer>();
    }

    private int id = 0;

    public CellType(Class clazz) {
        Integer val = map.get(clazz);
        if (val == null) {
            val = map.size();
            map.put(clazz, val);
        }
        this.id = val;
    }

    public int getId() {
        return id;
    }

}
