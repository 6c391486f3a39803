/*
 * Fits a map region into the layer view. gotoRegion takes the view's extent from
 * getDisplayResolution, picks a scale with calculateScale, builds a centring matrix and applies it
 * to both the map and layer views so their images stay aligned.
 */
package com.almeza.common.svg.helper;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.util.Log;

import com.almeza.common.svg.entry.ScaleTransform;
import com.almeza.common.svg.entry.view.SVGLayerView;
import com.almeza.common.svg.entry.view.SVGMapView;

public class ScreenXYHelper {
    
    private static final String TAG = "ScreenXYHelper";
    
    public static final int TITLEBAR_HEIGHT_OPTION = 1;

    public static final int STATUSBAR_TITLEBAR_HEIGHT_OPTION = 2;

    public static final int STATUSBAR_HEIGHT_OPTION = 0;

    /**
     * Uses the view's right and bottom edges in its parent, which equal its size only when the
     * view starts at the parent's origin; a null view gives (0, 0).
     */
    public static Point getDisplayResolution(SVGLayerView view) {
        Point ret = new Point();
        
        if(view != null) {
        	ret.x = view.getRight();
        	ret.y = view.getBottom();
        }
    
        return ret;
    }

    public static float calculateScale(float screenW, float screenH, float mapW, float mapH) {
        Log.d(TAG, "screenW " + screenW);
        Log.d(TAG, "screenH " + screenH);
        Log.d(TAG, "mapW " + mapW);
        Log.d(TAG, "mapH " + mapH);


        float scale = 1;
        
        // map size fitted to the screen height / width respectively
        float tempScreenW = mapW * screenH / mapH;
        float tempScreenH = mapH * screenW / mapW;
        
        // Example: a 1000 by 500 screen and a 200 by 200 map give tempScreenW 500 and tempScreenH
        // 1000, so the second branch picks 500 / 200 = 2.5 and the map fills the height. If no
        // branch matches, the scale stays 1.
        if (tempScreenH <= screenH && tempScreenW >= screenW) {
            scale = screenW/mapW;
        } else if (tempScreenH > screenH && tempScreenW < screenW) {
            scale = screenH/mapH;
        } else if (tempScreenW <= screenW && tempScreenH > screenH) {
            scale = screenW/mapW;
        } else if (tempScreenW > screenW && tempScreenH < screenH) {
            scale = screenH/screenH;
        }
        
        return scale;
    }

    public static ScaleTransform gotoRegion(Context context, Matrix matrix, PointF lt, PointF br,
            SVGMapView mapView, SVGLayerView layerView) {
        Point res = ScreenXYHelper.getDisplayResolution(layerView);

        float hbRelative = br.x - lt.x;
        float vbRelative = br.y - lt.y;

        float scale = ScreenXYHelper.calculateScale(res.x, res.y, hbRelative, vbRelative);
        
        // Half the leftover space on each axis, used to centre the scaled region.
        float screenScaledWidth = (res.x - hbRelative * scale) / 2;
        float screenScaledHeight = (res.y - vbRelative * scale) / 2;

        matrix.reset();

        matrix.postScale(scale, scale);
        matrix.preTranslate(0, 0);    
        // Example: a 1000 by 500 view, region (100,100)-(300,300) and scale 2.5 give offsets 250
        // and 0 and a translation of (0, -250), so the region's top-left lands at (250, 0).
        matrix.postTranslate(-lt.x * scale + screenScaledWidth, -lt.y * scale + screenScaledHeight);
        
        mapView.setImageMatrix(matrix);
        // Applying the same matrix to both views keeps their images aligned.
        layerView.setImageMatrix(matrix);
        
        mapView.invalidate();
        layerView.invalidate();
        
        return new ScaleTransform(scale, -lt.x * scale + screenScaledWidth, -lt.y * scale + screenScaledHeight);
    }

   
}
