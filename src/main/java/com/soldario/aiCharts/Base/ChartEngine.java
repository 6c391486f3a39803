package com.soldario.aiCharts.Base;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.View;

import com.soldario.aiCharts.Annotations.ChartAnnotation;

import java.util.ArrayList;
import java.util.List;

/**
 * The chart: holds the areas, series, legends and annotations, attaches them to itself, tells its
 * listeners about changes, and lays out and draws everything on a canvas.
 */
public class ChartEngine {
	/** Notification: the series collection has changed. */
	private static final int NOTIFY_SERIES = 0x10;
	/** Notification: the area collection has changed, so every area looks for its series again. */
	private static final int NOTIFY_AREAS = 0x40;
	/** Notification: the annotation list has changed. */
	private static final int NOTIFY_ANNOTATIONS = 0x200;

	/** The view redrawn on each invalidation; may be null. */
	private final View m_view;
	/** Areas. */
	private final ChartNamedCollection<ChartArea> m_areas;
	/** Series. */
	private final ChartNamedCollection<ChartSeries> m_series;
	/** Legends. */
	private final ChartNamedCollection<ChartLegend> m_legends;
	/** Annotations, drawn on top of everything. */
	private final ChartCollection<ChartAnnotation> m_annotations;
	/** Notification listeners. */
	private final ArrayList<INotificationListener> m_listeners = new ArrayList<INotificationListener>();
	/** Bounds of the last draw. */
	private final Rect m_bounds = new Rect();
	/** <code>True</code> while drawing; redraw requests are dropped then. */
	private boolean m_drawing = false;

	/**
	 * Callback of the drawables used by points and series: a drawable that changes redraws the chart.
	 */
	final Drawable.Callback DrawableCallback = new Drawable.Callback() {
		@Override
		public void invalidateDrawable(final Drawable who) {
			redraw();
		}

		@Override
		public void scheduleDrawable(final Drawable who, final Runnable what, final long when) {
			if (m_view != null) {
				m_view.postDelayed(what, when - SystemClock.uptimeMillis());
			}
		}

		@Override
		public void unscheduleDrawable(final Drawable who, final Runnable what) {
			if (m_view != null) {
				m_view.removeCallbacks(what);
			}
		}
	};

	/**
	 * Initializes a new instance of the {@link ChartEngine} class.
	 * 
	 * @param view
	 *            the view that shows the chart, redrawn on each change; null when the chart is only
	 *            drawn on demand.
	 */
	public ChartEngine(final View view) {
		m_view = view;

		m_areas = new ChartNamedCollection<ChartArea>(new ChartCollection.IChangeListener<ChartArea>() {
			@Override
			public void onChanged(final ChartArea added, final ChartArea removed, final int location) {
				if (removed != null) {
					removed.setChart(null);
				}
				if (added != null) {
					added.setChart(ChartEngine.this);
				}
				invalidate(NOTIFY_AREAS);
			}
		});

		m_series = new ChartNamedCollection<ChartSeries>(new ChartCollection.IChangeListener<ChartSeries>() {
			@Override
			public void onChanged(final ChartSeries added, final ChartSeries removed, final int location) {
				if (removed != null) {
					removed.setChart(null);
				}
				if (added != null) {
					added.setChart(ChartEngine.this);
				}
				invalidate(NOTIFY_SERIES);
			}
		});

		m_legends = new ChartNamedCollection<ChartLegend>(new ChartCollection.IChangeListener<ChartLegend>() {
			@Override
			public void onChanged(final ChartLegend added, final ChartLegend removed, final int location) {
				if (removed != null) {
					removed.setChart(null);
				}
				if (added != null) {
					added.setChart(ChartEngine.this);
				}
				invalidate(ChartArea.FLAG_RELAYOUT);
			}
		});

		m_annotations = new ChartCollection<ChartAnnotation>(new ChartCollection.IChangeListener<ChartAnnotation>() {
			@Override
			public void onChanged(final ChartAnnotation added, final ChartAnnotation removed, final int location) {
				invalidate(NOTIFY_ANNOTATIONS);
			}
		});
	}

	/**
	 * Gets the areas.
	 */
	public ChartNamedCollection<ChartArea> getAreas() {
		return m_areas;
	}

	/**
	 * Gets the series.
	 */
	public ChartNamedCollection<ChartSeries> getSeries() {
		return m_series;
	}

	/**
	 * Gets the legends.
	 */
	public ChartNamedCollection<ChartLegend> getLegends() {
		return m_legends;
	}

	/**
	 * Gets the annotations.
	 */
	public List<ChartAnnotation> getAnnotations() {
		return m_annotations;
	}

