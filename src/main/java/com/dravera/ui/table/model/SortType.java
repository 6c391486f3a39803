/*
 * Sort direction passed to TableModelInterface.sort, with NONE meaning unsorted.
 */
package com.dravera.ui.table.model;

public enum SortType {
	DESC, // обратная сортировка
	ASC, // сортировка
	NONE // без сортировки
}
