/*
 * Holds one boundary of any type together with the Paint used to draw it; both fields start null
 * with the no-argument constructor and are set independently.
 */
package com.almeza.common.svg.objects;

import android.graphics.Paint;

public class DisputedBoundariesObjects<T> {

    private T mBound;

    private Paint mPaint;

    public DisputedBoundariesObjects() {
    }

    public DisputedBoundariesObjects(T path) {
        this.mBound = path;
    }

    public T getBound() {
        return mBound;
    }

    public void setBound(T bound) {
        this.mBound = bound;
    }

    public Paint getPaint() {
        return mPaint;
    }

    public void setPaint(Paint paint) {
        this.mPaint = paint;
    }
}
