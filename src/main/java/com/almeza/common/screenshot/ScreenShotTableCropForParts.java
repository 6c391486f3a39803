/*
 * Exports a table as a series of PNG images, each repeating the table's header band above one page
 * of countRow data rows. The layout from the TableExportable context is measured and laid out tall
 * enough to hold the whole table. The header band is captured once, then each page is drawn by
 * shifting a canvas down by the combined height of the earlier pages. getBitmapCap and
 * getBitmapPart re-measure the layout to the same table-sized specs after drawing, and
 * makeScreenshot restores the layout's original size and position once all pages are written.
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

public class ScreenShotTableCropForParts extends BackgroundScreenshotBuilder {

    /**
     * Exact height for the first measure pass, which runs before the visible content rectangle is
     * read; the second pass sizes the layout to that rectangle plus the title panel.
     */
    private int MAX_EXPORT_SCREEN_HEIGHT = 20000;

    /**
     * Number of data rows per exported image, not counting the header rows given by
     * getHeightCapRow.
     */
    public int countRow;

    public ScreenShotTableCropForParts(int countRow, Context mContext) {
        super(mContext);
        this.countRow = countRow;
    }

    /**
     * Returns the paths of the saved images in page order, or null when the layout or table view
     * is absent. The list is shorter if a page bitmap cannot be allocated, and an entry is null
     * when saving that page failed.
     */
    @Override
    public List<String> makeScreenshot() {
        List<String> result = new ArrayList<>();
        final LinearLayout layoutForExport = ((TableExportable)getContext()).getLayoutForExport();
        TableView tableView = ((TableExportable)getContext()).getTableView();
        if(null!=layoutForExport&&null != tableView){
            // Position and size are saved before any re-measuring so the layout can be put back
            // after export.
            int[] startLocation = new int[] {layoutForExport.getLeft(), layoutForExport.getTop()};
            int startHeight = layoutForExport.getMeasuredHeight();
            int startWidth = layoutForExport.getMeasuredWidth();
            int wSpecUnlim = View.MeasureSpec.makeMeasureSpec(MAX_EXPORT_SCREEN_WIDTH, View.MeasureSpec.EXACTLY);
            int hSpecUnlim = View.MeasureSpec.makeMeasureSpec(MAX_EXPORT_SCREEN_HEIGHT, View.MeasureSpec.EXACTLY);
            layoutForExport.measure(wSpecUnlim, hSpecUnlim);
            layoutForExport.layout(0, 0, layoutForExport.getMeasuredWidth(), layoutForExport.getMeasuredHeight());
            // Runs after the first layout pass, so cells are loaded while the layout has its large
            // export size.
            if (getContext() instanceof AbstractCompareActivity) {
                ((AbstractCompareActivity) getContext()).loadAllCells(true);
            }
            layoutForExport.invalidate();
            // Read after the first pass, this rectangle fixes the width of every image and, with
            // the title panel height, the height of the second pass.
            final Rect rectTable = tableView.getVisibleContentRect();
            wSpecUnlim = View.MeasureSpec.makeMeasureSpec(rectTable.width(), View.MeasureSpec.EXACTLY);
            hSpecUnlim = View.MeasureSpec.makeMeasureSpec(rectTable.height() + getHeightTitlePanel(layoutForExport), View.MeasureSpec.EXACTLY);
            layoutForExport.measure(wSpecUnlim, hSpecUnlim);
            layoutForExport.layout(0, 0, layoutForExport.getMeasuredWidth(), layoutForExport.getMeasuredHeight());
            layoutForExport.invalidate();
            layoutForExport.setClickable(false);

            // The cap band covers the title panel plus getHeightCapPx pixels from the top of the
            // layout and is drawn at the top of every page.
            Bitmap capBitmap =  getBitmapCap(layoutForExport, rectTable);
            capBitmap.getHeight();
            int capHeight = capBitmap.getHeight();
            String path;
            int rowCount = ((TableExportable) getContext()).getTableView().getController().getTableModel().getRowCount();
            int rowTitle = ((TableExportable) getContext()).getHeightCapRow();
            // Pages needed for the rows after the header, rounded up: with 25 rows, 2 header rows
            // and countRow 10 this is ceil(23/10) = 3. With no rows past the header it is zero or
            // less, so no image is made and an empty list is returned.
            int colIteration  = (int) Math.ceil((double)(rowCount - rowTitle)/(double)countRow);
            // Vertical offset in the layout where the next page starts; the first page starts
            // right below the cap band.
            int dyall = capBitmap.getHeight();
            for (int i=0; i<colIteration;i++) {
                int dy = 0;
                // Page i covers rows from rowTitle + countRow*i up to, but not including, the next
                // page's start, clamped to rowCount; in the example above the pages are rows 2-11,
                // 12-21 and 22-24.
                int startRow = rowTitle + countRow * i;
                int stopRow;
                if (rowCount>(countRow+rowTitle+countRow*i)) {
                    stopRow = countRow+countRow * i+ rowTitle;
                } else {
                    stopRow = rowCount;
                }
                // The page's pixel height is the sum of its row heights from the table view.
                for (int j=startRow; j<stopRow; j++) {
                    dy += ((TableExportable) getContext()).getTableView().getRowHeight(j);
                }
                Bitmap screenshotClip = getBitmapPart(layoutForExport, rectTable, dyall , dy);
                // Null means the part bitmap could not be allocated; the loop stops and the pages
                // saved so far are still returned.
                if (screenshotClip == null) {
                    break;
                }
                // The output is the cap band stacked over the page slice, so its height is
                // capHeight + dy.
                Bitmap screenshotOut = Bitmap.createBitmap(rectTable.width(), capHeight + dy, Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(screenshotOut);
                canvas.drawBitmap(capBitmap, 0, 0, null);
                canvas.drawBitmap(screenshotClip, 0, capBitmap.getHeight(), null);
                // Page label such as 2/3, drawn right-aligned near the top right corner.
                String label = (i+1)+"/"+colIteration;

                Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                textPaint.setColor(Color.BLACK);
                textPaint.setTypeface(BasicActivity.getDefaultTypeFace());
                textPaint.setTextAlign(Paint.Align.RIGHT);
                textPaint.setTextSize(getContext().getResources().getDimension(R.dimen.text_size));
                // The baseline sits one text size plus 2 px below the top so the glyphs stay
                // inside the image.
                float y = (getContext().getResources().getDimension(R.dimen.text_size)+2f);
                int rightMargin = 5;
                // The label's right edge sits 5 px inside the image; if the image is 5 px wide or
                // less, it falls back to 90 percent of the width.
                float x = (float) (rectTable.width()>rightMargin?rectTable.width()-rightMargin:rectTable.width()*0.9);
                canvas.drawText(label, x, y, textPaint);

                path = saveBitmap(i, screenshotOut);
                result.add(path);
                // Both per-page bitmaps are recycled after saving, while the cap bitmap is reused
                // for every page.
                screenshotClip.recycle();
                screenshotOut.recycle();
                // Advances past this page so the next slice starts at its first row.
                dyall +=dy;
            }
            wSpecUnlim = View.MeasureSpec.makeMeasureSpec(startWidth, View.MeasureSpec.EXACTLY);
            hSpecUnlim = View.MeasureSpec.makeMeasureSpec(startHeight, View.MeasureSpec.EXACTLY);
            layoutForExport.measure(wSpecUnlim, hSpecUnlim);
            // Puts the layout back at its size and position in its parent from before the export.
            layoutForExport.layout(startLocation[0], startLocation[1], startLocation[0] + layoutForExport.getMeasuredWidth(), startLocation[1] + layoutForExport.getMeasuredHeight());
            layoutForExport.invalidate();
            return result;
        }
        return null;
    }

    /**
     * Cap использует self getHeightCapPx + getHeightTitlePanel
     */
    private Bitmap getBitmapCap(LinearLayout layoutForExport, Rect rectTable){
        int capPanelHeight =((TableExportable) getContext()).getHeightCapPx();
        capPanelHeight += getHeightTitlePanel(layoutForExport);
        // The bitmap has the table width and only the cap height, so drawing the whole layout from
        // its top keeps just the header band.
        Bitmap screenshotCap = Bitmap.createBitmap(rectTable.width(), capPanelHeight, Bitmap.Config.RGB_565);
        final android.graphics.Canvas temp = new android.graphics.Canvas(screenshotCap);
        layoutForExport.draw(temp);
        // Re-measuring to the same specs after drawing leaves the layout as makeScreenshot set it
        // up for the next draw.
        int wSpecUnlim = View.MeasureSpec.makeMeasureSpec(rectTable.width(), View.MeasureSpec.EXACTLY);
        int hSpecUnlim = View.MeasureSpec.makeMeasureSpec(rectTable.height() + getHeightTitlePanel(layoutForExport), View.MeasureSpec.EXACTLY);
        layoutForExport.measure(wSpecUnlim, hSpecUnlim);
        layoutForExport.layout(0, 0, layoutForExport.getMeasuredWidth(), layoutForExport.getMeasuredHeight());
        layoutForExport.invalidate();
        return screenshotCap;
    }

    private Bitmap getBitmapPart(LinearLayout layoutForExport,  Rect rectTable, int dy, int h){
        Bitmap screenshotPart = null;
        try {
            // A zero or negative height would make createBitmap throw, so it is raised to 1 px;
            // only this allocation is guarded against OutOfMemoryError.
            screenshotPart = Bitmap.createBitmap(rectTable.width(), h<=0?1:h, Bitmap.Config.RGB_565);

        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
        // If allocation failed with OutOfMemoryError, null was returned above.
        final android.graphics.Canvas temp2 = new android.graphics.Canvas(screenshotPart);
        // Shifting the canvas up by dy puts layout y = dy at the bitmap's top, so the bitmap holds
        // the strip from dy to dy + h.
        temp2.translate(0, -dy);
        layoutForExport.draw(temp2);
        int wSpecUnlim = View.MeasureSpec.makeMeasureSpec(rectTable.width(), View.MeasureSpec.EXACTLY);
        int hSpecUnlim = View.MeasureSpec.makeMeasureSpec(rectTable.height() + getHeightTitlePanel(layoutForExport), View.MeasureSpec.EXACTLY);
        layoutForExport.measure(wSpecUnlim, hSpecUnlim);
        layoutForExport.layout(0, 0, layoutForExport.getMeasuredWidth(), layoutForExport.getMeasuredHeight());
        layoutForExport.invalidate();
        return screenshotPart;
    }

    private int getHeightTitlePanel(LinearLayout layoutForExport) {
        // Sums the title panel's measured height (0 without one) and the under_title view's height
        // plus 2 px (0 if that view is absent); for example, 40 and 30 give 72.
        LinearLayout titlePanel = ((TableExportable) getContext()).getTitlePanel();
        int titlePanelHeight = 0;
        if (titlePanel != null) {
            titlePanelHeight = titlePanel.getMeasuredHeight();
        }
        int etalonRowHeight2 = 0;
        View underTitle = layoutForExport.findViewById(R.id.under_title);
        if (underTitle != null){
            etalonRowHeight2 = underTitle.getMeasuredHeight() + 2;
        }
        titlePanelHeight += etalonRowHeight2;
        return titlePanelHeight;
    }

    /**
     * Returns null on IOException. The stream is closed even when compress or flush throws.
     */
    private String saveBitmap(int iteration, Bitmap screenshot) {
        String path;
        File file = null;
        try {
            file = ExportFileNameUtils.createFileForScreenShotWithIteration(getContext(), iteration);
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            try {
                // PNG is lossless, so the quality argument 100 does not change the output.
                screenshot.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                fileOutputStream.flush();
            } finally {
                fileOutputStream.close();
            }
            path = file.getPath();
        }  catch (IOException e) {
            path = null;
        }
        return path;
    }
}
