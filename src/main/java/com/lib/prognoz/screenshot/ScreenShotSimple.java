/*
 * Draws the activity window's decor view into an RGB_565 bitmap, saves it as a PNG file, and
 * passes its path to the callback synchronously on the calling thread. The context must be an
 * Activity.
 */
package com.lib.prognoz.screenshot;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;

import com.lib.prognoz.common.ExportFileNameUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ScreenShotSimple implements ScreenShotBuilder {

	private Context context;

	public ScreenShotSimple(Context context) {
		this.context = context;
	}

	@Override
	public void getScreenShot(final IFeedback feedback) {
		feedback.run(makeScreenshot());
	}

	/**
	 * The bitmap size is the decor view's current size, so a view that hasn't been laid out yet
	 * gives zero, which createBitmap rejects.
	 */
	public List<String> makeScreenshot() {
		Bitmap screenshot = Bitmap.createBitmap(((Activity) context)
				.getWindow().getDecorView().getWidth(), ((Activity) context)
				.getWindow().getDecorView().getHeight(), Bitmap.Config.RGB_565);
		Canvas c = new Canvas(screenshot);
		((Activity) context).getWindow().getDecorView().draw(c);

		String path = null;
		File imageFile;

		try {
			imageFile = ExportFileNameUtils.createFileForScreenShot(context);

			FileOutputStream fos = new FileOutputStream(imageFile);
			// PNG is lossless, so the quality value of 100 has no effect.
			screenshot.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
			fos.close();

			path = imageFile.getPath();

		} catch (IOException e) {
			Log.e("ScreenShotSimple", "Screenshot could not be saved", e);
		}

		// On an IOException the list is empty.
		List<String> paths = new ArrayList<String>();
		if (path != null) {
			paths.add(path);
		}

		return paths;

	}
}
