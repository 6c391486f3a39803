/*
 * Fills the area between a smooth curve through the series' Y values and the Y axis origin. draw
 * trims points to the visible X window plus one neighbour on each side and converts them to screen
 * coordinates. It builds the curve with the inherited createSpline, then drops the curve's ends
 * down to the origin to close the shape. When BORDER_STYLE is Simple, only the curve, not the
 * closing lines, is stroked over the fill. Drawing goes through the RenderHelper inherited from
 * ChartSplineType.
 */
package com.soldario.aiCharts.Types;

import android.graphics.Path;
import android.graphics.PointF;

import com.soldario.aiCharts.Base.ChartCustomAttribute;
import com.soldario.aiCharts.Base.ChartPoint;
import com.soldario.aiCharts.Base.ChartRenderArgs;
import com.soldario.aiCharts.Base.ChartSeries;
import com.soldario.aiCharts.Enums.ChartBorderStyle;

import java.util.List;

/**
 * The spline area chart.
 */
@SuppressWarnings("WeakerAccess")
public class ChartSplineAreaType extends ChartSplineType {

    /**
     * Defines the style of the line-border at top of the shape.
     */
    public final static ChartCustomAttribute<ChartBorderStyle> BORDER_STYLE = ChartAreaType.BORDER_STYLE;

    @Override
    public void draw(final ChartRenderArgs args) {
        final ChartSeries series = args.Series;

        // if empty - just skip. we will draw nothing
        final List<ChartPoint> points = series.getPointsCache();
        if (points.size() > 0) {

            int from = 0;
            int till = points.size() - 1;

            final int index = series.getPointDeclaration().YValueIndex;
            final double minX = args.ActualXAxis.getScale().getVisibleMinimum();
            final double maxX = args.ActualXAxis.getScale().getVisibleMaximum();

            // Any other border style leads to drawFilledPath below instead of a separate top
            // border.
            final boolean drawBorders = series.getAttribute(BORDER_STYLE) == ChartBorderStyle.Simple;

            // find first visible item
            from = getVisibleFrom(points, minX, maxX, from, till);
            // find last visible item
            till = getVisibleTo(points, minX, maxX, from, till);

            // add one point at the begin and one point to the end to complete shape of path.
            from = Math.max(from - 1, 0);
            // One extra point past each visible end lets the curve run off the edge of the view
            // instead of stopping at the last visible point; the clamps keep both indices inside
            // the list.
            till = Math.min(till + 1, points.size() - 1);

            final PointF outPoint = new PointF();
            // we normalize all X and Y values into the float array of points
            int idx = 0;
            // Two floats per point, x then y, which is the layout createSpline expects.
            final float[] frame = new float[(till - from + 1) * 2];

            for (int i = from; i <= till; i++) {
                final ChartPoint point = points.get(i);
                args.getPoint(point.getX(), point.getY(index), outPoint);

                frame[idx++] = outPoint.x;
                frame[idx++] = outPoint.y;
            }

            final Path frameLine = createSpline(frame);
            Path topBorder = null;

            if (drawBorders) { // draw borders
                // The copy is taken before the closing lines are added, so the border follows only
                // the curve.
                topBorder = new Path(frameLine);
            }

            // close shape of the path to be closed line of the shape
            // add two lines to the spline path - one at the end and one at start.
            args.getPoint(points.get(till).getX(), args.ActualYAxis.getOrigin(), outPoint);
            // Drops from the last point's X down to the origin, then runs back to the first
            // point's X at the origin; close then joins that corner to the curve's start.
            frameLine.lineTo(outPoint.x, outPoint.y);

            args.getPoint(points.get(from).getX(), args.ActualYAxis.getOrigin(), outPoint);
            frameLine.lineTo(outPoint.x, outPoint.y);

            frameLine.close();

            m_renderHelper.begin(args);

            // Without a separate border the closed shape is handed over whole; with one, the fill
            // and the curve's stroke are drawn separately.
            if (topBorder == null) {
                m_renderHelper.drawFilledPath(frameLine, series);
            } else {
                m_renderHelper.fillPath(frameLine, series);
                m_renderHelper.drawBorder(topBorder, series);
            }

            m_renderHelper.finish();
        }
    }
}
