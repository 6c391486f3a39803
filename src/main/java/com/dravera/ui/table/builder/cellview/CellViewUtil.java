/*
 * Loads bitmaps for table cells and paints a cell's background colour and optional background
 * image onto a canvas. drawColorImageBG first fills the canvas with the style's colour. It then
 * picks an image, where an in-memory bitmap wins over a file path, and scales it either to fill
 * the cell or by the given factor. Finally it places the image by alignment and explicit offsets
 * and draws it. Both methods are static and keep no state.
 */
package com.dravera.ui.table.builder.cellview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.dravera.ui.table.style.Style;

import java.io.IOException;
import java.io.InputStream;

public class CellViewUtil {
    /**
     * Возвращает битмап изображения
     *
     * @param clazz Класс откуда необходимо прочитать ресурс
     * @param url   путь к ресурсу
     * @return битмап
     */
    public static Bitmap getIconBitmap(Class<?> clazz, String url) {
        // getResourceAsStream resolves url relative to the package of clazz unless it starts with
        // a slash, and it gives null when no such resource exists.
        InputStream inputStream = clazz.getResourceAsStream(url);
        try {
            Bitmap img = BitmapFactory.decodeStream(inputStream);
            return img;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
    }


    /**
     * Отрисовка цвета и фонового изображения ячейки
     *
     * @param canvas    холст для отрисовки
     * @param styleCell стиль ячейки
     * @param wCell     ширина ячейки
     * @param hCell     высота ячейки
     * @param scale     масштаб изображения без автомасштабирования
     */
    public static void drawColorImageBG(Canvas canvas, Style styleCell, int wCell,
                                        int hCell, float scale) {
        // drawColor covers the whole canvas, so the colour appears even when no image follows. It
        // has to come first so the image is drawn on top of it.
        canvas.drawColor(styleCell.getBackgroundColor());
        if (styleCell.getStyleImageBG() != null && (styleCell.getStyleImageBG().getImage() != null || styleCell.getStyleImageBG().getPathImage() != null)) {
            Bitmap bitmap = null;
            Style.StyleImageBG imageBG = styleCell.getStyleImageBG();
            // The file is decoded first, but a non-null getImage() replaces it below, so the
            // decoded file is thrown away in that case. decodeFile gives null for an unreadable
            // file, which the null check below then skips.
            if (imageBG.getPathImage() != null) {
                bitmap = BitmapFactory.decodeFile(imageBG.getPathImage());
            }
            if (imageBG.getImage() != null) {
                bitmap = imageBG.getImage();
            }
            if (bitmap != null) {
                // Autoscale stretches each axis on its own so the bitmap exactly fills wCell by
                // hCell, ignoring aspect ratio. For example, a 50x50 bitmap in a 100x40 cell gets
                // scales 2 and 0.8.
                if (imageBG.getAutoScale() != null && imageBG.getAutoScale()) {
                    float scaleW = (float) wCell / (float) bitmap.getWidth();
                    float scaleH = (float) hCell / (float) bitmap.getHeight();
                    Matrix m = new Matrix();
                    m.postScale(scaleW, scaleH);
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
                }
                // The scale argument is used only when autoscale is off, and at exactly 1.0 no
                // scaled copy is made.
                if (((imageBG.getAutoScale() == null) || !imageBG.getAutoScale()) && scale != 1.0F) {
                    Matrix m = new Matrix();
                    m.postScale(scale, scale);
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
                }
                //по умолчанию left = 0
                float left = 0;
                // Default placement is bottom-left. A 30-pixel-high image in a 100-pixel cell gets
                // top 70, and an image taller than the cell gets a negative top, so its bottom
                // edge still meets the cell's bottom.
                float top = hCell - bitmap.getHeight();//по умолчанию bottom;
                // Alignment is consulted only without autoscale, because an autoscaled bitmap
                // already fills the cell.
                if ((imageBG.getAutoScale() == null) || !imageBG.getAutoScale()) {
                    if (imageBG.getHAlign() == Style.HorizontalAlign.CENTER) {
                        // Example: cell 100, image 40 gives left 30. If the image is wider than
                        // the cell, l is not positive and left stays 0, keeping the image's left
                        // edge visible.
                        float l = (wCell - bitmap.getWidth()) / 2.0F;
                        left = l > 0 ? l : left;
                    } else if (imageBG.getHAlign() == Style.HorizontalAlign.RIGHT) {
                        // Right alignment goes negative for an image wider than the cell, so its
                        // left part falls outside.
                        left = wCell - bitmap.getWidth();
                    }
                    if (imageBG.getVAlign() == Style.VerticalAlign.MIDDLE) {
                        float t = (hCell - bitmap.getHeight()) / 2.0F;
                        // The comparison only caps t at hCell and never clamps it at 0. An image
                        // taller than the cell therefore gets a negative top and is centred with
                        // both edges cut off.
                        top = t > hCell ? hCell : t;
                    } else if (imageBG.getVAlign() == Style.VerticalAlign.TOP) {
                        top = 0;
                    }
                }
                // Explicit positions override every placement above, including the autoscale and
                // alignment results.
                if (imageBG.getPosX() != null)
                    left = imageBG.getPosX();
                if (imageBG.getPosY() != null)
                    top = imageBG.getPosY();
                canvas.drawBitmap(bitmap, left, top, new Paint());
            }
        }
    }
}
