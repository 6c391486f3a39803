/*
 * Renders an export layout, with room for its legend, to a full-resolution PNG named from the
 * screen's title. getScreenShot hands a renderer to the context, which must implement
 * GraphicExportable. When the context calls render, makeScreenshot measures the layout to the
 * screen width and grows it by the legend height. It then draws the layout and passes the saved
 * paths to the feedback.
 */
package com.lib.prognoz.screenshot;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lib.prognoz.common.ExportFileNameUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public abstract class AbstractScreenShotGraphic implements ScreenShotBuilder{

	protected Context context;
	
	public AbstractScreenShotGraphic(Context context)
	{
		this.context = context;
		
	}
	
	public abstract void prepareForExport(View view);
	
	/**
	 * Renders the export layout to an image file.
	 * 
	 * @return list with the path of the saved image
	 */
	public List<String> makeScreenshot() {
		LinearLayout layoutForExport = getExportLayout();
		prepareForExport(layoutForExport);
		// The display width fixes the image width; the display height is only the starting height
		// before the legend is added.
		int width = context.getResources().getDisplayMetrics().widthPixels;
		int height = context.getResources().getDisplayMetrics().heightPixels;
		
		int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
		int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
        
		// The height mode is unspecified here, so the layout takes its natural height in this
		// first pass.
		layoutForExport.measure(widthMeasureSpec, View.MeasureSpec.UNSPECIFIED);
		
		layoutForExport.layout(0, 0, layoutForExport.getMeasuredWidth(), layoutForExport.getMeasuredHeight());
		layoutForExport.invalidate();
		
		// Enlarge the layout so that the legend fits as well
		View l = getLegendView(layoutForExport);
		
		// Example: on a 1080 by 1920 display with a 200-pixel-high legend, the layout is measured
		// again at exactly 1080 by 2120.
		if (l!= null) {
			height += l.getHeight();
			
			widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
			heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
		       
			layoutForExport.measure(widthMeasureSpec, heightMeasureSpec);
			
			layoutForExport.layout(0, 0, layoutForExport.getMeasuredWidth(), layoutForExport.getMeasuredHeight());
			
			layoutForExport.invalidate();
		}

		// Read after layout, so the bitmap matches whichever of the two measurements ran last.
		height = layoutForExport.getHeight();
		width = layoutForExport.getWidth();
		
		Bitmap screenshot = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		Canvas screenshotCanvas = new Canvas(screenshot);
		
		layoutForExport.draw(screenshotCanvas);
		
		String fileName = null;
		try {
			String title = null;
			// Without ExportedTitleInterface the title stays null when the file is created.
			if(context instanceof ExportedTitleInterface)
			{
				ExportedTitleInterface m = (ExportedTitleInterface) context;
				title = m.getExportedTitle();
			}
			
			File file = ExportFileNameUtils.createFileForScreenShot(context, title);
			FileOutputStream fos = new FileOutputStream(file);
			try {
				screenshot.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.flush();
			} finally {
				fos.close();
			}
			fileName = file.getPath();
		} catch (IOException e) {
			L0g.e(Log.getStackTraceString(e));
		}
		
		List<String> fileNames = new ArrayList<String>();
		// A failed write leaves the list empty rather than holding null.
		if (fileName != null) {
			fileNames.add(fileName);
		}
		
		return fileNames;
	}
	
	
	public abstract LinearLayout getExportLayout();

	public abstract View getLegendView(ViewGroup v);
	
	@Override
	public void getScreenShot(final IFeedback feedback) {
		doExport(feedback);
	}
	
	private void doExport(final IFeedback feedback){
		// A context that does not implement GraphicExportable fails the cast here; that and any
		// exception from export are logged and rethrown unchecked.
		try {
			((GraphicExportable)context).export(new IExportRenderer() {
				
				@Override
				public void render() {
					List<String> paths = makeScreenshot();
					feedback.run(paths);
				}
			});
		} catch (Exception e) {
			L0g.e(Log.getStackTraceString(e));
			throw new RuntimeException(e);
		}
	}
	
}
