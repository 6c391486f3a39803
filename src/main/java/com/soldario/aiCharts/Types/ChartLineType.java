/*
 * Draws a series as straight lines from point to point, trimmed to the visible X window plus one
 * neighbour on each side. BREAK_MODE decides where the line is broken: in Auto mode at a point
 * whose Y value is NaN and across a gap in X wider than one and a half times the smallest step
 * (a missing point); in Manual mode only at a NaN point, which the caller adds to mark a break.
 * When regions are enabled, each point gets a tap circle of HIT_RADIUS.
 */
package com.soldario.aiCharts.Types;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;

import com.soldario.aiCharts.Base.ChartCustomAttribute;
import com.soldario.aiCharts.Base.ChartPoint;
import com.soldario.aiCharts.Base.ChartPointAttributes;
import com.soldario.aiCharts.Base.ChartRenderArgs;
import com.soldario.aiCharts.Base.ChartSeries;
import com.soldario.aiCharts.Base.ChartType;

import java.util.List;

/**
 * The line chart.
 */
@SuppressWarnings("WeakerAccess")
public class ChartLineType extends ChartType {

    /**
     * Where the line is broken.
     */
    public enum BreakMode {
        /** At NaN values and at gaps wider than the usual X step. */
        Auto,
        /** At NaN values only. */
        Manual
    }

    /**
     * Defines where the line is broken.
     */
    public final static ChartCustomAttribute<BreakMode> BREAK_MODE = ChartCustomAttribute.register("breakmode", ChartLineType.class, BreakMode.class, BreakMode.Auto);

    /**
     * Defines the size of the hit-area (invisible part of the line used to capture tap).
     */
    public final static ChartCustomAttribute<Integer> HIT_RADIUS = ChartCustomAttribute.register("hitradius", ChartLineType.class, Integer.class, 10);

    private final RenderHelper m_renderHelper = new RenderHelper();

    @Override
    protected void drawIcon(final Canvas canvas, final Rect bounds, final ChartPointAttributes point) {
        drawIconInternal(canvas, bounds, point, m_iconPaint, false);
    }

    @Override
    public void draw(final ChartRenderArgs args) {
        final ChartSeries series = args.Series;
        final int index = series.getPointDeclaration().YValueIndex;
        final List<ChartPoint> points = series.getPointsCache();

        if (points.size() == 0) {
            return;
        }

        final double minX = args.ActualXAxis.getScale().getVisibleMinimum();
        final double maxX = args.ActualXAxis.getScale().getVisibleMaximum();

        int from = getVisibleFrom(points, minX, maxX, 0, points.size() - 1);
        int till = getVisibleTo(points, minX, maxX, from, points.size() - 1);

        // one point more on each side, so the line runs on to the edge of the view
        from = Math.max(from - 1, 0);
        till = Math.min(till + 1, points.size() - 1);

        // the smallest X step; a gap wider than one and a half of it breaks an Auto line
        double step = Double.MAX_VALUE;
        if (series.getAttribute(BREAK_MODE) == BreakMode.Auto) {
            for (int i = from + 1; i <= till; i++) {
                final double distance = points.get(i).getX() - points.get(i - 1).getX();
                if (distance > 0 && distance < step) {
                    step = distance;
                }
            }
        }

        final int hitRadius = series.getAttribute(HIT_RADIUS);
        final Path hitPath = new Path();
        final Path path = new Path();
        final PointF outPoint = new PointF();
        boolean open = false;
        double previousX = 0;

        for (int i = from; i <= till; i++) {
            final ChartPoint point = points.get(i);
            final double y = point.getY(index);

            if (Double.isNaN(y)) {
                open = false;
                continue;
            }

            args.getPoint(point.getX(), y, outPoint);

            if (open && (point.getX() - previousX) <= 1.5 * step) {
                path.lineTo(outPoint.x, outPoint.y);
            } else {
                path.moveTo(outPoint.x, outPoint.y);
            }

            open = true;
            previousX = point.getX();

            if (args.IsRegionEnabled) {
                hitPath.reset();
                hitPath.addCircle(outPoint.x, outPoint.y, hitRadius, Path.Direction.CW);
                args.addRegion(hitPath, args.Bounds, point);
            }
        }

        m_renderHelper.begin(args);
        m_renderHelper.drawPath(path, series);
        m_renderHelper.finish();
    }
}
