/*
 * Draws the activity's export layout into an RGB_565 bitmap and saves it as a PNG file. It passes
 * a one-element list holding the path straight to the callback, on the calling thread.
 */
package com.almeza.common.screenshot;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.LinearLayout;

import com.lib.prognoz.common.ExportFileNameUtils;
import com.almeza.common.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ScreenShotNotTopPanel implements ScreenShotBuilder { 
	
	private Context context;
	
	public ScreenShotNotTopPanel(Context context) {
		this.context = context;
	}
	
	public void getScreenShot(IFeedback feedback) {
		feedback.run(makeScreenshot());
	}

	public List<String> makeScreenshot() {
		LinearLayout layoutForExport = (LinearLayout)((Activity)context).findViewById(R.id.layout_export);
		
		//Fall back to the alternative export layout
		if(layoutForExport == null)
			layoutForExport = (LinearLayout)((Activity)context).findViewById(R.id.layout_for_export);

		// Uses the layout's current on-screen size, so the layout must already be laid out; a zero
		// width or height makes createBitmap throw.
		int startHeight = layoutForExport.getHeight();
		int startWidth = layoutForExport.getWidth();
		layoutForExport.invalidate();
		Bitmap screenshot = Bitmap.createBitmap(startWidth, startHeight, Bitmap.Config.RGB_565);

		Canvas c = new Canvas(screenshot);
		layoutForExport.draw(c);
		
		String path = null;
		try {
			File file = ExportFileNameUtils.createFileForScreenShot(context); 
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
		
		// On an IOException the path stays null, so the list holds a single null entry rather than
		// being empty.
		List<String> result = new ArrayList<>();
		result.add(path);
		return result;
	}
	
}
