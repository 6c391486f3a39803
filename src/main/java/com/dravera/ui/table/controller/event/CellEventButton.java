/*
 * CellEvent that also carries the pressed button's name and its Android View, letting a handler
 * tell which button inside a cell fired. ControllerEvent logs the name.
 */
package com.dravera.ui.table.controller.event;

import android.view.View;

import com.dravera.ui.table.Cell;

public class CellEventButton extends CellEvent {
	private String buttonName;
	private View buttonView;

	public CellEventButton(Cell cell, int eventId, String buttonName, View buttonView) {
		super(cell, eventId);
		this.buttonName = buttonName;
		this.buttonView = buttonView;
	}

	public String getButtonName() {
		return buttonName;
	}

	public View getButtonView() {
		return buttonView;
	}

}
