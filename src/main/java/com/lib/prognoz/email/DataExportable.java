/*
 * Writes a titled table as HTML or CSV; EmailUtils closes the stream afterwards.
 */
package com.lib.prognoz.email;

import java.io.OutputStream;

public interface DataExportable
{
	void exportsHtml(OutputStream outputStream, String titleTable);
	void exportsCsv(OutputStream outputStream, String titleTable);
	
}
