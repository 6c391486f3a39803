/*
 * Renders a table layout, which may be taller than the screen, into one PNG file by drawing it in
 * horizontal slices and streaming their rows through PNGJ. makeScreenshot lets the subclass
 * prepare the layout, measures it at a large fixed size, has the subclass load all cells, and then
 * works out the table's size from the TableViewInfo rect plus panel heights and margins.
 * cropLayout draws each slice onto an RGB_565 bitmap by shifting the canvas, and
 * writePortionBitmap appends that bitmap's rows under a running row counter. The layout's original
 * size and position are restored afterwards, and the context must implement TableExportableLib.
 */
package com.lib.prognoz.screenshot;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import ar.com.hjg.pngj.ImageInfo;
import ar.com.hjg.pngj.ImageLineInt;
import ar.com.hjg.pngj.ImageLineHelper;
import ar.com.hjg.pngj.PngWriter;

import com.lib.prognoz.common.ExportFileNameUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public abstract class AbstractScreenShotTableForParts extends
        BackgroundScreenshotBuilder {

    /**
     * Supplies the visible content rectangle that sets the exported width and height.
     */
    private TableViewInfo tableViewInfo;
    /**
     * Id looked up inside the export layout; if found, its measured height plus 2 is added to the
     * table height.
     */
    private int titlePanelId;
    /**
     * Id of the data view inside the export layout; its margins are added to both table
     * dimensions.
     */
    private int dataLayoutlId;

    /**
     * Фиксированный размер скринщота
     */
    private static final int TABLE_HEIGHT = 20000;
    /**
     * Tables taller than 10000 px are drawn at reduced scale.
     */
    private static final int MAX_HEIGTH_WITHOUT_RESIZE = TABLE_HEIGHT / 2;
    /**
     * Height of one slice in source pixels, before any scaling.
     */
    private static final int TABLE_PART_HEIGTH = 400;

    /**
     * Divides both output dimensions, and the canvas is scaled by its inverse.
     */
    private static final int TABLE_RESIZE_COEF = 2; // коэфициент для изменения ширины и высоты скринщота

    public AbstractScreenShotTableForParts(Context context,
            TableViewInfo tableViewInfo, int titlePanelId, int dataLayoutlId) {
        super(context);
        this.tableViewInfo = tableViewInfo;
        this.titlePanelId = titlePanelId;
        this.dataLayoutlId = dataLayoutlId;
    }

    /**
     * подготовитиься к скринщоту
     */
    abstract public void prepareForExport(View contentLayout);

    /**
     * Called after the layout is measured at export size and before any sizes are read.
     */
    abstract public void loadAllCells();

    /**
     * Returns null when the layout or tableViewInfo is missing or the file can't be created, and
     * otherwise a one-element list with the PNG path.
     */
    @Override
    public List<String> makeScreenshot() {
        List<String> path = null;

        LinearLayout layoutForExport = ((TableExportableLib) getContext())
                .getLayoutForExport();
        LinearLayout titlePanel = ((TableExportableLib) getContext())
                .getTitlePanel();

        if (layoutForExport != null && tableViewInfo != null) {

            int tableWidth;
            int tableHeight;
            int titlePanelHeight = 0;
            int compareModePanel = 0;

            prepareForExport(layoutForExport);

            // The original position and size are saved so the layout can be put back once the file
            // is written.
            int[] startLocation = new int[2];
            startLocation[0] = layoutForExport.getLeft();
            startLocation[1] = layoutForExport.getTop();
            int startHeight = layoutForExport.getMeasuredHeight();
            int startWidth = layoutForExport.getMeasuredWidth();

            {
                // Gives the layout 8048 by 20000 px before cells are loaded and the table size is
                // read.
                int widthSpec = MeasureSpec.makeMeasureSpec(
                        MAX_EXPORT_SCREEN_WIDTH, MeasureSpec.EXACTLY);
                int heightSpec = MeasureSpec.makeMeasureSpec(TABLE_HEIGHT,
                        MeasureSpec.EXACTLY);
                layoutForExport.measure(widthSpec, heightSpec);
                layoutForExport.layout(0, 0, layoutForExport.getMeasuredWidth(),
                        layoutForExport.getMeasuredHeight());
            }

            loadAllCells();

            layoutForExport.invalidate();

            // Each panel adds 2 px on top of its measured height.
            if (titlePanel != null) {
                titlePanelHeight = titlePanel.getMeasuredHeight() + 2;
            }

            View layoutCountryCompareView = layoutForExport
                    .findViewById(titlePanelId);
            if (layoutCountryCompareView != null) {
                compareModePanel = layoutCountryCompareView.getMeasuredHeight() + 2;
            }

            Rect rectTable = tableViewInfo.getVisibleContentRect();

            {
                View dataLayout = ((TableExportableLib) getContext())
                        .getLayoutForExport().findViewById(dataLayoutlId);
                // The data view must exist in the export layout and carry MarginLayoutParams, or
                // this cast fails.
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) dataLayout
                        .getLayoutParams();

                // Example: a content rect of 800x3000 with 10 px margins on every side, a 48 px
                // title panel and no compare panel gives 820 by 3000+50+0+20 = 3070.
                tableWidth =
                        rectTable.width() + lp.leftMargin + lp.rightMargin;

                tableHeight =
                        rectTable.height() + titlePanelHeight
                                + compareModePanel + lp.topMargin
                                + lp.bottomMargin;
            }

            path = cropLayout(layoutForExport, tableWidth, tableHeight);

            {
                // Puts the layout back at the size and position it had before the export.
                int widthSpec = MeasureSpec.makeMeasureSpec(startWidth,
                        MeasureSpec.EXACTLY);
                int heightSpec = MeasureSpec.makeMeasureSpec(startHeight,
                        MeasureSpec.EXACTLY);
                layoutForExport.measure(widthSpec, heightSpec);
                layoutForExport.layout(startLocation[0], startLocation[1],
                        startLocation[0] + layoutForExport.getMeasuredWidth(), startLocation[1]
                                + layoutForExport.getMeasuredHeight());
            }
            layoutForExport.invalidate();

        }
        return path;
    }

    private List<String> cropLayout(LinearLayout layoutForExport,
            int tableWidth, int tableHeight) {

        L0g.e(" tableWidth = " + tableWidth + " tableHeight = "
                        + tableHeight);

        File screenShotFile = null;
        OutputStream pngFile = null;

        // Slices are TABLE_PART_HEIGTH source pixels tall. With tableHeight 1000 that gives 2 full
        // slices; the leftover 200 rows go into the last slice instead of a separate one. A table
        // under 400 px gets a single slice holding all of its rows.
        int part_count = Math.max(1, tableHeight / TABLE_PART_HEIGTH);

        // resize 
        int koef = tableHeight > MAX_HEIGTH_WITHOUT_RESIZE ? TABLE_RESIZE_COEF
                : 1;
        // With koef 2 a slice covers 400 source rows but only 200 output rows.
        int hScaled = TABLE_PART_HEIGTH / koef;

        L0g.e("  TABLE resize koef = " + koef);

        // new size
        int hdeltaScaled = tableHeight / koef - part_count * hScaled;
        // Example: tableHeight 10500 gives koef 2, 26 slices of 200 rows and hdeltaScaled
        // 5250-5200 = 50, so the image is 5250 rows high. tableHeight 1000 gives koef 1, 2 slices
        // of 400 and a delta of 200.
        int tableWidthScaled = tableWidth / koef;

        // create file
        try {
            // If the file can't be created, the method returns null before anything is drawn.
            String title = ((TableExportableLib) getContext()).getExportTitle();
            screenShotFile = ExportFileNameUtils.createFileForScreenShot(
                    getContext(), title);
            pngFile = new FileOutputStream(screenShotFile);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        // 8-bit RGB with no alpha; the height equals the sum of all slice heights, so the rows
        // written by the loop fill the image exactly.
        ImageInfo imi = new ImageInfo(tableWidthScaled, hScaled * part_count
                + hdeltaScaled, 8, false);

        PngWriter png = new PngWriter(pngFile, imi);
        try {
        png.getMetadata().setDpi(100.0);
        png.getMetadata().setTimeNow();
        png.getMetadata().setText("Title",
                "just a text image");
        png.getMetadata().setText("my key", "my text");

        // One bitmap of slice height is reused for every slice except the last.
        Bitmap bmp = null;
        try {
            bmp = Bitmap.createBitmap(tableWidthScaled, hScaled,
                    Bitmap.Config.RGB_565);
        } catch (OutOfMemoryError out) {
            out.printStackTrace();
        }

        int widthSpec = 0;
        int heightSpec = 0;
        int row_num_pgwriter = 0;
        int dy = 0;
        // On each pass the layout is re-measured at the unscaled table size before it is drawn.
        for (int i = 0; i < part_count; i++) {

            {
                widthSpec = MeasureSpec.makeMeasureSpec(tableWidth,
                        MeasureSpec.EXACTLY);
                heightSpec = MeasureSpec.makeMeasureSpec(tableHeight,
                        MeasureSpec.EXACTLY);
                layoutForExport.measure(widthSpec, heightSpec);
                layoutForExport.layout(0, 0, layoutForExport.getMeasuredWidth(),
                        layoutForExport.getMeasuredHeight());
                layoutForExport.invalidate();
            }

            // The last slice gets the extra hdeltaScaled rows, so the leftover rows land in it.
            if (i == part_count - 1) // last
            {
                bmp = Bitmap.createBitmap(tableWidthScaled, hScaled
                        + hdeltaScaled, Bitmap.Config.RGB_565);
            }

            Canvas targetCanvas = new Canvas(bmp);

            // The bitmap is reused, so it is filled black before each slice is drawn.
            targetCanvas.drawARGB(255, 0, 0, 0); // background color black

            // The translation is applied before the scale, so dy is in output pixels: with koef 2,
            // slice 1 shifts by -200 output px, which is 400 source px.
            targetCanvas.translate(0, dy); // offset

            float scale = 1f / koef;
            targetCanvas.scale(scale, scale); // scale

            dy -= hScaled;

            layoutForExport.draw(targetCanvas);

            row_num_pgwriter = writePortionBitmap(png, bmp, imi,
                    row_num_pgwriter);

        }
        // Finishes the PNG stream; the output stream itself is closed in the finally block.
        png.end();

        if (bmp != null) {
            bmp.recycle();
        }
        System.gc();
        } finally {
            // Runs even if drawing or writing throws, so the file stream is always closed.
            try {
                pngFile.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        String path = screenShotFile.getPath();
        List<String> paths = new ArrayList<String>();
        paths.add(path);

        return paths;
    }

    /**
     * Copies every pixel of bmp into PNG rows starting at row_num and returns the next free row
     * index. Calls must run in order from row 0 with bitmaps exactly as wide as imi.
     */
    private int writePortionBitmap(PngWriter png, Bitmap bmp, ImageInfo imi,
            int row_num) {
        for (int i = 0; i < bmp.getHeight(); i++) {
            ImageLineInt iline = new ImageLineInt(imi);
            for (int j = 0; j < bmp.getWidth(); j++) {
                // uses a helper to write the pixel taking care of the bitdepth
                ImageLineHelper.setPixelRGB8(iline, j, bmp.getPixel(j, i)); // RGB
            }
            png.writeRow(iline, row_num++); // do not wait until end, to save memory
        }
        return row_num;
    }


}
