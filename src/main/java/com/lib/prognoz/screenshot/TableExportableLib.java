/*
 * Host contract supplying the export layout, the title panel and the title, and running the
 * renderer.
 */
package com.lib.prognoz.screenshot;

import android.widget.LinearLayout;

public interface TableExportableLib {
    void export(IExportRenderer exportRenderer);
    LinearLayout getLayoutForExport();
    LinearLayout getTitlePanel();
    int getHeightCapPx();
    int getHeightCapRow();
    String getExportTitle();

}
