/*
 * Draws a band between each point's low and high values as one filled polygon per series.
 * getRequiredUsages makes the series declare LowValue and HighValue columns, and getYRange spans
 * both so the axis fits the whole band. draw first trims the points to the visible X window. It
 * then converts each point's low and high values to screen coordinates and walks the low edge
 * forward and the high edge back. Finally it registers the polygon as one hit region and fills it
 * through the RenderHelper field.
 */
package com.soldario.aiCharts.Types;

import android.graphics.Path;
import android.graphics.PointF;

import com.soldario.aiCharts.Base.ChartPoint;
import com.soldario.aiCharts.Base.ChartPointDeclaration;
import com.soldario.aiCharts.Base.ChartRenderArgs;
import com.soldario.aiCharts.Base.ChartSeries;
import com.soldario.aiCharts.Base.ChartType;
import com.soldario.aiCharts.Base.DoubleRange;

import java.util.List;

/**
 * The range area chart.
 */
@SuppressWarnings("WeakerAccess")
public class ChartRangeAreaType extends ChartType {

    private final RenderHelper m_renderHelper = new RenderHelper();

    @Override
    public ChartPointDeclaration.Usage[] getRequiredUsages() {
        // Both usages are required because draw reads every point at LowValueIndex and at
        // HighValueIndex.
        return new ChartPointDeclaration.Usage[]{
                ChartPointDeclaration.Usage.LowValue,
                ChartPointDeclaration.Usage.HighValue
        };
    }

    @Override
    public boolean isSideBySide() {
        return true;
    }

    @Override
    public DoubleRange getYRange(final ChartSeries series) {
        final ChartPointDeclaration pointDeclaration = series.getPointDeclaration();

        return computeYRange(this, series, pointDeclaration.LowValueIndex, pointDeclaration.HighValueIndex);
    }

    @Override
    public void draw(final ChartRenderArgs args) {
        int lowIdx;
        int highIdx;
        ChartPoint point;
        final List<ChartPoint> points = args.Series.getPointsCache();
        if (points.size() > 1) { // we need at least two points to draw the area.
            lowIdx = args.Series.getPointDeclaration().LowValueIndex;
            highIdx = args.Series.getPointDeclaration().HighValueIndex;

            int from = 0;
            int till = points.size() - 1;

            double minX = args.ActualXAxis.getScale().getVisibleMinimum();
            double maxX = args.ActualXAxis.getScale().getVisibleMaximum();

            // getVisibleFrom must run first because getVisibleTo takes the narrowed from as its
            // starting index.
            from = getVisibleFrom(points, minX, maxX, from, till);
            till = getVisibleTo(points, minX, maxX, from, till);

            final PointF outPoint = new PointF();
            // we normalize low and high X and Y values of each point into the float array
            // of coordinates (four floats per point).
            final float[] areaPoints = new float[(till - from + 1) * 4];
            int idx = 0;

            for (int i = from; i <= till; i++) {
                point = points.get(i);

                // normalize the low coordinate first
                args.getPoint(point.getX(), point.getY(lowIdx), outPoint);
                areaPoints[idx++] = outPoint.x; // Low.X
                areaPoints[idx++] = outPoint.y; // Low.Y

                args.getPoint(point.getX(), point.getY(highIdx), outPoint);
                areaPoints[idx++] = outPoint.x; // High.X
                areaPoints[idx++] = outPoint.y; // High.Y
            }

            final Path path = new Path();
            // connect low
            path.moveTo(areaPoints[0], areaPoints[1]);
            // Each point takes four floats, so point i's low corner sits at i*4 and i*4+1; with
            // two visible points the array holds eight floats and the low edge is one line from
            // index 0 to index 4.
            for (int i = 1, count = areaPoints.length / 4; i < count; i++)
                path.lineTo(areaPoints[i * 4], areaPoints[(i * 4) + 1]);

            // connect high in opposite direction
            for (int i = (areaPoints.length / 4) - 1; i >= 0; i--)
                path.lineTo(areaPoints[(i * 4) + 2], areaPoints[(i * 4) + 3]);

            // Closing joins the first point's high corner back to its low corner; for points A and
            // B the outline runs A.low, B.low, B.high, A.high, A.low.
            path.close();

            if (args.IsRegionEnabled) {
                // The whole band is a single region tied to the series rather than to a point,
                // with the chart bounds as its box.
                args.addRegion(path, args.Bounds, args.Series);
            }

            // begin and finish bracket the drawing call on a helper that is reused on every draw.
            m_renderHelper.begin(args);
            m_renderHelper.drawFilledPath(path, args.Series);
            m_renderHelper.finish();
        }
    }
}
