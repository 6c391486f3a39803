/*
 * Draws a polar chart where each point is a pie-shaped petal: the point's X slot sets the petal's
 * start and end angle, and its Y value sets the radius. The axis scales turn values into
 * coefficients, and angles are those coefficients times 360. The radius is that share of half the
 * smaller side of the bounds. Every point becomes a path that is added as a hit region and filled
 * through the RenderHelper, with no trimming to a visible window.
 */
package com.soldario.aiCharts.Types;

import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import com.soldario.aiCharts.Base.ChartAxisScale;
import com.soldario.aiCharts.Base.ChartPoint;
import com.soldario.aiCharts.Base.ChartRenderArgs;
import com.soldario.aiCharts.Base.ChartType;
import com.soldario.aiCharts.Base.DoubleRange;
import com.soldario.aiCharts.Enums.CoordinateSystem;

public class ChartRoseType extends ChartType {

    private final RenderHelper m_renderHelper = new RenderHelper();

    @Override
    public CoordinateSystem getRequiredCoordinateSystem() {
        return CoordinateSystem.Polar;
    }

    @Override
    public boolean isOriginDependent() {
        return true;
    }

    @Override
    public boolean isSideBySide() {
        return true;
    }

    @Override
    public void draw(final ChartRenderArgs args) {
        final ChartAxisScale xAxisScale = args.ActualXAxis.getScale();
        final ChartAxisScale yAxisScale = args.ActualYAxis.getScale();
        final int valueIndex = args.Series.getPointDeclaration().YValueIndex;

        final DoubleRange offsetInfo = args.getSideBySideOffset();

        final int centerX = args.Bounds.centerX();
        final int centerY = args.Bounds.centerY();
        // Integer division; for bounds of 300 by 200 the largest petal radius is 100.
        final int maxRadius = Math.min(args.Bounds.width(), args.Bounds.height()) / 2;

        final Rect outSquare = new Rect();
        final Path path = new Path();

        for (ChartPoint point : args.Series.getPointsCache()) {
            // here we find a normalized value of Y coordinate
            final double yFactor = yAxisScale.valueToCoefficient(point.getY(valueIndex));
            // here we find a normalized start of 'sector'
            final double xFactor1 = xAxisScale.valueToCoefficient(point.getX() + offsetInfo.Minimum);
            // here we find a normalized end of 'sector'.
            final double xFactor2 = xAxisScale.valueToCoefficient(point.getX() + offsetInfo.Maximum);

            // here we calculate radius of the 'rose petal'
            final int outerRadius = (int) (maxRadius * yFactor);
            // here we transform normalized start/end of sector to angles on the 2D surface
            final float startAngle = (float) (360 * xFactor1);
            // Android measures arc angles clockwise from the positive X direction; coefficients
            // 0.25 and 0.5 give a petal from 90 to 180 degrees with a 90 degree sweep.
            final float endAngle = (float) (360 * xFactor2);

            // fill square of shape
            outSquare.set(
                    centerX - outerRadius, centerY - outerRadius,
                    centerX + outerRadius, centerY + outerRadius);

            // The same path is reused for every point, so it must be cleared before the next petal
            // is built.
            path.reset();
            // move into the center of the square
            path.moveTo(centerX, centerY);
            // add arc from start to end
            path.addArc(new RectF(outSquare), startAngle, endAngle - startAngle);
            // and finish back in the center
            path.lineTo(centerX, centerY);
            path.close();

            if (args.IsRegionEnabled) {
                // The bounding square of the petal's circle serves as the region box, not the
                // chart bounds.
                args.addRegion(path, outSquare, point);
            }

            m_renderHelper.begin(args);
            m_renderHelper.drawFilledPath(path, point);
            m_renderHelper.finish();
        }
    }
}
