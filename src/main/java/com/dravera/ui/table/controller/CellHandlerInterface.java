/*
 * Contract for receiving cell clicks, with two int ids a CellEvent can carry.
 */
package com.dravera.ui.table.controller;

import com.dravera.ui.table.controller.event.CellEvent;

public interface CellHandlerInterface {

	public final static int CLICK_BUTTON = 1;
	public final static int CLICK_CELL = 2;

	public void onClickCell(CellEvent cell);

}
