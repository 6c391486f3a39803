package com.soldario.aiCharts.Base;

import java.util.ArrayList;
import java.util.Collection;

/**
 * An ArrayList that reports each insertion, removal and replacement to one listener, and lets
 * subclasses reject values through validate.
 */
public class ChartCollection<E> extends ArrayList<E> {
    private static final long serialVersionUID = 8939892499583059207L;

    /**
     * Contract for listening to collection changes events.
     * 
     * @see #onChanged
     */
    public static interface IChangeListener<E> {
        /**
         * Called each time when collection has been changed.
         *
         * @param added The added item, or null.
         * @param removed The removed item, or null.
         * @param location The collection modification position.
         */
        public void onChanged(E added, E removed, int location);
    }

    /**
     * Transient, so after deserialization this is null and no change events are sent.
     */
    private transient IChangeListener<E> m_collectionListener;

    /**
     * Initializes a new instance of the
     * {@link ChartCollection} class.
     *
     * @param collectionListener collection changes listener
     */
    public ChartCollection(final IChangeListener<E> collectionListener) {
        super();
        this.m_collectionListener = collectionListener;
    }

    @Override
    public boolean addAll(final Collection<? extends E> collection) {
        return this.addAll(this.size(), collection);
    }

    @Override
    public final boolean add(final E object) {
        this.validate(object);
        if (super.add(object)) {
            // The location reported here is the new item's index, the last one in the list.
            this.onChanged(object, null, this.size() - 1);
            return true;
        }
        return false;
    }

    @Override
    public void add(final int location, final E object) {
        this.validate(object);
        super.add(location, object);
        this.onChanged(object, null, location);
    }

    @Override
    public boolean addAll(final int location, final Collection<? extends E> collection) {
        // Every item is validated before any is inserted, so a rejected item leaves the list
        // unchanged.
        for (final E item : collection) {
            this.validate(item);
        }

        if (super.addAll(location, collection)) {
            int pos = location;
            for (final E item : collection) {
                // This goes through onChanged, so a subclass override is invoked and a null
                // listener is skipped.
                this.onChanged(item, null, pos++);
            }
            return true;
        }
        return false;
    }

    @Override
    public void clear() {
        int pos = 0;
        // A snapshot is taken before clearing so each removed item can still be reported, with
        // positions 0, 1, 2 and so on.
        final Object[] objects = this.toArray();

        super.clear();

        // notify listener about changes
        for (final Object object : objects) {
            this.onChanged(null, (E) object, pos++);
        }
    }

    @Override
    public E remove(final int location) {
        final E object = super.remove(location);
        this.onChanged(null, object, location);
        return object;
    }

    @Override
    public boolean remove(final Object object) {
        // The index has to be read before the removal, because afterwards the object is no longer
        // in the list.
        final int index = this.indexOf(object);
        if (super.remove(object)) {
            this.onChanged(null, (E) object, index);
            return true;
        }
        return false;
    }

    @Override
    public boolean removeAll(Collection<?> collection) {
        // A snapshot is taken before removal so only items actually removed are reported, with
        // their positions in this list before the removal.
        final Object[] objects = this.toArray();
        final boolean changed = super.removeAll(collection);
        for (int pos = 0; pos < objects.length; pos++) {
            if (collection.contains(objects[pos]))
                this.onChanged(null, (E) objects[pos], pos);
        }

        return changed;
    }

    @Override
    public E set(int location, E object) {
        this.validate(object);
        final E old = super.set(location, object);
        this.onChanged(object, old, location);
        return old;
    }

    /**
     * Override this method to define when a value is valid to be added to the collection.
     *
     * @param value The value to validate.
     */
    protected void validate(final E value) {

    }

    /**
     * Override of this method to provide processing for item's change event.
     * 
     * @param newValue new added object (if was added; otherwise null)
     * @param oldValue removed object (if was removed; otherwise null)
     * @param location a location of object's modification
     */
    protected void onChanged(final E newValue, final E oldValue, final int location) {
        if (this.m_collectionListener != null)
            this.m_collectionListener.onChanged(newValue, oldValue, location);
    }
}
