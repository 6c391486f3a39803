/*
 * ImageView that parses a map with SVGParser and holds a Picture for callers. loadMap only returns
 * the parsed Picture; storing it through setPicture is up to the caller, and this class does not
 * draw the stored picture itself.
 */
package com.almeza.common.svg.entry.view;

import android.content.Context;
import android.graphics.Picture;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.almeza.common.svg.parser.svg.SVGParser;

public class SVGMapView extends ImageView{
    
    private Picture picture = null;  

    /**
     * Kept from construction because loadMap passes it to the parser.
     */
    private Context context;
    
    public SVGMapView(Context context) {
        super(context);
        this.context = context;
    }
    
    public SVGMapView(Context context, AttributeSet attr) {
        super(context, attr);
        this.context = context;
    }
    
    public SVGMapView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        this.context = context;
    }
    
    public Picture loadMap(int id)
    {   
        return SVGParser.parse(context, id, null, 0, 0, false);
    }
 
    @Override
    protected void onMeasure(int wMeasureSpec, int hMeasureSpec) {
        super.onMeasure(wMeasureSpec, hMeasureSpec);
    }
    
    public Picture getPicture() {
        return picture;
    }
    
    public void setPicture(Picture picture) {
        this.picture = picture;
    }
}
