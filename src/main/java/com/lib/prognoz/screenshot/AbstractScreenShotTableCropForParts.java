/*
 * Exports a table as a series of PNG pages of COUNT_ROW data rows each, repeating the header on
 * every page and stamping a page number. makeScreenshot enlarges the layout to a fixed export
 * size, loads all cells, measures the table and draws the header bitmap once through getBitmapCap.
 * It then walks down the table, drawing each slice with getBitmapPart at a height from getHeight
 * and placing it under the header before saveBitmap writes it. The context must implement
 * TableExportableLib, which supplies the layout, the panels and the header sizes. The layout's
 * previous size and position are put back at the end.
 */
package com.lib.prognoz.screenshot;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.prognoz.export.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public abstract class AbstractScreenShotTableCropForParts extends BackgroundScreenshotBuilder {

	/**
	 * Data rows per page; getHeight uses it to pick each page's rows.
	 */
	private static final int COUNT_ROW = 20;
	/**
	 * Exact height the layout is measured at before capture, so rows beyond the screen are laid
	 * out too.
	 */
	private int MAX_EXPORT_SCREEN_HEIGHT = 20000; 
	
	private TableViewInfo tableViewInfo;
	/**
	 * Font for the page number drawn on each page.
	 */
	private Typeface typeface;
	
	/**
	 * id of the panel above the table
	 */
	private int titlePanelId;
	/**
	 * id of the layout holding the table data
	 */
	private int dataLayoutlId;
	
	/**
	 * titlePanelId and dataLayoutlId are looked up inside the export layout; the data layout's
	 * params are cast to margin params, so it must have them.
	 */
	public AbstractScreenShotTableCropForParts(Context context, TableViewInfo tableViewInfo, int titlePanelId, int dataLayoutlId, Typeface typeface) {
		super(context);
		this.tableViewInfo = tableViewInfo;
		this.titlePanelId = titlePanelId;
		this.dataLayoutlId = dataLayoutlId;
		this.typeface = typeface;
	}

	public abstract void prepareForExport(View view);
	/**
	 * Called after the layout is laid out at export size and before the table's content rect is
	 * read, so the loaded cells count toward the table size.
	 */
	public abstract  void loadAllCells();
	
	
	/**
	 * Splits the table into parts of COUNT_ROW rows, each saved as a separate image
	 * with the header drawn on top and a page number.
	 */
	@Override
	public List<String> makeScreenshot(){
		
		
		// Paths of the pages that were saved; a page whose write failed is left out.
		List<String> result = new ArrayList<String>();
		
		LinearLayout layoutForExport = ((TableExportableLib)getContext()).getLayoutForExport();

		prepareForExport(layoutForExport);
		
		// Returns null, not an empty list, when either the layout or the table info is missing.
		if (layoutForExport == null || tableViewInfo == null)
		{
			return null;
		}

		{
			int[] coords = new int[2];
			layoutForExport.getLocationInWindow(coords);
			
			// Position and measured size are recorded before the layout is measured again, so they
			// can be put back at the end.
			int r_left = layoutForExport.getLeft();
			int r_top = layoutForExport.getTop();
			int r_height = layoutForExport.getMeasuredHeight();
			int r_width = layoutForExport.getMeasuredWidth(); 
			
			int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(MAX_EXPORT_SCREEN_WIDTH, View.MeasureSpec.EXACTLY);
			int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(MAX_EXPORT_SCREEN_HEIGHT, View.MeasureSpec.EXACTLY);
	        
			layoutForExport.measure(widthMeasureSpec, heightMeasureSpec);
			
	        layoutForExport.layout(0, 0, layoutForExport.getMeasuredWidth(), layoutForExport.getMeasuredHeight());
	        
	        loadAllCells();
	        
	        layoutForExport.invalidate();
			
	        Rect rectTable = tableViewInfo.getVisibleContentRect();
			
			View dataLayout = ((TableExportableLib) getContext()).getLayoutForExport().findViewById(dataLayoutlId);
			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)dataLayout.getLayoutParams();
			
			// Width adds the data layout's side margins to the visible content width; height adds
			// the title and compare panel heights plus the top and bottom margins.
			int tableWidth = rectTable.width() + lp.leftMargin + lp.rightMargin;
			int tableHeight = rectTable.height() + getHeightTitlePanel() + getHeightComparePanel() + lp.topMargin + lp.bottomMargin;
			layoutForExport.setClickable(false);
	        
	        Bitmap capBitmap = getBitmapCap(layoutForExport, tableWidth, tableHeight);

	        // Slices start right under the header, so the header area is not drawn again in a
	        // slice.
	        int y = capBitmap.getHeight();
			int iteration = 0;
			
			int rowCount = tableViewInfo.getRowCount();
			int rowTitle = ((TableExportableLib)getContext()).getHeightCapRow();
			
			// Page total for the label, from the data rows below the header rows; e.g. 45 rows
			// with 2 header rows give ceil(43/20) = 3.
			int colIteration = (int) Math.ceil((double) (rowCount - rowTitle) / 20);
			
			 while(y < tableHeight){
			    	// Pixel height of this page's rows; the header height is added on top for the
			    	// page bitmap.
			    	int stepHeightWithoutCap = getHeight(iteration);
			    	int stepHeight = stepHeightWithoutCap + capBitmap.getHeight();
			    	// When the next step would pass the table's end, the page takes only the
			    	// remaining tableHeight - y pixels, and the loop ends after saving it.
			    	if(tableHeight < y + stepHeightWithoutCap){
			    		// last part: take the rest of the table
			        	stepHeightWithoutCap = tableHeight - y;
			        	stepHeight = stepHeightWithoutCap + capBitmap.getHeight();
			        	Bitmap screenshotClip = getBitmapPart(layoutForExport, tableWidth, tableHeight, y, stepHeightWithoutCap);
				        
				        Bitmap screenshot = Bitmap.createBitmap(tableWidth, stepHeight, Bitmap.Config.RGB_565);
				        Canvas canvas2 = new Canvas(screenshot);
				        canvas2.drawBitmap(capBitmap, 0, 0, null);
				        canvas2.drawBitmap(screenshotClip, 0, capBitmap.getHeight(), null);
				        
				        // page number
				        String text = (iteration + 1) + "/" + colIteration;

				        Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
				        mTextPaint.setTextAlign(Paint.Align.CENTER);
				        mTextPaint.setColor(Color.BLACK);

				        // The label is centred vertically on half the title panel's height, and
				        // that height is divided as an integer before it becomes a float.
				        float textY = getHeightTitlePanel() / 2;
				        // The label's centre sits 50 pixels from the right edge, or at 80% of the
				        // width for tables 50 pixels wide or less.
				        float textX = (float) (tableWidth > 50 ? tableWidth - 50 : tableWidth * 0.8);
				        mTextPaint.setTypeface(typeface);
				        mTextPaint.setTextSize(getContext().getResources().getDimension(R.dimen.text_size));
				        canvas2.drawText(text, textX, textY, mTextPaint);
				        
				        String path = saveBitmap(iteration, screenshot);
				        if (path != null) {
				        	result.add(path);
				        }
				        
				        screenshotClip.recycle();
				        screenshot.recycle();
			        	break;
			        }
			    	
			    	// A page with no rows, e.g. once getHeight has run past the last row, ends the
			    	// loop so y cannot stall.
			    	if(stepHeightWithoutCap==0){
			    		break;
			    	}
			    	
			    	Bitmap screenshotClip = getBitmapPart(layoutForExport, tableWidth, tableHeight, y, stepHeightWithoutCap);
			        
			        Bitmap screenshot = Bitmap.createBitmap(tableWidth, stepHeight, Bitmap.Config.RGB_565);
			        Canvas canvas2 = new Canvas(screenshot);
			        canvas2.drawBitmap(capBitmap, 0, 0, null);
			        canvas2.drawBitmap(screenshotClip, 0, capBitmap.getHeight(), null);
			        
			        // page number
			        String text = (iteration + 1) + "/" + colIteration;

			        Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			        mTextPaint.setTextAlign(Paint.Align.CENTER);
			        mTextPaint.setColor(Color.BLACK);

			        float textY = getHeightTitlePanel() / 2;
			        float textX = (float) (tableWidth > 50 ? tableWidth - 50 : tableWidth * 0.8);
			        mTextPaint.setTypeface(typeface);
			        mTextPaint.setTextSize(getContext().getResources().getDimension(R.dimen.text_size));
			        canvas2.drawText(text, textX, textY, mTextPaint);
			        
			        // y and iteration move on even if the save fails, so later pages keep their
			        // numbers.
			        String path = saveBitmap(iteration, screenshot);
			        
			    	y += stepHeightWithoutCap;
			        iteration++;
			        if (path != null) {
			        	result.add(path);
			        }
			        
			        screenshotClip.recycle();
			        screenshot.recycle();
			    }
			 
			 
			 // restore the original size and position of the layout
		    widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(r_width, View.MeasureSpec.EXACTLY);
			// Measured again at the recorded measured size and placed back at the recorded left
			// and top.
			heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(r_height, View.MeasureSpec.EXACTLY);
			
			layoutForExport.measure(widthMeasureSpec, heightMeasureSpec);
			layoutForExport.layout(r_left, r_top, r_left + layoutForExport.getMeasuredWidth(), r_top + layoutForExport.getMeasuredHeight());
			layoutForExport.invalidate();
	
		return result;
		
	}
}

	/**
	 * Draws the header (title panels and table cap) that is repeated on every part.
	 * @param layoutForExport
	 * @param width
	 * @param height
	 * @return
	 */
	private Bitmap getBitmapCap(LinearLayout layoutForExport, int width, int height) {
        // capHeight sums the header parts from top to bottom: header rows, title panel, compare
        // panel plus 2 pixels, the data layout's top margin and the extra top panel.
        LinearLayout lp_country_compare = ((TableExportableLib) getContext()).getTitlePanel();
        int capHeight = ((TableExportableLib) getContext()).getHeightCapPx();
        if(lp_country_compare !=null){
			capHeight += lp_country_compare.getMeasuredHeight();
		}
        
        
        View layoutCountryCompareView = ((TableExportableLib) getContext()).getLayoutForExport()
        		.findViewById(titlePanelId);
        
		if(layoutCountryCompareView!=null){
			capHeight  += layoutCountryCompareView.getMeasuredHeight() + 2;
		}
		
		
		View dataLayout = ((TableExportableLib) getContext()).getLayoutForExport()
        		.findViewById(dataLayoutlId);
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)dataLayout.getLayoutParams();
		if(dataLayout!=null){
			capHeight  += lp.topMargin;
		}
		
		int additionalTopPanelHeigth = getAdditionalTopPanelHeigth();
		capHeight += additionalTopPanelHeigth;
		
		// The layout is measured at table size before drawing, and the bitmap's capHeight crops
		// the drawing to the header area.
		int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
		int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
		
		layoutForExport.measure(widthMeasureSpec, heightMeasureSpec);
		layoutForExport.layout(0, 0, layoutForExport.getMeasuredWidth(), layoutForExport.getMeasuredHeight());
		layoutForExport.invalidate();

		Bitmap screenshotCap = Bitmap.createBitmap(width, capHeight, Bitmap.Config.RGB_565);
		Canvas canvas2 = new Canvas(screenshotCap);
		layoutForExport.draw(canvas2);
		
		return screenshotCap;
	}

	/**
	 * Draws the part of the layout that starts at dy and is h pixels high.
	 * @param layoutForExport
	 * @param width
	 * @param height
	 * @param dy
	 * @param h
	 * @return
	 */
	private Bitmap getBitmapPart(LinearLayout layoutForExport, int width, int height, int dy, int h) {
		Bitmap screenshotPart = null;
		try{
		  screenshotPart = Bitmap.createBitmap(width, h, Bitmap.Config.RGB_565);
		}
		catch (OutOfMemoryError error)
		{
			error.printStackTrace();
		}
		Canvas canvas = new Canvas(screenshotPart);
		// Shifting by -dy brings layout row dy to bitmap row 0, so the bitmap holds rows dy to dy
		// + h - 1.
		canvas.translate(0, -dy);
		layoutForExport.draw(canvas);
		// After drawing, the layout is measured and laid out again at width by height.
		int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
		int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
		
		layoutForExport.measure(widthMeasureSpec, heightMeasureSpec);
		layoutForExport.layout(0, 0, layoutForExport.getMeasuredWidth(), layoutForExport.getMeasuredHeight());
		layoutForExport.invalidate();
		
		return screenshotPart;
	}

	
	/**
	 * Extra pixels that getBitmapCap adds to the header height.
	 */
	public abstract int getAdditionalTopPanelHeigth();

	private int getHeightTitlePanel() {
		int height_titlePanel = 0;
        LinearLayout lp_country_compare = ((TableExportableLib) getContext()).getTitlePanel();
		
		
		if(lp_country_compare !=null){
			height_titlePanel = lp_country_compare.getMeasuredHeight();
		}
		return height_titlePanel;
	}
	
	
	/**
	 * The extra 2 pixels match what getBitmapCap adds for the same panel.
	 */
	private int getHeightComparePanel() {
		int height_comparePanel = 0;
		
		View layoutCountryCompareView = ((TableExportableLib) getContext()).getLayoutForExport()
				.findViewById(titlePanelId);
		if(layoutCountryCompareView!=null){
			height_comparePanel += layoutCountryCompareView.getMeasuredHeight() + 2;
		}
		
		return height_comparePanel;
	}
	
	/**
	 * Height of the rows that make up the given part.
	 * @param iteration - index of the part
	 * @return
	 */
	private int getHeight(int iteration){
		
		int result = 0;
		
		int rowCount = tableViewInfo.getRowCount();
		int heightCapRow = ((TableExportableLib)getContext()).getHeightCapRow();
		
		// Rows before heightCapRow are header rows and are skipped; page i covers rows from
		// heightCapRow + 20i, up to 20 rows and cut off at rowCount.
		int startRow = heightCapRow + iteration * COUNT_ROW;
		int stopRow;
		// Example: rowCount 45, heightCapRow 2 and iteration 2 give startRow 42; 45 is not above
		// 62, so stopRow is 45 and three rows are summed.
		if(rowCount > (heightCapRow + COUNT_ROW + iteration * COUNT_ROW))
		{
			stopRow = iteration * COUNT_ROW + COUNT_ROW + heightCapRow; 
		}
		else{
			stopRow = rowCount;
		}
		
		// If startRow is already at or past rowCount, nothing is summed and 0 is returned.
		for(int i = startRow; i < stopRow; i++){
			result += tableViewInfo.getRowHeigth(i);	
		}		
		return result;
	}
	
	private String saveBitmap(int iteration, Bitmap screenshot) {
		String fileName;
		fileName = null;
		try {
			
			// A new, uniquely named temp file for each page in the app's external files directory,
			// its prefix holding the page index.
			File file = File.createTempFile("screen_" + iteration + "_", ".png",getContext().getExternalFilesDir(null));
			FileOutputStream fos = new FileOutputStream(file);
			try {
				screenshot.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.flush();
			} finally {
				fos.close();
			}
			fileName = file.getPath();
		} catch (IOException e) {
			// On failure the stack trace is printed and null is returned, so the caller skips the
			// page.
			e.printStackTrace();
		}
		return fileName;
	}
	


}
