/*
 * Exports a table as a single PNG file, built band by band so the full table never has to sit in
 * one bitmap. makeScreenshot measures the layout from the TableExportable context to a large
 * export size and loads all cells for compare screens. It then sizes the layout to the visible
 * table plus title panel and hands it to cropLayout. cropLayout draws horizontal bands through a
 * shifted canvas and streams each band's pixel rows into a PngWriter via writePortionBitmap, which
 * keeps the running row index. The layout's original size and position are restored afterwards.
 */
package com.almeza.common.screenshot;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.widget.LinearLayout;

import ar.com.hjg.pngj.ImageInfo;
import ar.com.hjg.pngj.ImageLineInt;
import ar.com.hjg.pngj.ImageLineHelper;
import ar.com.hjg.pngj.PngWriter;

import com.lib.prognoz.common.ExportFileNameUtils;
import com.dravera.ui.table.view.TableView;
import com.almeza.common.AbstractCompareActivity;
import com.almeza.common.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class ScreenShotTableForParts extends BackgroundScreenshotBuilder {

    /**
     * Exact height for the first measure pass, supplied by the caller.
     */
    private int maxExportScreenHeight;

    public ScreenShotTableForParts(int maxExportScreenHeight, Context mContext) {
        super(mContext);
        this.maxExportScreenHeight = maxExportScreenHeight;
    }


    /**
     * Returns a one-element list with the PNG path. It returns null when the layout or table view
     * is missing, the output file cannot be opened, or the band bitmap cannot be allocated.
     */
    @Override
    public List<String> makeScreenshot() {
        List<String> result;
        final LinearLayout layoutForExport = ((TableExportable)getContext()).getLayoutForExport();
        LinearLayout titlePanel = ((TableExportable)getContext()).getTitlePanel();
        TableView tableView = ((TableExportable)getContext()).getTableView();
        if(null!=layoutForExport&&null!= tableView){
            // Saved before re-measuring so the layout can be restored after export.
            int[] startLocation = new int[] {layoutForExport.getLeft(), layoutForExport.getTop()};
            int startHeight = layoutForExport.getMeasuredHeight();
            int startWidth = layoutForExport.getMeasuredWidth();
            int wSpecUnlim = View.MeasureSpec.makeMeasureSpec(MAX_EXPORT_SCREEN_WIDTH, View.MeasureSpec.EXACTLY);
            int hSpecUnlim = View.MeasureSpec.makeMeasureSpec(maxExportScreenHeight, View.MeasureSpec.EXACTLY);
            layoutForExport.measure(wSpecUnlim, hSpecUnlim);
            layoutForExport.layout(0, 0, layoutForExport.getMeasuredWidth(), layoutForExport.getMeasuredHeight());
            if (getContext() instanceof AbstractCompareActivity) {
                ((AbstractCompareActivity) getContext()).loadAllCells(true);
            }
            layoutForExport.invalidate();
            int titlePanelHeight = 0;
            if (titlePanel != null) {
                titlePanelHeight = titlePanel.getMeasuredHeight();
            }
            Rect rectTable = tableView.getVisibleContentRect();
            // The title height counts the title panel plus the under_title view and 2 px, each
            // only if present.
            int etalonRowHeight2 = 0;
            View underTitle = layoutForExport.findViewById(R.id.under_title);
            if (underTitle != null){
                etalonRowHeight2 = underTitle.getMeasuredHeight() + 2;
            }
            titlePanelHeight += etalonRowHeight2;
            wSpecUnlim = View.MeasureSpec.makeMeasureSpec(rectTable.width(), View.MeasureSpec.EXACTLY);
            hSpecUnlim = View.MeasureSpec.makeMeasureSpec(rectTable.height() + titlePanelHeight, View.MeasureSpec.EXACTLY);
            layoutForExport.measure(wSpecUnlim, hSpecUnlim);
            layoutForExport.layout(0, 0, layoutForExport.getMeasuredWidth(), layoutForExport.getMeasuredHeight());
            layoutForExport.invalidate();
            // Passes the table size including the title band, with the title height given
            // separately.
            result = cropLayout(layoutForExport, rectTable.width(), rectTable.height() + titlePanelHeight, titlePanelHeight);
            wSpecUnlim = View.MeasureSpec.makeMeasureSpec(startWidth, View.MeasureSpec.EXACTLY);
            hSpecUnlim = View.MeasureSpec.makeMeasureSpec(startHeight, View.MeasureSpec.EXACTLY);
            layoutForExport.measure(wSpecUnlim, hSpecUnlim);
            layoutForExport.layout(startLocation[0], startLocation[1], startLocation[0] + layoutForExport.getMeasuredWidth(), startLocation[1] + layoutForExport.getMeasuredHeight());
            layoutForExport.invalidate();
        } else {
            result = null;
        }
        return result;
    }

    /**
     * Number of horizontal bands the image height is split into.
     */
    private static int PART_COUNT = 10;
    private List<String> cropLayout(LinearLayout  layoutForExport, int tableWidth, int tableHeight, int titlePanelHeight) {
        // Band height and remainder: for tableHeight 1234, h is 123 and hdelta 4, so nine bands of
        // 123 and a last band of 127 add up to 1234.
        int h = tableHeight / PART_COUNT;
        int hdelta = tableHeight - PART_COUNT * h;
        File outputFile = null;
        OutputStream outputStream = null;
        try {
            outputFile = ExportFileNameUtils.createFileForScreenShot(getContext());
            outputStream = new FileOutputStream(outputFile);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        // PNG header with the table width, the full height, 8 bits per channel and no alpha; its
        // row count must equal the total rows written below.
        ImageInfo imi = new ImageInfo(tableWidth, PART_COUNT * h + hdelta, 8, false);
        PngWriter png = new PngWriter(outputStream, imi);
        png.getMetadata().setDpi(100.0);
        png.getMetadata().setTimeNow();
        png.getMetadata().setText("Title", "just a text image");
        png.getMetadata().setText("my key", "my text");
        Bitmap screenshot = null;
        int rowNum = 0;
        try {
            // One band bitmap is reused for every band but the last; if it cannot be allocated,
            // the stream is closed and null is returned.
            screenshot = Bitmap.createBitmap(tableWidth, h, Bitmap.Config.RGB_565);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            try {
                outputStream.close();
            } catch (IOException ignored) {
            }
            return null;
        }
        for (int i = 0; i < PART_COUNT; i++) {
            // The layout is re-measured and laid out before each band is drawn.
            int wSpecUnlim = View.MeasureSpec.makeMeasureSpec(tableWidth, View.MeasureSpec.EXACTLY);
            int hSpecUnlim = View.MeasureSpec.makeMeasureSpec(tableHeight + titlePanelHeight, View.MeasureSpec.EXACTLY);
            layoutForExport.measure(wSpecUnlim, hSpecUnlim);
            layoutForExport.layout(0, 0, layoutForExport.getMeasuredWidth(), layoutForExport.getMeasuredHeight());
            layoutForExport.invalidate();
            // Band i starts at layout y = i*h, so the canvas is shifted up by that much.
            int dy = - i * h;
            if (i == PART_COUNT - 1) {
                // The last band gets its own taller bitmap to hold the remainder rows.
                screenshot = Bitmap.createBitmap(tableWidth, h + hdelta, Bitmap.Config.RGB_565);
            }
            final android.graphics.Canvas temp = new android.graphics.Canvas(screenshot);
            temp.translate(0, dy);
            layoutForExport.draw(temp);
            // rowNum carries over between bands, so rows are written in order from 0 to the image
            // height.
            rowNum = writePortionBitmap(png, screenshot, imi, rowNum);
        }
        png.end();
        if (screenshot != null) {
            screenshot.recycle();
        }
        System.gc();
        String path = outputFile.getPath();
        List<String> result = new ArrayList<>();
        result.add(path);
        return result;
    }



    private int writePortionBitmap(PngWriter output, Bitmap bitmap, ImageInfo imi, int rowNum) {
        // Copies each pixel row of the band into a PNG line, converting each color with
        // setPixelRGB8, and writes it at the next row index; returns the index after the last row
        // written.
        for (int i = 0;i < bitmap.getHeight(); i++) {
            final ImageLineInt iline = new ImageLineInt(imi);
            for (int j = 0; j < bitmap.getWidth(); j++) {
                ImageLineHelper.setPixelRGB8(iline, j, bitmap.getPixel(j, i));
            }
            output.writeRow(iline, rowNum);
            rowNum++;
        }
        return rowNum;
    }
}
