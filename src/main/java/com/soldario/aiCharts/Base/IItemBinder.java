package com.soldario.aiCharts.Base;

/**
 * Turns a source object into an item, reusing an existing item when there is one.
 */
interface IItemBinder<T> {
	/**
	 * Binds the source to an item.
	 * 
	 * @param source
	 *            the object the item stands for.
	 * @param existing
	 *            the item to reuse, or null.
	 * @return the bound item, never null.
	 */
	T bind(Object source, T existing);
}
