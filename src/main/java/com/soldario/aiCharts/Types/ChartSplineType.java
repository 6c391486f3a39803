/*
 * Draws a series as a smooth stroked curve through its Y values, and supplies createSpline for
 * subclasses to reuse. draw trims points to the visible X window plus one neighbour on each side
 * and turns them into screen coordinates. When regions are enabled it records a circular hit
 * region around each point, then strokes the curve built from the coordinates. createSpline turns
 * a flat x/y array into cubic Bezier segments whose control points come from neighbouring points.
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
 * The spline chart.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public class ChartSplineType extends ChartType {

    /**
     * Defines the size of the hit-area (invisible part of the line used to capture tap).
     */
    public final static ChartCustomAttribute<Integer> HIT_RADIUS = ChartLineType.HIT_RADIUS;

    // Protected and not final so subclasses such as the spline area type draw with the same
    // helper.
    protected RenderHelper m_renderHelper = new RenderHelper();

    /**
     * Build cubic spline for the specified points
     *
     * @param frame points array.
     * @return path of cubic spline
     */
    protected static Path createSpline(final float[] frame) {
        // frame holds x/y pairs, so we go through it with i * 2
        final int numberOfPoints = frame.length / 2;
        // build spline rendering using cubic path
        final Path curve = new Path();
        // moveTo to start point of line
        curve.moveTo(frame[0], frame[1]);
        // now run cubic curves for remaining points
        for (int i = 1, till = numberOfPoints - 1; i <= till; i++) {
            // Each segment runs from point i-1 to point i; start and end index their x values,
            // with y in the next slot. With a single point the loop is skipped and the path is a
            // bare moveTo.
            int start = (i - 1) * 2; // reference to starting  point
            int end = i * 2; // reference to ending point of segment

            // The tangent at a point is one sixth of the vector from its previous to its next
            // neighbour, the Catmull-Rom to Bezier rule. The first segment has no point before
            // start, so start stands in; the last has none after end, so end stands in, which
            // makes those end tangents one-sided.
            int previous = i == 1 ? start : (end - 4); // reference to coefficient point
            int next = i == till ? end : (end + 2); // reference to coefficient point

            // For points (0,0), (10,10), (20,0) on the first segment, previous is start and next
            // is (20,0). That gives cp1 = (10/6, 10/6), about (1.67, 1.67), and cp2 = (60/6 -
            // 20/6, 60/6 - 0), about (6.67, 10).
            final float cp1x = (1.0f / 6) * (((6.0f) * frame[start + 0]) + (frame[end + 0] - frame[previous + 0]));
            final float cp1y = (1.0f / 6) * (((6.0f) * frame[start + 1]) + (frame[end + 1] - frame[previous + 1]));

            final float cp2x = (1.0f / 6) * (((6.0f) * frame[end + 0]) - (frame[next + 0] - frame[start + 0]));
            final float cp2y = (1.0f / 6) * (((6.0f) * frame[end + 1]) - (frame[next + 1] - frame[start + 1]));

            curve.cubicTo(cp1x, cp1y, cp2x, cp2y, frame[end + 0], frame[end + 1]);
        }
        // return path.
        return curve;
    }

    @Override
    protected void drawIcon(final Canvas canvas, final Rect bounds, final ChartPointAttributes point) {
        drawIconInternal(canvas, bounds, point, m_iconPaint, false);
    }

    @Override
    public void draw(final ChartRenderArgs args) {
        final ChartSeries series = args.Series;
        final int index = series.getPointDeclaration().YValueIndex;
        final List<ChartPoint> points = series.getPointsCache();

        // if nothing to draw - just skip
        if (points.size() > 0) {
            // Radius of each tap circle around a point, in the same units as the screen
            // coordinates; it is read once per draw.
            int hitRadius = series.getAttribute(HIT_RADIUS);
            Path hitPath = new Path();

            int from = 0;
            int till = points.size() - 1;

            final double minX = args.ActualXAxis.getScale().getVisibleMinimum();
            final double maxX = args.ActualXAxis.getScale().getVisibleMaximum();

            // find first visible item
            from = getVisibleFrom(points, minX, maxX, from, till);
            // find last visible item
            till = getVisibleTo(points, minX, maxX, from, till);

            // add one point at the begin and one point to the end to complete shape of path.
            from = Math.max(from - 1, 0);
            // The neighbour on each side keeps the curve's shape at the edges, since createSpline
            // uses adjacent points for tangents; the clamps stop at the list ends.
            till = Math.min(till + 1, points.size() - 1);

            final PointF outPoint = new PointF();
            int idx = 0;
            final float[] frame = new float[(till - from + 1) * 2];

            // normalize values and calculate coordinates
            for (int i = from; i <= till; i++) {
                final ChartPoint point = points.get(i);
                args.getPoint(point.getX(), point.getY(index), outPoint);

                frame[idx++] = outPoint.x;
                frame[idx++] = outPoint.y;

                if (args.IsRegionEnabled) {
                    // hitPath is reused, so reset clears the previous circle before the next one
                    // is added; the extra neighbours outside the view get regions too.
                    hitPath.reset();
                    hitPath.addCircle(outPoint.x, outPoint.y, hitRadius, Path.Direction.CW);
                    hitPath.close();
                    args.addRegion(hitPath, args.Bounds, point);
                }
            }

            m_renderHelper.begin(args);
            // The curve is only stroked, since drawPath is used rather than drawFilledPath.
            m_renderHelper.drawPath(createSpline(frame), series);
            m_renderHelper.finish();
        }
    }
}
