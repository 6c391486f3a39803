/*
 * Fills the area between straight lines through the series' Y values and the origin of the value
 * axis. Points are trimmed to the visible X window plus one neighbour on each side. With
 * BORDER_STYLE Simple only the top line is stroked in the border color; with All the whole outline
 * is.
 */
package com.soldario.aiCharts.Types;

import android.graphics.Path;
import android.graphics.PointF;

import com.soldario.aiCharts.Base.ChartCustomAttribute;
import com.soldario.aiCharts.Base.ChartPoint;
import com.soldario.aiCharts.Base.ChartRenderArgs;
import com.soldario.aiCharts.Base.ChartSeries;
import com.soldario.aiCharts.Base.ChartType;
import com.soldario.aiCharts.Enums.ChartBorderStyle;

import java.util.List;

/**
 * The area chart.
 */
@SuppressWarnings("WeakerAccess")
public class ChartAreaType extends ChartType {

    /**
     * Defines the style of the line-border at top of the shape.
     */
    public final static ChartCustomAttribute<ChartBorderStyle> BORDER_STYLE = ChartCustomAttribute.register("borderstyle", ChartAreaType.class, ChartBorderStyle.class, ChartBorderStyle.All);

    private final RenderHelper m_renderHelper = new RenderHelper();

    @Override
    public boolean isOriginDependent() {
        return true;
    }

    @Override
    public void draw(final ChartRenderArgs args) {
        final ChartSeries series = args.Series;
        final List<ChartPoint> points = series.getPointsCache();

        if (points.size() == 0) {
            return;
        }

        final int index = series.getPointDeclaration().YValueIndex;
        final double minX = args.ActualXAxis.getScale().getVisibleMinimum();
        final double maxX = args.ActualXAxis.getScale().getVisibleMaximum();

        int from = getVisibleFrom(points, minX, maxX, 0, points.size() - 1);
        int till = getVisibleTo(points, minX, maxX, from, points.size() - 1);

        from = Math.max(from - 1, 0);
        till = Math.min(till + 1, points.size() - 1);

        final PointF outPoint = new PointF();
        final Path topLine = new Path();

        for (int i = from; i <= till; i++) {
            final ChartPoint point = points.get(i);
            args.getPoint(point.getX(), point.getY(index), outPoint);

            if (i == from) {
                topLine.moveTo(outPoint.x, outPoint.y);
            } else {
                topLine.lineTo(outPoint.x, outPoint.y);
            }
        }

        // down to the origin at the last point, back at the origin to the first, and closed
        final Path shape = new Path(topLine);
        args.getPoint(points.get(till).getX(), args.ActualYAxis.getOrigin(), outPoint);
        shape.lineTo(outPoint.x, outPoint.y);
        args.getPoint(points.get(from).getX(), args.ActualYAxis.getOrigin(), outPoint);
        shape.lineTo(outPoint.x, outPoint.y);
        shape.close();

        if (args.IsRegionEnabled) {
            args.addRegion(shape, args.Bounds, series);
        }

        m_renderHelper.begin(args);
        if (series.getAttribute(BORDER_STYLE) == ChartBorderStyle.Simple) {
            m_renderHelper.fillPath(shape, series);
            m_renderHelper.drawBorder(topLine, series);
        } else {
            m_renderHelper.drawFilledPath(shape, series);
        }
        m_renderHelper.finish();
    }
}
