package com.soldario.aiCharts.Base;

import android.text.TextUtils;

import java.security.InvalidParameterException;

/**
 * A {@link ChartCollection} of named items that can be found by name. Names are not checked on add,
 * so items may be unnamed or share a name; the first match wins.
 */
public class ChartNamedCollection<T extends INamedChartItem> extends ChartCollection<T> {
	private static final long serialVersionUID = -2604379458716335069L;

	/**
	 * Initializes a new instance of the {@link ChartNamedCollection} class.
	 * 
	 * @param collectionListener
	 *            collection changes listener
	 */
	public ChartNamedCollection(final IChangeListener<T> collectionListener) {
		super(collectionListener);
	}

	/**
	 * Gets the first item with the name.
	 * 
	 * @param name
	 *            the name; null finds an item without name.
	 * @return the item, or null when no item has that name.
	 */
	public T get(final String name) {
		for (int i = 0, len = size(); i < len; ++i) {
			final T item = get(i);
			if (MathUtils.equals(name, item.getName())) {
				return item;
			}
		}

		return null;
	}

	/**
	 * Checks that an item may be renamed to the name: a name that another item already has is
	 * rejected; an empty name is always accepted.
	 * 
	 * @throws InvalidParameterException
	 *             when the name is taken.
	 */
	void validateName(final String name) {
		if (!TextUtils.isEmpty(name) && get(name) != null) {
			throw new InvalidParameterException("name");
		}
	}
}
