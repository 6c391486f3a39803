/*
 * Models a category as an Indicator built with the negated category id, keeping the original id
 * separately.
 */
package com.almeza.common.beans;

public class Category extends Indicator {
    private int categoryId;

    public Category(int categoryId, String code, String name) {
        super(-categoryId, code, name);
        this.categoryId = categoryId;
    }

    public int getCategoryId() {
        return categoryId;
    }
}
