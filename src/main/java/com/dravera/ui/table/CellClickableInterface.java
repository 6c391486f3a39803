/*
 * Marker interface extending CellInterface; it declares no methods of its own.
 */
package com.dravera.ui.table;

public interface CellClickableInterface extends CellInterface {
}
