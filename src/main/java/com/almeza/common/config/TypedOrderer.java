/*
 * Orders Orderable items by the Ordering stored for an ID in the constructor's map, using the
 * entry for the current locale's language. A LIST entry builds a new list in the configured item
 * order and sets each kept element's bold flag; an ABC entry sorts the input in place by
 * comparable name with a locale collator. Any other type returns the input untouched.
 */
package com.almeza.common.config;

import com.almeza.common.BasicActivity;
import com.almeza.common.Utils;
import com.almeza.common.beans.Orderable;

import java.security.InvalidParameterException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class TypedOrderer<T extends Orderable> {

	private Map<String, Ordering> map;

	public TypedOrderer(Map<String, Ordering> map) {
		this.map = map;
	}

	public List<T> orderHavingCode(String ID, List<T> list, String topic) {
		// Null or empty input returns before the map lookup, so an unknown ID throws only when
		// there is something to order.
		if (list == null || list.size() == 0) {
			return list;
		}
		// The ID is upper-cased before lookup, so "ab" and "AB" find the same entry; a missing
		// entry throws InvalidParameterException.
		Ordering ordering = map.get(ID.toUpperCase());
		if (ordering == null) {
			throw new InvalidParameterException();
		}
		OrderForLocale orderForLocale = ordering.getOrderForLocale(BasicActivity.locale.getLanguage());
		if (orderForLocale.getType() == OrderingType.LIST) {
			List<T> res = new ArrayList<T>();
			List<Item> items = orderForLocale.getList(topic);
			// The result follows the item order and holds only elements whose codes match an item
			// case-insensitively: list [x, y, z] with items [Z, X] gives [z, x], dropping y; an
			// item named twice adds its element twice.
			for (Item item : items) {
				int index = getIndexForCodefromList(list, item.getCode());
				if (index >= 0) {
					T element = list.get(index);
					// The bold flag is set on the caller's own element objects, not on copies.
					element.setBold(item.isBold());
					res.add(element);
				}
			}
			return res;
		} else if (orderForLocale.getType() == OrderingType.ABC) {
			final Collator collator = Utils.createCollatorByLocale(BasicActivity.locale);
			Collections.sort(list, new Comparator<Orderable>() {

				public int compare(Orderable lhs, Orderable rhs) {
					return collator.compare(lhs.getComparableName(), rhs.getComparableName());
				}
			});
		}

		return list;
	}

	/**
	 * Returns the first case-insensitive code match, or -1 when the code is absent or the list is
	 * null.
	 */
	private int getIndexForCodefromList(List<T> list, String code) {
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).getCode().equalsIgnoreCase(code)) {
					return i;
				}
			}
			return -1;
		}
		return -1;
	}
}
