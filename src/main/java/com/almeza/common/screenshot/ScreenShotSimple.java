/*
 * Captures the whole activity window by drawing its decor view into an RGB_565 bitmap and writing
 * it as a PNG. It hands a one-element list with the file path to the callback synchronously.
 */
package com.almeza.common.screenshot;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.lib.prognoz.common.ExportFileNameUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ScreenShotSimple  implements ScreenShotBuilder {

	private Context context;
	
	public ScreenShotSimple(Context context) {
		this.context = context;
	}
	
	public void getScreenShot(IFeedback feedback) {
		feedback.run(makeScreenshot());
	}

	public List<String> makeScreenshot() {
		// Sized from the decor view's current width and height, so the window must already be laid
		// out, or createBitmap throws on a zero size.
		Bitmap screenshot = Bitmap.createBitmap(((Activity)context).getWindow().getDecorView().getWidth(), 
				((Activity)context).getWindow().getDecorView().getHeight(), Bitmap.Config.RGB_565);

		Canvas c = new Canvas(screenshot);
		((Activity)context).getWindow().getDecorView().draw(c);
		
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
		
		// Holds null as its only element when the file could not be written.
		List<String> result = new ArrayList<>();
		result.add(path);
		return result;
	}

}
