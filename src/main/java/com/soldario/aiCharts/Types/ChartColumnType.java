/*
 * Draws each point as a bar in the slot that side-by-side layout gives this series, from the
 * origin of the value axis up (or down) to the point's value. Points are trimmed to the visible X
 * window plus one neighbour on each side, and only bars that overlap the visible area are
 * painted. getMarkerPoint puts a point's marker at the foot of the bar, its middle or its end,
 * according to MARKER_ALIGN. Subclasses change where a bar starts and ends through getLow and
 * getHigh.
 */
package com.soldario.aiCharts.Types;

import android.graphics.PointF;
import android.graphics.RectF;

import com.soldario.aiCharts.Base.ChartCustomAttribute;
import com.soldario.aiCharts.Base.ChartPoint;
import com.soldario.aiCharts.Base.ChartRenderArgs;
import com.soldario.aiCharts.Base.ChartType;
import com.soldario.aiCharts.Base.DoubleRange;
import com.soldario.aiCharts.Enums.Alignment;

import java.util.List;

/**
 * The column chart.
 */
@SuppressWarnings("WeakerAccess")
public class ChartColumnType extends ChartType {

    /**
     * Defines the position of the marker on the bar: Near at its foot, Center in its middle, Far at
     * its end.
     */
    public final static ChartCustomAttribute<Alignment> MARKER_ALIGN = ChartCustomAttribute.register("markeralign", ChartColumnType.class, Alignment.class, Alignment.Center);

    private final RenderHelper m_renderHelper = new RenderHelper();

    @Override
    public boolean isSideBySide() {
        return true;
    }

    @Override
    public boolean isOriginDependent() {
        return true;
    }

    @Override
    public void draw(final ChartRenderArgs args) {
        final List<ChartPoint> points = args.Series.getPointsCache();
        final int index = args.Series.getPointDeclaration().YValueIndex;
        final DoubleRange sbsInfo = args.getSideBySideOffset();

        final double minX = args.ActualXAxis.getScale().getVisibleMinimum();
        final double maxX = args.ActualXAxis.getScale().getVisibleMaximum();

        int from = getVisibleFrom(points, minX, maxX, 0, points.size() - 1);
        int till = getVisibleTo(points, minX, maxX, from, points.size() - 1);

        // a bar next to the window may still reach into it
        from = Math.max(from - 1, 0);
        till = Math.min(till + 1, points.size() - 1);

        final RectF rect = new RectF();

        m_renderHelper.begin(args);
        for (int i = from; i <= till; i++) {
            final ChartPoint point = points.get(i);

            args.getRect(point.getX() + sbsInfo.Minimum, getLow(args, point, index), point.getX() + sbsInfo.Maximum, getHigh(args, point, index), rect);

            if (args.IsRegionEnabled) {
                args.addRegion(rect, point);
            }

            if (args.isVisible(rect.left, rect.top, rect.right, rect.bottom)) {
                m_renderHelper.drawRect(rect, point);
            }
        }
        m_renderHelper.finish();
    }

    @Override
    protected void getMarkerPoint(final ChartRenderArgs args, final ChartPoint point, final int yIndex, final PointF result) {
        double yPoint = 0d;

        switch (point.getAttribute(MARKER_ALIGN)) {
            case Near:
                yPoint = getLow(args, point, yIndex);
                break;
            case Center:
                yPoint = 0.5 * (getLow(args, point, yIndex) + getHigh(args, point, yIndex));
                break;
            case Far:
                yPoint = getHigh(args, point, yIndex);
                break;
        }

        args.getPoint(point.getX() + args.getSideBySideOffset().center(), yPoint, result);
    }

    /**
     * Gets the value where the bar of the point starts: the origin of the value axis.
     */
    protected double getLow(final ChartRenderArgs args, final ChartPoint point, final int yIndex) {
        return args.ActualYAxis.getOrigin();
    }

    /**
     * Gets the value where the bar of the point ends: its value.
     */
    protected double getHigh(final ChartRenderArgs args, final ChartPoint point, final int yIndex) {
        return point.getY(yIndex);
    }
}