	/**
	 * Gets the bounds of the chart, as given to the last draw.
	 */
	public Rect getBounds() {
		return m_bounds;
	}

	/**
	 * Indicates whether the series are drawn anti-aliased; they always are.
	 */
	public boolean getAntiAlias() {
		return true;
	}

	/**
	 * Gets the palette of the series that have no color of their own.
	 */
	ChartPalette getPalette() {
		return ChartPalette.Rainbow;
	}

	/**
	 * Indicates whether the types collect tap regions while drawing. Nothing in the chart asks for
	 * them, so they are not collected.
	 */
	boolean isHitTestEnabled() {
		return false;
	}

	void addNotificationListener(final INotificationListener listener) {
		m_listeners.add(listener);
	}

	void removeNotificationListener(final INotificationListener listener) {
		m_listeners.remove(listener);
	}

	/**
	 * Tells every listener about a change and redraws the view.
	 * 
	 * @param mask
	 *            what has changed: 0 only a redraw, 1 a relayout, 0x10 the series collection, 0x20
	 *            the points of a series, 0x40 the area collection, 0x200 the annotations.
	 */
	void invalidate(final int mask) {
		// a copy, because listeners may subscribe or unsubscribe while notified
		final INotificationListener[] listeners = m_listeners.toArray(new INotificationListener[m_listeners.size()]);
		for (final INotificationListener listener : listeners) {
			listener.onNotify(mask);
		}

		redraw();
	}

	/**
	 * Lays out and draws the chart: legends in auto layout take their dock side first, the areas in
	 * auto layout share the rest (one above the other), then the areas, the legends and the
	 * annotations are drawn in that order.
	 * 
	 * @param canvas
	 *            the canvas.
	 * @param bounds
	 *            the bounds of the chart on the canvas.
	 */
	public void draw(final Canvas canvas, final Rect bounds) {
		m_drawing = true;
		try {
			m_bounds.set(bounds);

			final Rect rest = new Rect(bounds);

			for (int i = 0, len = m_legends.size(); i < len; ++i) {
				final ChartLegend legend = m_legends.get(i);
				if (legend.isVisible()) {
					layoutLegend(legend, rest);
				}
			}

			int autoAreas = 0;
			for (int i = 0, len = m_areas.size(); i < len; ++i) {
				if (m_areas.get(i).isAutoLayout()) {
					autoAreas++;
				}
			}

			final int height = rest.height();
			int index = 0;
			for (int i = 0, len = m_areas.size(); i < len; ++i) {
				final ChartArea area = m_areas.get(i);
				if (area.isAutoLayout()) {
					area.layout(new Rect(rest.left, rest.top + (height * index) / autoAreas, rest.right, rest.top + (height * (index + 1)) / autoAreas));
					index++;
				}
			}

			for (int i = 0, len = m_areas.size(); i < len; ++i) {
				m_areas.get(i).draw(canvas);
			}

			for (int i = 0, len = m_legends.size(); i < len; ++i) {
				final ChartLegend legend = m_legends.get(i);
				if (legend.isVisible()) {
					legend.draw(canvas);
				}
			}

			for (int i = 0, len = m_annotations.size(); i < len; ++i) {
				m_annotations.get(i).draw(canvas, this);
			}
		} finally {
			m_drawing = false;
		}
	}

	/**
	 * Measures and places a legend. A legend in auto layout takes a strip of its measured size on
	 * its dock side, which is cut from rest; any other legend stays within its own bounds.
	 */
	private static void layoutLegend(final ChartLegend legend, final Rect rest) {
		if (!legend.isAutoLayout()) {
			final Rect own = new Rect(legend.getBounds());
			legend.measure(new Point(own.width(), own.height()));
			legend.layout(own);
			return;
		}

		final Point size = new Point(rest.width(), rest.height());
		legend.measure(size);

		final Rect slot = new Rect(rest);
		switch (legend.getDock()) {
			case Left:
				slot.right = slot.left + size.x;
				rest.left = slot.right;
				break;
			case Right:
				slot.left = slot.right - size.x;
				rest.right = slot.left;
				break;
			case Top:
				slot.bottom = slot.top + size.y;
				rest.top = slot.bottom;
				break;
			case Bottom:
				slot.top = slot.bottom - size.y;
				rest.bottom = slot.top;
				break;
		}

		legend.layout(slot);
	}

	/**
	 * Redraws the view, unless the chart is being drawn right now.
	 */
	private void redraw() {
		if (m_view != null && !m_drawing) {
			m_view.invalidate();
		}
	}
}
