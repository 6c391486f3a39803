/*
 * Supplies a title string for an exported item.
 */
package com.lib.prognoz.screenshot;

public interface ExportedTitleInterface {
    String getExportedTitle();
}
