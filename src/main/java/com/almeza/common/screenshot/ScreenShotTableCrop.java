/*
 * Splits the full table into paged PNG images, each holding countRow data rows under a copy of the
 * header cap and a label such as 2/3. It lays the export layout out oversized, then at the table
 * content size plus the title panel, and draws it into one large bitmap. It then cuts that bitmap
 * from the top into slices sized by summed row heights, saving each page by index. Finally it
 * restores the layout. It returns the paths in page order, or null when the layout or table is
 * missing.
 */
package com.almeza.common.screenshot;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.widget.LinearLayout;

import com.lib.prognoz.common.ExportFileNameUtils;
import com.dravera.ui.table.view.TableView;
import com.almeza.common.AbstractCompareActivity;
import com.almeza.common.BasicActivity;
import com.almeza.common.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ScreenShotTableCrop extends BackgroundScreenshotBuilder {
	
	private int MAX_EXPORT_SCREEN_HEIGHT = 10000;
	/**
	 * Number of data rows placed on each page after the cap rows.
	 */
	public int countRow;
	
	public ScreenShotTableCrop(int countRow,Context context) {
		super(context);
		this.countRow = countRow;
	}
	
	public List<String> makeScreenshot() {
	
		List<String> result = new ArrayList<>();
		LinearLayout layoutForExport = ((TableExportable) getContext()).getLayoutForExport();
		TableView tableView = ((TableExportable) getContext()).getTableView();
		
		if (layoutForExport != null && tableView != null) {
			int[] startLocation = new int[2];
			layoutForExport.getLocationInWindow(startLocation);
			 
			int startHeight = layoutForExport.getMeasuredHeight();
			int startWidth = layoutForExport.getMeasuredWidth();
			// Captured so that the final layout() call can put the view back at its place in its
			// parent.
			int startLeft = layoutForExport.getLeft();
			int startTop = layoutForExport.getTop();
			
		    int wSpecUnlim = View.MeasureSpec.makeMeasureSpec(MAX_EXPORT_SCREEN_WIDTH, View.MeasureSpec.EXACTLY);
		    int hSpecUnlim = View.MeasureSpec.makeMeasureSpec(MAX_EXPORT_SCREEN_HEIGHT, View.MeasureSpec.EXACTLY);
		    layoutForExport.measure(wSpecUnlim, hSpecUnlim);
		    layoutForExport.layout(0, 0, layoutForExport.getMeasuredWidth(), layoutForExport.getMeasuredHeight());
			
			if(getContext() instanceof AbstractCompareActivity)
				((AbstractCompareActivity)getContext()).loadAllCells(true);
			
			
			layoutForExport.invalidate();
            
		  
		    Rect rectTable = tableView.getVisibleContentRect();
		   
		    
		    wSpecUnlim = View.MeasureSpec.makeMeasureSpec(rectTable.width(), View.MeasureSpec.EXACTLY);
		    hSpecUnlim = View.MeasureSpec.makeMeasureSpec(rectTable.height() + getHeightTitlePanel(), View.MeasureSpec.EXACTLY);
		    layoutForExport.measure(wSpecUnlim, hSpecUnlim);
		    layoutForExport.layout(0, 0, layoutForExport.getMeasuredWidth(), layoutForExport.getMeasuredHeight());
		    
		    layoutForExport.invalidate();
		    
			Bitmap screenshotFull = Bitmap.createBitmap(rectTable.width(), rectTable.height() + getHeightTitlePanel(), Bitmap.Config.RGB_565);
			
			Canvas c = new Canvas(screenshotFull);
			
			layoutForExport.draw(c);
			layoutForExport.setClickable(false);
			int y,i,pageCount;
			// The cap is the top slice of the full image, the header cap plus the title panel, so
			// y starts just below it.
			Bitmap CapBitmap = getBitmapCap(screenshotFull);
			y = CapBitmap.getHeight();
			i = 0;
			int rowCount = ((TableExportable) getContext()).getTableView().getController().getTableModel().getRowCount();
			int rowTitle = ((TableExportable) getContext()).getHeightCapRow();
			// Example: rowCount 45, 2 cap rows and countRow 20 give ceil(43 / 20) = 3 pages.
			pageCount = (int)Math.ceil((double)(rowCount - rowTitle)/countRow);
			
			// Cut the full image into pages of countRow rows, each with the cap drawn on top
			while ( y < screenshotFull.getHeight() ) {
				// The loop stops when y reaches the bottom or when the next slice would run past
				// it, so a partial trailing slice is dropped.
				int stepHeightWithoutCap = getHeight(i);
				int stepHeight = stepHeightWithoutCap + CapBitmap.getHeight();
				int temp = y + stepHeightWithoutCap;
				if (screenshotFull.getHeight() < temp) {
					break;
				} else {
					Bitmap screenshotClip = Bitmap.createBitmap(screenshotFull, 0, y, rectTable.width(), stepHeightWithoutCap);
					Bitmap screenshotOut = Bitmap.createBitmap(rectTable.width(), stepHeight, Bitmap.Config.RGB_565);
					Canvas canvas = new Canvas(screenshotOut);
					// Each page repeats the cap at its top, with that page's rows drawn directly
					// below it.
					canvas.drawBitmap(CapBitmap, 0, 0, null);
					canvas.drawBitmap(screenshotClip, 0, CapBitmap.getHeight(), null);
					
					String pageLabel = (i+1)  + "/" + pageCount;
					Paint paintText = new Paint(Paint.ANTI_ALIAS_FLAG);
					paintText.setColor(Color.BLACK);
					paintText.setTypeface(BasicActivity.getDefaultTypeFace());
					paintText.setTextAlign(Paint.Align.RIGHT);
					paintText.setTextSize(getContext().getResources().getDimension(R.dimen.text_size));
					
					float y1 = getContext().getResources().getDimension(R.dimen.text_size) + 2;
					// The label is right-aligned 5 px from the right edge; widths of 5 or less
					// place it at 90% of the width, so a width of 4 gives x 3.6.
					float x = (float) (rectTable.width() > 5 ? rectTable.width() - 5 : (rectTable.width()* 0.9));

					canvas.drawText(pageLabel, x, y1, paintText);
					
					String path = saveBitmap(i, screenshotOut);
					result.add(path);
					// Recycled after saving, before the next page's bitmaps are allocated.
					screenshotClip.recycle();
					screenshotOut.recycle();
					
					y = y + stepHeightWithoutCap;
					i++;
				}
				
			}
			
			//restore layout
			wSpecUnlim = View.MeasureSpec.makeMeasureSpec(startWidth, View.MeasureSpec.EXACTLY);
		    hSpecUnlim = View.MeasureSpec.makeMeasureSpec(startHeight, View.MeasureSpec.EXACTLY);
		    layoutForExport.measure(wSpecUnlim, hSpecUnlim);
		    // Puts the layout back at its old bounds within the parent.
		    layoutForExport.layout(startLeft, startTop, startLeft + layoutForExport.getMeasuredWidth(), startTop + layoutForExport.getMeasuredHeight());
		    
		    layoutForExport.invalidate();
			
		} else {
			return null;
		}
		
		return result;
	}
	
	/**
	 * Cuts the header cap from the top of the full image at full width; createBitmap throws if the
	 * cap height exceeds the image height.
	 */
	private Bitmap getBitmapCap(Bitmap screenshotFull) {
		LinearLayout titlePanel = ((TableExportable) getContext()).getTitlePanel();
		
		int capPanelHeight = 0;
		capPanelHeight = ((TableExportable) getContext()).getHeightCapPx();
		if (titlePanel != null) {
			capPanelHeight += titlePanel.getMeasuredHeight();
		}

		Bitmap titleBitmap  =  Bitmap.createBitmap(screenshotFull, 0, 0, screenshotFull.getWidth(), capPanelHeight);

		return titleBitmap;
	}
	
	/**
	 * Title panel height from the current measure pass, or 0 when there is no title panel.
	 */
	private int getHeightTitlePanel() {
		LinearLayout titlePanel = ((TableExportable) getContext()).getTitlePanel();
		int titlePanelHeight = 0;
		if (titlePanel != null) {
			titlePanelHeight =titlePanel.getMeasuredHeight();
		}
		return titlePanelHeight;
	}
	
	/**
	 * Sums the row heights on page i, from row capRows + countRow*i up to, but not including, the
	 * next page's start or rowCount, whichever is smaller. With 45 rows, 2 cap rows and countRow
	 * 20, page 2 covers rows 42 to 44.
	 */
	private int getHeight(int i) {
		int rowCount = ((TableExportable) getContext()).getTableView().getController().getTableModel().getRowCount();
		int HeightCapRow = ((TableExportable) getContext()).getHeightCapRow();
		int startRow = HeightCapRow + countRow*i;
		int stopRow;
		if (rowCount > countRow + HeightCapRow + countRow*i) {
			stopRow = countRow + countRow*i + HeightCapRow;
		} else {
			stopRow = rowCount;
		}
		int result = 0;
	
		for (int j = startRow; j < stopRow; j++) {
			result += ((TableExportable) getContext()).getTableView().getRowHeight(j);
		}
		return result;
	}
		
	/**
	 * Writes page i to a file named with that index and returns its path, or null if writing
	 * failed.
	 */
	private String saveBitmap(int i, Bitmap screenshot) {
		String path = null;
		try {
			File file = ExportFileNameUtils.createFileForScreenShotWithIteration(getContext(), i);
		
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
		
		return path; 
	}
}
