/*
 * Controller that also handles cell clicks by logging under the "TableView" tag. It logs the
 * cell's type, value and event id. For button events it adds the button name, and for
 * CellStringButton cells the cell id.
 */
package com.dravera.ui.table.controller;

import android.util.Log;

import com.dravera.ui.table.Cell;
import com.dravera.ui.table.CellStringButton;
import com.dravera.ui.table.controller.event.CellEvent;
import com.dravera.ui.table.controller.event.CellEventButton;

/**
 * Класс обработки событий
 *
 */
public class ControllerEvent extends Controller  implements CellHandlerInterface {




	@Override
	public void onClickCell(CellEvent cellEvent) {
		Cell cell = cellEvent.getCell();
		String type = String.valueOf(cell.getType());
		Object value = cell.getValue();
		int event = cellEvent.getEventId();
		Log.d("TableView", "event " +type +" " +value + " event type " + event);
		// The event check and the cell check are independent, so one click can log both the button
		// name and the cell id.
		if(cellEvent instanceof CellEventButton) {
			String buttonName = ((CellEventButton) cellEvent).getButtonName();
			Log.d("TableView", buttonName);
		}
		if(cellEvent.getCell() instanceof CellStringButton){
			Log.d("TableView", "cell id = "+((CellStringButton) cellEvent.getCell()).getId());
		}
	}

}
