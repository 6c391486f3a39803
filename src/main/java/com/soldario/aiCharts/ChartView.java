package com.soldario.aiCharts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import com.soldario.aiCharts.Base.ChartArea;
import com.soldario.aiCharts.Base.ChartEngine;
import com.soldario.aiCharts.Base.ChartNamedCollection;
import com.soldario.aiCharts.Base.ChartSeries;

/**
 * A view that shows a chart. The chart fills the view less its padding, and the view redraws
 * itself whenever the chart changes.
 */
public class ChartView extends View {
	/** The chart. */
	private final ChartEngine m_engine;
	/** Drawing bounds, reused on each draw. */
	private final Rect m_bounds = new Rect();

	/**
	 * Initializes a new instance of the {@link ChartView} class.
	 * 
	 * @param context
	 *            the context.
	 */
	public ChartView(final Context context) {
		super(context);
		m_engine = new ChartEngine(this);
	}

	/**
	 * Gets the areas of the chart.
	 */
	public ChartNamedCollection<ChartArea> getAreas() {
		return m_engine.getAreas();
	}

	/**
	 * Gets the series of the chart.
	 */
	public ChartNamedCollection<ChartSeries> getSeries() {
		return m_engine.getSeries();
	}

	@Override
	protected void onDraw(final Canvas canvas) {
		super.onDraw(canvas);

		m_bounds.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
		m_engine.draw(canvas, m_bounds);
	}
}
