package com.soldario.aiCharts.Base;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

/**
 * base class for the items provider.
 *
 * @see ChartLegend#setAdapter(ChartLegendAdapter)
 */
public abstract class ChartLegendAdapter {
    /**
     * The reference on the legend holding the adapter.
     *
     * @see #setLegend(ChartLegend)
     * @see #getLegendItems()
     */
    protected ChartLegend m_legend;
    /**
     * The factory used for creating legend items
     */
    final protected IItemBinder<ChartLegendItem> m_itemsFactory;
    /**
     * collection of generated items.
     */
    protected final Vector<ChartLegendItem> m_legendItems = new Vector<ChartLegendItem>();

    /**
     * Base constructor.
     *
     * @param itemsFactory The factory used for creating legend items
     */
    protected ChartLegendAdapter(final IItemBinder<ChartLegendItem> itemsFactory) {
        m_itemsFactory = itemsFactory;
    }

    // ============================== PROPERTIES

    /**
     * Creates (if not already existing) and returns collection of legend items.
     *
     * @return collection of legend items.
     */
    protected List<ChartLegendItem> getLegendItems() {
        final List<?> source = getSourceItems();

        // With a null source the previous items are returned unchanged. The base class returns
        // null, and setLegend clears that list.
        if (null != source) {
            final int size = source.size();

            // The vector is resized to match the source. Growing leaves null slots, which the
            // binder receives as a missing existingItem, and shrinking drops items from the end.
            // Items are reused by index.
            m_legendItems.setSize(size);

            for (int i = 0; i < size; i++) {
                final ChartLegendItem existingItem = m_legendItems.get(i);
                final ChartLegendItem legendItem = m_itemsFactory.bind(source.get(i), existingItem);
                // Every bound item is pointed at the owning legend, including items the binder
                // reused.
                legendItem.setLegend(m_legend);

                m_legendItems.set(i, legendItem);
            }
        }

        return m_legendItems;
    }

    /**
     * get collection of custom source items that represent by legend items.
     *
     * @return custom source list, null or collection can be provided.
     */
    protected List<?> getSourceItems() {
        return null;
    }

    // ============================== OPERATIONS

    /**
     * set legend.
     *
     * @param legend chart legend.
     * @throws InvalidParameterException if instance is already attached to another legend
     */
    void setLegend(final ChartLegend legend) {
        // Rebinding to the same legend or detaching with null is allowed. Only switching directly
        // to a different legend throws.
        if ((null != m_legend) && (null != legend) && (m_legend != legend)) {
            throw new InvalidParameterException("Legend is already set.");
        }

        m_legend = legend;
        // Cached items are dropped on every bind or unbind so they cannot refer to the previous
        // legend.
        m_legendItems.clear();
    }

    /**
     * check if owner should create/invalidate objects.
     *
     * @param what the notification type.
     * @return needUpdate update is necessary.
     */
    boolean needUpdate(final int what) {
        return false;
    }

    /**
     * retrieve series that are assigned to the legend.
     *
     * @return corresponding series.
     */
    protected ArrayList<ChartSeries> getCorrespondingSeries() {
        final ArrayList<ChartSeries> seriesCol = new ArrayList<ChartSeries>();

        // This requires the legend to be attached to a chart, or a NullPointerException is thrown.
        // Series are matched by identity with this legend.
        for (final ChartSeries series : m_legend.getChart().getSeries()) {
            if (series.getLegendInst() == m_legend) {
                seriesCol.add(series);
            }
        }

        return seriesCol;
    }

    /**
     * custom implementation of annotation-based items provider.
     */
    public static final class AnnotationItemsAdapter extends ChartLegendAdapter {
        /**
         * Base constructor.
         */
        public AnnotationItemsAdapter() {
            this(ChartLegendItemsBinder.INSTANCE);
        }

        /**
         * Base constructor.
         *
         * @param itemFactory The factory used for creating legend items
         */
        public AnnotationItemsAdapter(final IItemBinder<ChartLegendItem> itemFactory) {
            super(itemFactory);
        }

        @Override
        protected List<?> getSourceItems() {
            return m_legend.getChart().getAnnotations();
        }

        @Override
        boolean needUpdate(final int what) {
            // Only the 0x200 bit of the notification mask triggers a rebuild.
            return ((what & 0x200) == 0x200);
        }
    }

    /**
     * Legend Adapter which displays a legend item for each item of a custom collection.
     */
    public static final class CustomItemsAdapter<T> extends ChartLegendAdapter {
        /**
         * Property keeps custom collection of items.
         */
        protected final ChartCollection<T> m_items = new ChartCollection<T>(new ChartCollection.IChangeListener() {
            @Override
            public void onChanged(final Object added, final Object removed, final int index) {
                // The change listener can fire before the adapter is bound to a legend, for
                // example from addAll in the constructor, so a null legend is skipped.
                if (null != m_legend) {
                    m_legend.invalidateChart(true);
                }
            }
        });

        /**
         * Base constructor.
         */
        public CustomItemsAdapter() {
            this((Collection<T>) null, ChartLegendItemsBinder.INSTANCE);
        }

