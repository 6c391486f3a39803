/*
 * Draws each point as a bar spanning its low and high values, placed in the slot that side-by-side
 * layout gives this series. draw trims points to the visible X window and builds each bar's
 * rectangle from the slot offsets and the two values. It records a hit region per point and paints
 * only bars that overlap the visible area. getMarkerPoint puts a point's marker at the low end,
 * the midpoint or the high end according to MARKER_ALIGN.
 */
package com.soldario.aiCharts.Types;

import android.graphics.PointF;
import android.graphics.RectF;

import com.soldario.aiCharts.Base.ChartCustomAttribute;
import com.soldario.aiCharts.Base.ChartPoint;
import com.soldario.aiCharts.Base.ChartPointDeclaration;
import com.soldario.aiCharts.Base.ChartRenderArgs;
import com.soldario.aiCharts.Base.ChartSeries;
import com.soldario.aiCharts.Base.ChartType;
import com.soldario.aiCharts.Base.DoubleRange;
import com.soldario.aiCharts.Enums.Alignment;

import java.util.List;

/**
 * The range column chart.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class ChartRangeColumnType extends ChartType {

    /**
     * Defines the position of the marker regarding values Low/High.
     */
    public final static ChartCustomAttribute<Alignment> MARKER_ALIGN = ChartColumnType.MARKER_ALIGN;

    private final RenderHelper m_renderHelper = new RenderHelper();

    @Override
    public ChartPointDeclaration.Usage[] getRequiredUsages() {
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
        // Minimum and Maximum are offsets added to a point's X to give the left and right edges of
        // its bar, so series sharing an X value sit next to each other.
        final DoubleRange sbsInfo = args.getSideBySideOffset();

        final List<ChartPoint> points = args.Series.getPointsCache();

        final int indexOfLow = args.Series.getPointDeclaration().LowValueIndex;
        final int indexOfHigh = args.Series.getPointDeclaration().HighValueIndex;

        int from = 0;
        int till = points.size() - 1;

        double minX = args.ActualXAxis.getScale().getVisibleMinimum();
        double maxX = args.ActualXAxis.getScale().getVisibleMaximum();

        from = getVisibleFrom(points, minX, maxX, from, till);
        till = getVisibleTo(points, minX, maxX, from, till);

        final RectF rect = new RectF();
        for (int index = from; index <= till; index++) {
            final ChartPoint point = points.get(index);

            // Low and high go in as the two Y corners; which one lands on top on screen depends on
            // the axis, hence the sort that follows.
            args.getRect(
                    point.getX() + sbsInfo.Minimum, point.getY(indexOfLow),
                    point.getX() + sbsInfo.Maximum, point.getY(indexOfHigh), rect);

            // RectF.sort swaps edges so that left <= right and top <= bottom, which the region and
            // the visibility test rely on; a point whose high is below its low still yields a
            // proper bar.
            rect.sort();

            // The region is added even when the bar is off screen; only the painting is skipped.
            if (args.IsRegionEnabled) {
                args.addRegion(rect, point);
            }

            if (args.isVisible(rect.left, rect.top, rect.right, rect.bottom)) {
                m_renderHelper.begin(args);
                m_renderHelper.drawRect(rect, point);
                m_renderHelper.finish();
            }
        }
    }

    @Override
    protected void getMarkerPoint(ChartRenderArgs args, ChartPoint point, int notUsed, PointF result) {
        final int indexOfLow = args.Series.getPointDeclaration().LowValueIndex;
        final int indexOfHigh = args.Series.getPointDeclaration().HighValueIndex;

        double xPoint = point.getX();
        double yPoint = 0d;

        // With low 4 and high 10, Near gives 4, Center gives 7 and Far gives 10; a value matching
        // no case leaves Y at 0.
        switch (point.getAttribute(MARKER_ALIGN)) {
            case Near:
                yPoint = point.getY(indexOfLow);
                break;
            case Center:
                yPoint = 0.5 * (point.getY(indexOfLow) + point.getY(indexOfHigh));
                break;
            case Far:
                yPoint = point.getY(indexOfHigh);
                break;
        }

        // This class returns true, so the marker moves from the bare X to the centre of this
        // series' slot; a subclass that returns false keeps the bare X.
        if (isSideBySide()) {
            final DoubleRange sbsInfo = args.getSideBySideOffset();

            xPoint += sbsInfo.center();
        }

        args.getPoint(xPoint, yPoint, result);
    }
}
