/*
 * Registry of the chart types: one shared instance per type class, made on first request. Series
 * compare types by identity, and side-by-side groups compare them by class, so every series of a
 * type must get the same instance. Types are also found by short name, the class name without the
 * "Chart" prefix and the "Type" suffix, for example "Line", "StackedArea100" or "Rose".
 */
package com.soldario.aiCharts.Types;

import com.soldario.aiCharts.Base.ChartType;

import java.util.HashMap;

/**
 * The chart types.
 */
public final class ChartTypes {

    private static final String c_prefix = "com.soldario.aiCharts.Types.Chart";

    private static final String c_suffix = "Type";

    private static final HashMap<Class<? extends ChartType>, ChartType> TYPES = new HashMap<Class<? extends ChartType>, ChartType>();

    /**
     * The line chart.
     */
    public static final ChartType Line = get(ChartLineType.class);

    /**
     * The column chart.
     */
    public static final ChartType Column = get(ChartColumnType.class);

    private ChartTypes() {
    }

    /**
     * Gets the type of a series made without one: the line chart.
     */
    public static ChartType getDefault() {
        return Line;
    }

    /**
     * Gets the instance of the type class.
     *
     * @param typeClass the type class; it needs a public constructor without parameters.
     */
    public static synchronized ChartType get(final Class<? extends ChartType> typeClass) {
        ChartType type = TYPES.get(typeClass);

        if (type == null) {
            try {
                type = typeClass.newInstance();
            } catch (InstantiationException e) {
                throw new IllegalArgumentException(typeClass.getName(), e);
            } catch (IllegalAccessException e) {
                throw new IllegalArgumentException(typeClass.getName(), e);
            }

            TYPES.put(typeClass, type);
        }

        return type;
    }

    /**
     * Gets the type by its short name, for example "Column" for ChartColumnType.
     *
     * @return the type, or null when there is no type of that name.
     */
    @SuppressWarnings("unchecked")
    public static ChartType get(final String name) {
        try {
            final Class<?> typeClass = Class.forName(c_prefix + name + c_suffix);

            if (ChartType.class.isAssignableFrom(typeClass)) {
                return get((Class<? extends ChartType>) typeClass);
            }
        } catch (ClassNotFoundException e) {
            // no such type
        }

        return null;
    }
}