        /**
         * Base constructor.
         *
         * @param items A collection of items for the legend
         */
        public CustomItemsAdapter(final Collection<T> items) {
            this(items, ChartLegendItemsBinder.INSTANCE);
        }

        /**
         * Base constructor.
         *
         * @param items         A collection of items for the legend
         * @param itemsFactory  The object which is responsible for wrapping list items to Legend items
         */
        public CustomItemsAdapter(final Collection<T> items, final IItemBinder<ChartLegendItem> itemsFactory) {
            super(itemsFactory);

            // fill items
            if (null != items) {
                m_items.addAll(items);
            }
        }

        // ============================== PROPERTIES

        /**
         * collection of custom items.
         *
         * @return custom items.
         */
        public List<T> getItems() {
            return m_items;
        }

        @Override
        protected List<?> getSourceItems() {
            return m_items;
        }
    }

    /**
     * "factory" group to build union of several adapters as one single.
     */
    public static final class GroupItemsAdapter extends ChartLegendAdapter {
        /**
         * set of providers
         */
        private final ChartLegendAdapter[] m_providers;

        /**
         * Base constructor.
         *
         * @param itemProviders source providers.
         */
        public GroupItemsAdapter(final ChartLegendAdapter... itemProviders) {
            // No binder is given, so the inherited getLegendItems is never used. The override
            // below combines the children's items instead.
            super(null); // items are created by the grouped providers
            m_providers = itemProviders;
        }

        @Override
        void setLegend(final ChartLegend legend) {
            super.setLegend(legend);

            // set legend for each group item
            for (final ChartLegendAdapter itemsProvider : m_providers) {
                // Each child is bound to the same legend. If any child is already bound elsewhere,
                // that call throws after this adapter has already been rebound.
                itemsProvider.setLegend(legend);
            }
        }

        // ============================== PROPERTIES

        @Override
        public List<ChartLegendItem> getLegendItems() {
            // The list is rebuilt on every call by concatenating the children's lists in order.
            // needUpdate reports an update when any child needs one.
            m_legendItems.clear();

            for (final ChartLegendAdapter provider : m_providers) {
                m_legendItems.addAll(provider.getLegendItems());
            }

            return m_legendItems;
        }

        @Override
        boolean needUpdate(final int what) {
            for (final ChartLegendAdapter provider : m_providers) {
                if (provider.needUpdate(what)) {
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * custom implementation of point-based items provider.
     */
    public static final class PointItemsAdapter extends ChartLegendAdapter {
        /**
         * Base constructor.
         */
        public PointItemsAdapter() {
            this(ChartLegendItemsBinder.INSTANCE);
        }

        /**
         * Base constructor.
         *
         * @param itemFactory The factory used for creating legend items
         */
        public PointItemsAdapter(final IItemBinder<ChartLegendItem> itemFactory) {
            super(itemFactory);
        }

        @Override
        protected List<?> getSourceItems() {
            final ArrayList<ChartPoint> pointCol = new ArrayList<ChartPoint>();

            for (final ChartSeries series : getCorrespondingSeries()) {
                // Points from all matching series are flattened in series order.
                pointCol.addAll(series.getPoints().m_points);
            }

            return pointCol;
        }

        @Override
        boolean needUpdate(final int what) {
            return ((what & 0x20) == 0x20) || ((what & 0x10) == 0x10);
        }
    }

    /**
     * custom implementation of series-based items provider.
     */
    public static final class SeriesItemsAdapter extends ChartLegendAdapter {
        /**
         * Base constructor.
         */
        public SeriesItemsAdapter() {
            this(ChartLegendItemsBinder.INSTANCE);
        }

        /**
         * Base constructor.
         *
         * @param itemFactory The factory used for creating legend items
         */
        public SeriesItemsAdapter(final IItemBinder<ChartLegendItem> itemFactory) {
            super(itemFactory);
        }

        @Override
        protected List<?> getSourceItems() {
            return getCorrespondingSeries();
        }

        @Override
        boolean needUpdate(final int what) {
            return ((what & 0x10) == 0x10);
        }
    }

    /**
     * smart item adapter - series or point simple adapter.
     */
    public static final class SmartItemsAdapter extends ChartLegendAdapter {
        /**
         * Base constructor.
         */
        public SmartItemsAdapter() {
            this(ChartLegendItemsBinder.INSTANCE);
        }

        /**
         * Base constructor.
         *
         * @param itemFactory The factory used for creating legend items
         */
        public SmartItemsAdapter(final IItemBinder<ChartLegendItem> itemFactory) {
            super(itemFactory);
        }

        @Override
        protected List<?> getSourceItems() {
            final ArrayList<ChartSeries> seriesCollection = getCorrespondingSeries();
            List<?> items = seriesCollection;

            // A single series lists its points. Several series list one item per series. No series
            // yields an empty list, which clears the current items.
            if (seriesCollection.size() == 1) {
                items = seriesCollection.get(0).getPoints().m_points;
            } else if (seriesCollection.size() <= 0) {
                items = seriesCollection;
            }

            return items;
        }

        @Override
        boolean needUpdate(final int what) {
            return ((what & 0x20) == 0x20) || ((what & 0x10) == 0x10);
        }
    }
}
