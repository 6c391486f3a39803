/*
 * Saves the export layout at its current on-screen size as a PNG and reports the path to the
 * feedback synchronously. makeScreenshot reads the size before prepareForExport runs, so a size
 * change made there is not picked up. postForExport is called afterwards whether or not the file
 * was written.
 */
package com.lib.prognoz.screenshot;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.lib.prognoz.common.ExportFileNameUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public abstract class AbstractScreenShotMap implements ScreenShotBuilder {

	protected Context context;
	
	public AbstractScreenShotMap(Context context) {
		this.context = context;
	}
	

	public abstract void prepareForExport(View view);
	
	public abstract void postForExport(View view);
	
	public abstract LinearLayout getExportLayout();

	@Override
	public void getScreenShot(IFeedback feedback) {
		feedback.run(makeScreenshot());
	}
	
	/**
	 * Renders the export layout to an image file.
	 * 
	 * @return list with the path of the saved image
	 */
	public List<String> makeScreenshot() {
		
		LinearLayout layoutForExport = getExportLayout();
		
		// The layout is not measured again, so a layout that has not been laid out yet has zero
		// size here, and createBitmap throws for a zero size.
		int height = layoutForExport.getHeight();
		int width = layoutForExport.getWidth();
		
		
		prepareForExport(layoutForExport);
		
		
        layoutForExport.invalidate();
		
		Bitmap screenshot = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		Canvas screenshotCanvas = new Canvas(screenshot);
		
		layoutForExport.draw(screenshotCanvas);
		
		String fileName = null;
		try {
			String title = null;
			// Without ExportedTitleInterface the file is created with a null title.
			if(context instanceof ExportedTitleInterface)
			{
				ExportedTitleInterface eti = (ExportedTitleInterface) context;
				title = eti.getExportedTitle();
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
			Log.e("AbstractScreenShotMap", "Screenshot could not be saved", e);
		}
		
		List<String> fileNames = new ArrayList<String>();
		// On IOException the list is returned empty.
		if (fileName != null) {
			fileNames.add(fileName);
		}
		
		postForExport(layoutForExport);
		return fileNames;
	}
	
	
}
