/*
 * Writes the table model as CSV: an optional title line, then one line per model row with every
 * cell quoted and followed by a comma. Each value is turned into text by the translator built for
 * its cell, column and row; when none is built, toString is used instead. exports wraps the stream
 * in a writer, writes everything and returns that writer unflushed, so the caller must flush or
 * close it.
 */
package com.dravera.ui.table.view;

import com.dravera.ui.table.Cell;
import com.dravera.ui.table.Column;
import com.dravera.ui.table.Row;
import com.dravera.ui.table.builder.TranslatorBuilder;
import com.dravera.ui.table.model.TableModelInterface;
import com.dravera.ui.table.translator.ITranslator;
import com.dravera.ui.table.translator.TranslatorException;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

public class CsvExporter extends Exporter {

	private String SEPARATOR = ",";

	/**
	 * Only stores the table; the title comes from setTitleTable.
	 */
	@Override
	void init(TableView table) {
		this.table = table;
	}

	@Override
	OutputStreamWriter exports(OutputStream outputStream) throws IOException {

		outStreamWriter = new OutputStreamWriter(outputStream);

		initTable();

		return outStreamWriter;
	}

	private void initTable() throws IOException {

		TableModelInterface tableModel= table.getController().getTableModel();
		int columnCount = tableModel.getColumnCount();
		int rowCount = tableModel.getRowCount();

		TranslatorBuilder tb = table.getTranslatorBuilder();

		Cell cell;
		Column ccol;
		Row rrow;
		String s;

		writeTitle();

		// Every field, the last included, is followed by SEPARATOR. Two values a and b give
		// "a","b", and each line ends with a bare newline.
		for (int row = 0; row < rowCount; row++) {
			for (int column = 0; column < columnCount; column++) {
				cell = tableModel.getCell(row, column);
				ccol = tableModel.getColumn(column);
				rrow = tableModel.getRow(row);

				s = "";

				// A null value gives an empty quoted field, and a translator that throws
				// TranslatorException also leaves the field empty.
				if (cell.getValue() != null) {
					ITranslator translator = tb.build(cell, ccol, rrow);
					if (translator != null)
						try {
							s = translator.toDisplayValue(cell.getValue());
						} catch (TranslatorException e) {
						}
					else {
						s = cell.getValue().toString();
					}
				}
				outStreamWriter.write("\"");
				// quotes inside a quoted field are doubled
				outStreamWriter.write(s.replace("\"", "\"\""));
				outStreamWriter.write("\"");
				outStreamWriter.write(SEPARATOR);

			}

			outStreamWriter.write("\n");
		}

	}

	private void writeTitle() throws IOException {

		// A null or empty title writes nothing, so the first line is then data.
		if (titleTable != null && (!"".equals(titleTable))) {

			// Quoted only when it holds a separator, quote or line break; a plain title stays as is.
			if (titleTable.contains(SEPARATOR) || titleTable.contains("\"") || titleTable.contains("\n") || titleTable.contains("\r")) {
				outStreamWriter.write("\"" + titleTable.replace("\"", "\"\"") + "\"");
			} else {
				outStreamWriter.write(titleTable);
			}
			// The title line also ends with a separator, matching the data rows.
			outStreamWriter.write(SEPARATOR);
			outStreamWriter.write("\n");
		}
	}

}
