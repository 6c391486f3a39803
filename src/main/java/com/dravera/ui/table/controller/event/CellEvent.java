/*
 * Pairs a clicked cell with an int event id. ControllerEvent.onClickCell reads both and logs them.
 */
package com.dravera.ui.table.controller.event;

import com.dravera.ui.table.Cell;

public class CellEvent {
	private Cell cell;
	private int eventId;
	
	public CellEvent(Cell cell, int eventId){
		this.cell = cell;
		this.eventId = eventId;
	}
	
	public Cell getCell() {
		return cell;
	}
	
	public int getEventId() {
		return eventId;
	}
	
	
}
