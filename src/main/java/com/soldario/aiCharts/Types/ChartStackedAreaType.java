/*
 * Draws a series as a band on top of the series stacked below it. For each point,
 * args.getStackedValue with false gives the value at the top of this layer, and with true the
 * value at its bottom. The top edge is traced forward and the bottom edge backward to form one
 * closed polygon, which is filled through the RenderHelper. STACK_GROUP reuses the key object of
 * ChartType.INTERNAL_STACK_GROUP.
 */
package com.soldario.aiCharts.Types;

import android.graphics.Path;
import android.graphics.PointF;

import com.soldario.aiCharts.Base.ChartCustomAttribute;
import com.soldario.aiCharts.Base.ChartPoint;
import com.soldario.aiCharts.Base.ChartPointDeclaration;
import com.soldario.aiCharts.Base.ChartRenderArgs;
import com.soldario.aiCharts.Base.ChartSeries;
import com.soldario.aiCharts.Base.ChartType;

import java.util.List;

/**
 * The stacked area chart.
 */
@SuppressWarnings("WeakerAccess")
public class ChartStackedAreaType extends ChartType {

    /**
     * Defines the name of the group to stack the series in.
     */
    public final static ChartCustomAttribute<String> STACK_GROUP = ChartType.INTERNAL_STACK_GROUP;

    private final RenderHelper m_renderHelper = new RenderHelper();

    @Override
    public boolean isStacked() {
        return true;
    }

    @Override
    public boolean isOriginDependent() {
        return true;
    }

    @Override
    public void draw(final ChartRenderArgs args) {
        final ChartSeries series = args.Series;
        final ChartPointDeclaration pointDeclaration = series.getPointDeclaration();
        final List<ChartPoint> points = series.getPointsCache();
        final int indexValue = pointDeclaration.YValueIndex;

        if (points.size() > 1) { // we need minimum two points to render the stacked area
            final Path path = new Path();
            final PointF[] top = new PointF[points.size()];
            final PointF[] bottom = new PointF[points.size()];

            // fill low and high edges of the area
            for (int i = 0; i < points.size(); i++) {
                final ChartPoint point = points.get(i);

                // Both edges are stored in full before any path is built because the bottom edge
                // is walked in reverse.
                top[i] = args.getPoint(point.getX(), args.getStackedValue(point, indexValue, false));
                bottom[i] = args.getPoint(point.getX(), args.getStackedValue(point, indexValue, true));
            }

            // draw low edge
            path.moveTo(top[0].x, top[0].y);
            for (int j = 1; j < top.length; j++)
                path.lineTo(top[j].x, top[j].y);

            // draw high edge in back direction
            // need to close the path
            for (int j = top.length - 1; j > -1; j--)
                path.lineTo(bottom[j].x, bottom[j].y);

            // Closing joins the first point's bottom back to its top; for points A and B the
            // outline is A.top, B.top, B.bottom, A.bottom, A.top.
            path.close();

            m_renderHelper.begin(args);
            // No hit region is recorded for this type, unlike the range area type.
            m_renderHelper.drawFilledPath(path, series);
            m_renderHelper.finish();
        }
    }
}
