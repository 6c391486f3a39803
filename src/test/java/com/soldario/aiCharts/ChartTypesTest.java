package com.soldario.aiCharts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.view.View;

import com.soldario.aiCharts.Annotations.ChartAnnotationPosition;
import com.soldario.aiCharts.Annotations.ChartDrawableAnnotation;
import com.soldario.aiCharts.Base.ChartArea;
import com.soldario.aiCharts.Base.ChartAxisStripLine;
import com.soldario.aiCharts.Base.ChartEngine;
import com.soldario.aiCharts.Base.ChartLegend;
import com.soldario.aiCharts.Base.ChartSeries;
import com.soldario.aiCharts.Base.ChartTransform;
import com.soldario.aiCharts.Base.ChartType;
import com.soldario.aiCharts.Types.ChartAreaType;
import com.soldario.aiCharts.Types.ChartColumnType;
import com.soldario.aiCharts.Types.ChartLineType;
import com.soldario.aiCharts.Types.ChartRangeAreaType;
import com.soldario.aiCharts.Types.ChartRangeColumnType;
import com.soldario.aiCharts.Types.ChartRoseType;
import com.soldario.aiCharts.Types.ChartSplineAreaType;
import com.soldario.aiCharts.Types.ChartSplineType;
import com.soldario.aiCharts.Types.ChartStackedArea100Type;
import com.soldario.aiCharts.Types.ChartStackedAreaType;
import com.soldario.aiCharts.Types.ChartStackedBar100Type;
import com.soldario.aiCharts.Types.ChartStackedBarType;
import com.soldario.aiCharts.Types.ChartStackedColumn100Type;
import com.soldario.aiCharts.Types.ChartStackedColumnType;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Draws one series of each chart type on a bitmap and looks for the series color where its points
 * lie; then a legend, a strip line and an annotation around a column series. The chart needs no
 * part of the app, so a plain Application stands in for the app's own.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class ChartTypesTest {
	private static final int COLOR = 0xFF20A050;
	private static final int STRIP = 0xFF3050C0;
	private static final int PIN = 0xFFE020E0;
	private static final double[] VALUES = { 2, 6, 4, 5, 8 };

	@Test
	public void eachTypeDrawsItsSeriesWhereItsPointsLie() {
		final List<Class<? extends ChartType>> types = Arrays.asList(ChartLineType.class, ChartColumnType.class, ChartAreaType.class,
				ChartSplineType.class, ChartSplineAreaType.class, ChartStackedAreaType.class, ChartStackedArea100Type.class,
				ChartStackedColumnType.class, ChartStackedColumn100Type.class, ChartStackedBarType.class, ChartStackedBar100Type.class,
				ChartRangeAreaType.class, ChartRangeColumnType.class, ChartRoseType.class);
		final StringBuilder failures = new StringBuilder();

		for (final Class<? extends ChartType> typeClass : types) {
			final ChartView view = new ChartView(RuntimeEnvironment.getApplication());
			view.setPadding(10, 10, 10, 10);
			view.getAreas().add(new ChartArea("AREA"));
			final ChartSeries series = addSeries(view.getSeries(), typeClass);

			final Bitmap bitmap = blank();
			view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
			view.layout(0, 0, 400, 300);
			view.draw(new Canvas(bitmap));

			// lines pass through the points; filled shapes cover the value axis from the origin (or
			// the low value 0 of a range) to the point; 100% stacks of one series reach 100
			final ChartType type = series.getType();
			final boolean line = typeClass == ChartLineType.class || typeClass == ChartSplineType.class;
			final double origin = series.getActualYAxis().getOrigin();
			final ChartTransform transform = ChartTransform.create(series);
			final PointF at = new PointF();

			// the first and last points lie on the edge of the plot, so the inner ones are probed
			for (int x = 1; x < VALUES.length - 1; x++) {
				final double top = type.isStacked100() ? 100 : VALUES[x];
				transform.getPoint(x, line ? top : (origin + top) / 2, at);
				final int pixel = bitmap.getPixel(Math.round(at.x), Math.round(at.y));
				if (pixel != COLOR) {
					failures.append(String.format("%s: point %d at (%.0f, %.0f) is #%08X%n", typeClass.getSimpleName(), x, at.x, at.y, pixel));
				}
			}
			if (bitmap.getPixel(2, 2) != Color.BLACK) {
				failures.append(typeClass.getSimpleName()).append(": drawn outside the chart bounds\n");
			}
		}

		assertEquals("", failures.toString());
	}

	@Test
	public void legendStripLineAndAnnotationAreDrawn() {
		final ChartEngine engine = new ChartEngine(null);
		final ChartArea area = new ChartArea("AREA");
		engine.getAreas().add(area);
		addSeries(engine.getSeries(), ChartColumnType.class).setName("S");

		final ChartLegend legend = new ChartLegend();
		engine.getLegends().add(legend);

		// a band from 0 to 1 along the Y axis, under the columns
		final ChartAxisStripLine strip = new ChartAxisStripLine();
		strip.setStart(0);
		strip.setEnd(1);
		strip.setColor(STRIP);
		area.getDefaultYAxis().getStripLines().add(strip);

		final ShapeDrawable pin = new ShapeDrawable();
		pin.getPaint().setColor(PIN);
		pin.setIntrinsicWidth(12);
		pin.setIntrinsicHeight(12);
		final ChartDrawableAnnotation annotation = new ChartDrawableAnnotation(pin, "pin");
		annotation.setPosition(ChartAnnotationPosition.relativeToSeries("S", 2));
		engine.getAnnotations().add(annotation);

		final Bitmap bitmap = blank();
		engine.draw(new Canvas(bitmap), new Rect(10, 10, 390, 290));

		// the legend docks at the bottom, under the area, and shows the series color in its icons
		final Rect legendBounds = legend.getBounds();
		assertTrue("legend " + legendBounds + " under area " + area.getBounds(), legendBounds.height() > 0 && area.getBounds().bottom <= legendBounds.top);
		assertTrue("series color in the legend", contains(bitmap, legendBounds, COLOR));

		final ChartTransform transform = ChartTransform.create(area);
		final PointF at = new PointF();
		// between the first two columns, inside the band
		transform.getPoint(0.5, 0.5, at);
		assertEquals(String.format("#%08X", STRIP), String.format("#%08X", bitmap.getPixel(Math.round(at.x), Math.round(at.y))));
		// the annotation sits on point 2
		transform.getPoint(2, VALUES[2], at);
		assertEquals(String.format("#%08X", PIN), String.format("#%08X", bitmap.getPixel(Math.round(at.x), Math.round(at.y))));
	}

	private static ChartSeries addSeries(final List<ChartSeries> seriesList, final Class<? extends ChartType> typeClass) {
		final ChartSeries series = new ChartSeries("", typeClass);
		series.setBackColor(COLOR);
		series.setLineWidth(6);
		seriesList.add(series);

		for (int x = 0; x < VALUES.length; x++) {
			assertNotNull(series.getPoints().addXY(x, VALUES[x]));
		}

		return series;
	}

	private static Bitmap blank() {
		final Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLACK);
		return bitmap;
	}

	private static boolean contains(final Bitmap bitmap, final Rect rect, final int color) {
		for (int y = Math.max(rect.top, 0); y < Math.min(rect.bottom, bitmap.getHeight()); y++) {
			for (int x = Math.max(rect.left, 0); x < Math.min(rect.right, bitmap.getWidth()); x++) {
				if (bitmap.getPixel(x, y) == color) {
					return true;
				}
			}
		}
		return false;
	}
}
