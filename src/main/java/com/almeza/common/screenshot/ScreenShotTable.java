/*
 * Renders the whole table to a single PNG. It first lays the export layout out at a large fixed
 * size, so the table content can be measured, then shrinks it to exactly the table content plus
 * the title panels. It draws that into a bitmap and restores the original size and position. It
 * runs on BackgroundScreenshotBuilder's worker thread and returns a one-element path list, or null
 * when the layout or table is missing.
 */
package com.almeza.common.screenshot;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.widget.LinearLayout;

import com.lib.prognoz.common.ExportFileNameUtils;
import com.dravera.ui.table.view.TableView;
import com.almeza.common.AbstractCompareActivity;
import com.almeza.common.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ScreenShotTable extends BackgroundScreenshotBuilder {
	
	/**
	 * Exact height used for the first, oversized measure pass.
	 */
	private int maxExportScreenHeight;

	public ScreenShotTable(int maxExportScreenHeight, Context context) {
		super(context);
		this.maxExportScreenHeight = maxExportScreenHeight;
	}

	public List<String> makeScreenshot() {
		LinearLayout layoutForExport = ((TableExportable) getContext()).getLayoutForExport();
		LinearLayout titlePanel = ((TableExportable) getContext()).getTitlePanel();
		TableView tableView = ((TableExportable) getContext()).getTableView();
		
		if (layoutForExport != null && tableView != null) {
			// Position inside the parent, restored after the export because the layout() calls
			// below move the view to the origin.
			int[] startLocation = new int[] {layoutForExport.getLeft(), layoutForExport.getTop()};
			
			int startHeight = layoutForExport.getMeasuredHeight();
			int startWidth = layoutForExport.getMeasuredWidth();

		    int wSpecUnlim = View.MeasureSpec.makeMeasureSpec(MAX_EXPORT_SCREEN_WIDTH, View.MeasureSpec.EXACTLY);
		    int hSpecUnlim = View.MeasureSpec.makeMeasureSpec(maxExportScreenHeight, View.MeasureSpec.EXACTLY);
		    layoutForExport.measure(wSpecUnlim, hSpecUnlim);
		    layoutForExport.layout(0, 0, layoutForExport.getMeasuredWidth(), layoutForExport.getMeasuredHeight());
			
			// Compare activities load every cell before the table's content rect is read.
			if(getContext() instanceof AbstractCompareActivity)
				((AbstractCompareActivity)getContext()).loadAllCells(true);
			

			layoutForExport.invalidate();
            
		    
		    int titlePanelHeight = 0;
		    if (titlePanel != null) {
		    	titlePanelHeight =titlePanel.getMeasuredHeight();
		    }
		    
		    // Read after the oversized pass, so it is taken from the enlarged layout rather than
		    // the on-screen size.
		    Rect rectTable = tableView.getVisibleContentRect();
		    int underTitleHeight = 0; 
		    View underTitleView = layoutForExport.findViewById(R.id.under_title); 
		    if (underTitleView != null) {
		    	underTitleHeight = underTitleView.getMeasuredHeight() + 2;
		    }

		    titlePanelHeight += underTitleHeight;
		    
		    wSpecUnlim = View.MeasureSpec.makeMeasureSpec(rectTable.width(), View.MeasureSpec.EXACTLY);
		    // Example: content of 800 by 1500, a title panel of 60 and an under-title view of 30
		    // give 30 + 2 = 32 extra. The layout and the bitmap are then both sized 800 by 1592.
		    hSpecUnlim = View.MeasureSpec.makeMeasureSpec(rectTable.height() + titlePanelHeight, View.MeasureSpec.EXACTLY);
		    layoutForExport.measure(wSpecUnlim, hSpecUnlim);
		    layoutForExport.layout(0, 0, layoutForExport.getMeasuredWidth(), layoutForExport.getMeasuredHeight());
		    
		    layoutForExport.invalidate();
		    
			Bitmap screenshot = Bitmap.createBitmap(rectTable.width(), rectTable.height() + titlePanelHeight, Bitmap.Config.RGB_565);

			Canvas c = new Canvas(screenshot);

			layoutForExport.draw(c);
			
			//restore layout
			wSpecUnlim = View.MeasureSpec.makeMeasureSpec(startWidth, View.MeasureSpec.EXACTLY);
		    hSpecUnlim = View.MeasureSpec.makeMeasureSpec(startHeight, View.MeasureSpec.EXACTLY);
		    // Remeasures to the size captured before the export, so the on-screen layout returns
		    // to its former bounds.
		    layoutForExport.measure(wSpecUnlim, hSpecUnlim);
		    layoutForExport.layout(startLocation[0], startLocation[1], startLocation[0] + layoutForExport.getMeasuredWidth(), startLocation[1] + layoutForExport.getMeasuredHeight());
		    
		    layoutForExport.invalidate();
		    
			String path = null;
			try {
				File file = ExportFileNameUtils.createFileForScreenShot(getContext());
			
				FileOutputStream fileOutputStream;
				
				fileOutputStream = new FileOutputStream(file);
				try {
					screenshot.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
					fileOutputStream.flush();
				} finally {
					fileOutputStream.close();
				}
				path = file.getPath();
			} catch (IOException e) {
			}
			
			List<String> result = new ArrayList<>();
			// This entry is null when writing the PNG failed.
			result.add(path);
			
			return result;
		}
		
		return null;
	}
	
}
