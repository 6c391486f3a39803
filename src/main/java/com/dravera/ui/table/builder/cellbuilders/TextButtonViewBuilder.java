/*
 * Builds a cell view that shows the cell's text beside a help image button and forwards button
 * clicks to the table's controller. It reuses the parent text builder's style lookup, then sets
 * each button's clickability and visibility from the cell, which must be a CellStringButton. The
 * factory picks this builder only for that cell type. A click sends code 1 and the button's tag
 * name as the event data.
 */
package com.dravera.ui.table.builder.cellbuilders;

import android.view.View;
import android.widget.ImageButton;

import com.dravera.ui.table.Cell;
import com.dravera.ui.table.CellStringButton;
import com.dravera.ui.table.Column;
import com.dravera.ui.table.Row;
import com.dravera.ui.table.builder.cellview.CellTextButtonView;
import com.dravera.ui.table.controller.ControllerEvent;
import com.dravera.ui.table.controller.ControllerInterface;
import com.dravera.ui.table.controller.event.CellEvent;
import com.dravera.ui.table.controller.event.CellEventButton;
import com.dravera.ui.table.style.Style;
import com.dravera.ui.table.view.TableView;

public class TextButtonViewBuilder extends TextViewBuilder {
	public TextButtonViewBuilder(TableView tableView) {
		super(tableView);
	}

	@Override
	public View build(final Cell cell, Column column, Row row, String value) {
		Style style = getStyle(cell, column, row);

		CellTextButtonView tbView = new CellTextButtonView(getTableView()
				.getContext(), style, getTableView().getScale(), value);

		// Every button starts visible and not clickable, so the cell's flags decide both, and a
		// listener is attached only when the cell makes the button clickable.
		for (View v : tbView.getButtons()) {
			ImageButton button = ((ImageButton) v);
			button.setClickable(((CellStringButton) cell).isClickableButton());
			button.setVisibility(((CellStringButton) cell).getVisibleButton());
			if (button.isClickable()) {
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The tag is the ButtonName set by CellTextButtonView, so the event data
						// is the enum name, for example "HELP".
						transferEventToController(cell, 1, ((CellTextButtonView.ButtonName)v.getTag()).toString(), v);
					}
				});
			}
		}
		return tbView;
	}

	/**
	 * Only controllers that implement ControllerEvent get the event; with any other controller, or
	 * none, the click is dropped. Non-empty data yields a CellEventButton that carries the clicked
	 * view, while null or empty data yields a plain CellEvent.
	 */
	protected void transferEventToController(Cell cell, int code, String data, View b) {
		ControllerInterface controller = this.getTableView().getController();
		if (controller instanceof ControllerEvent) {
			ControllerEvent ce = (ControllerEvent) controller;
			if((data!=null) && (!data.equals(""))) {
				ce.onClickCell(new CellEventButton( cell,  code,  data, b));
			} else {
				ce.onClickCell(new CellEvent( cell, code));
			}
		}
	}
}
