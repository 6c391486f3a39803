/*
 * Holds the ordered items for one locale, together with a LIST or ABC ordering type.
 */
package com.almeza.common.config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OrderForLocale {
	private OrderingType type;
	private List<Item> items = new ArrayList<>();

	public OrderForLocale(String type) {
		super();
		this.type = OrderingType.valueOf(type.toUpperCase());
	}

	public void addItem(Item item) {
		items.add(item);
	}

	/**
	 * With null, the live list is returned, unlike getFullList. Otherwise topic markers split the
	 * list: for [TOPIC a, IND x, TOPIC b, IND y], "b" yields [y]. Items before any topic marker
	 * are never returned.
	 */
	public List<Item> getList(String topic) {

		if (topic == null) {
			return items;

		} else {
			// Collect the non-topic items that follow the matching topic entry
			List<Item> res = new ArrayList<>();
			boolean isNeededTopic = false;
			for (int i = 0; i < items.size(); i++) {
				if (items.get(i).getType() == Item.ItemType.TOPIC) {
					isNeededTopic = items.get(i).getCode().equals(topic);
				}
				if (isNeededTopic) {
					if (items.get(i).getType() != Item.ItemType.TOPIC) {
						res.add(items.get(i));
					}
				}
			}

			return res;
		}

	}

	public OrderingType getType() {
		return type;
	}

	public List<Item> getFullList() {
		return Collections.unmodifiableList(items);
	}
}
