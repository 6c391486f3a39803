/*
 * Renders an export view into a landscape PNG for favorites, shrunk by a factor that depends on
 * screen size. makeScreenshot lays the view out at the image size and lets the subclass adjust it
 * through prepareView. It then draws the view into a smaller bitmap and writes it to the file
 * built from exportFileId. Finally it puts back the view's earlier measured size and position and
 * calls postView. exportFileId is passed on as last set by setExportFileId.
 */
package com.lib.prognoz.screenshot;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.lib.prognoz.common.FavoritesImageUtils;
import com.lib.prognoz.utils.ActivityUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public abstract class AbstractScreenShotFavorites  implements FavoriteScreenShotBuilder{

	protected Context context;
	
	private String exportFileId;
	
	public AbstractScreenShotFavorites(Context context)
	{
		this.context = context;
	}
	
	/**
	 * Called after the view is laid out at image size and before it is drawn, so changes made here
	 * show in the image.
	 */
	public abstract void prepareView(View view);
	
	/**
	 * Called last, after the view is back at its previous size and position.
	 */
	public abstract void postView(View view);
	
	/**
	 * Runs makeScreenshot and drops the returned list of paths.
	 */
	public void saveImage()
	{
		makeScreenshot();
	}
	
	public void setExportFileId(String exportFileId) {
		this.exportFileId = exportFileId;
	}
	
	public abstract View getExportView();
	
	public List<String> makeScreenshot() {
		View exportView = getExportView();
		// Example: a view measured 600 wide and 1000 high gives imageHeight 600 and imageWidth
		// 1000; with scale 1.5 the bitmap is 666 wide by 400 high.
		int imageHeight = getImageHeight();
		int imageWidth = getImageWidth();
		int height = (int) (imageHeight / getScale());
		int width = (int) (imageWidth / getScale());
		
		// Saved before remeasuring so the view can be put back where it was in its parent.
		int[] coords = new int[] {exportView.getLeft(), exportView.getTop()};
		
		// The measured size, not the laid-out size, is what gets put back afterwards.
		int r_height = exportView.getMeasuredHeight();
		int r_width = exportView.getMeasuredWidth(); 
		
		int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(imageWidth, View.MeasureSpec.EXACTLY);
		int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(imageHeight, View.MeasureSpec.EXACTLY);
        // The view is laid out at the full unscaled image size, so its content is arranged for the
        // large image; the canvas scale below shrinks the drawing.
        exportView.measure(widthMeasureSpec, heightMeasureSpec);
        exportView.layout(0, 0, exportView.getMeasuredWidth(), exportView.getMeasuredHeight());
        exportView.invalidate();
        
        prepareView(exportView);
		
		// Draw the view scaled down to the export size
		Bitmap screenshot = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		Canvas screenshotCanvas = new Canvas(screenshot);
		// Both factors come out near 1/scale, e.g. 666/1000 and 400/600, about 0.667 each.
		screenshotCanvas.scale((float) width / imageWidth, (float) height / imageHeight);
		exportView.draw(screenshotCanvas);
		
		// Stays null if creating or writing the file throws IOException; the returned list then
		// holds one null entry.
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
		// Restore the original size and position of the view
		widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(r_width, View.MeasureSpec.EXACTLY);
		heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(r_height, View.MeasureSpec.EXACTLY);
		
		exportView.measure(widthMeasureSpec, heightMeasureSpec);
		// The right edge is coords[0] plus the measured width, so a nonzero x offset keeps the
		// restored view's width.
		exportView.layout(coords[0], coords[1], coords[0] + exportView.getMeasuredWidth(), coords[1] + exportView.getMeasuredHeight());
		exportView.invalidate();
		
        postView(exportView);
		
		// Always holds exactly one entry.
		List<String> fileNames = new ArrayList<String>();
		fileNames.add(fileName);
		
		return fileNames;
	}
	
	/**
	 * Returns the smaller of the view's measured sides, so together with getImageWidth the image
	 * is always landscape or square.
	 */
	public int getImageHeight()
	{
		View view = getExportView();
		int height = view.getMeasuredHeight();
		int width = view.getMeasuredWidth();
		return height > width ? width : height ;
	}
	
	/**
	 * Returns the larger measured side, which swaps the sides of a portrait view.
	 */
	public int getImageWidth()
	{
		View view = getExportView();
		int height = view.getMeasuredHeight();
		int width = view.getMeasuredWidth();
		
		return height < width ? width : height ;
	}
	
	/**
	 * Checked in the order normal, large, xlarge; the first size that ActivityUtils reports wins,
	 * and any other size keeps full resolution with 1.
	 */
	protected float getScale() {
		
		if (ActivityUtils.isNormal(context)) {
			return 1.5F;
		}
		
		if (ActivityUtils.isLarge(context)) {
			return 2F;
		}
		
		if (ActivityUtils.isXLarge(context)) {
			return 2.3F;
		}
		
		return 1;
	}

}
