/*
 * Base for table exporters: it holds the table view, an optional title and the writer that exports
 * creates. Subclasses bind a table in init and write to a stream in exports.
 */
package com.dravera.ui.table.view;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

public abstract class Exporter {

	protected TableView table;
	protected String titleTable;
	protected OutputStreamWriter outStreamWriter;

	public String getTitleTable() {
		return titleTable;
	}

	public void setTitleTable(String titleTable) {
		this.titleTable = titleTable;
	}

	public TableView getTable() {
		return table;
	}

	public void setTable(TableView table) {
		this.table = table;
	}

	abstract OutputStreamWriter exports(OutputStream outputStream)
			throws IOException;

	abstract void init(TableView table);
}
