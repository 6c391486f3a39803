/*
 * Captures a region of a map view into a PNG for favorites without remeasuring the view.
 * makeScreenshot lets the subclass prepare the view and then draws it, shifted by the rectangle
 * from getMapResolution, into a bitmap. The bitmap is as high as that rectangle and as wide as the
 * view, and it is written to the file built from exportFileId.
 */
package com.lib.prognoz.screenshot;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.View;

import com.lib.prognoz.common.FavoritesImageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public abstract class AbstractScreenShotFavoritesMap implements FavoriteScreenShotBuilder {

	protected Context context;
	
	private String exportFileId;
	
	public AbstractScreenShotFavoritesMap(Context context)
	{
		this.context = context;
	}
	
	public abstract void prepareView(View view);
	
	public void saveImage()
	{
		makeScreenshot();
	}
	
	public void setExportFileId(String exportFileId) {
		this.exportFileId = exportFileId;
	}
	
	public abstract View getExportView();
	
	/**
	 * Rectangle in the view's coordinates that selects the area to capture; its left, top and
	 * height are used.
	 */
	public abstract RectF getMapResolution();
	
	public List<String> makeScreenshot() {
		View exportView = getExportView();
		RectF rectF = getMapResolution();
		prepareView(exportView);
		
		// Example: a rect from top 100 with height 300 keeps view rows 100 to 399; the width is
		// the view's full width, whatever the rect's width.
		int height = (int) rectF.height();
		int width = exportView.getWidth();
		
        exportView.invalidate();
		
		Bitmap screenshot = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		Canvas screenshotCanvas = new Canvas(screenshot);
		// Shifts the drawing up by rect top so that row lands at bitmap row 0; the x shift is
		// negative, which moves content left by rect left.
		screenshotCanvas.translate(- rectF.left, - rectF.top);
		
		exportView.draw(screenshotCanvas);
		
		// Stays null on IOException, which leaves one null entry in the returned list.
		String fileName = null;
		try {
			File file = FavoritesImageUtils.createFileForFavorites(context,exportFileId);
			FileOutputStream fos = new FileOutputStream(file);
			try {
				screenshot.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.flush();
			} finally {
				fos.close();
			}
			fileName = file.getPath();
		} catch (IOException e) {
		}
		
		List<String> fileNames = new ArrayList<String>();
		fileNames.add(fileName);
		
		return fileNames;
	}
	
}
