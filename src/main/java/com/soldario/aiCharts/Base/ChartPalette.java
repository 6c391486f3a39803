package com.soldario.aiCharts.Base;

import android.graphics.Color;

/**
 * A list of colors handed out to the series which have no color of their own.
 */
final class ChartPalette {
	/** Red, orange, yellow, green, blue, indigo and violet. */
	static final ChartPalette Rainbow = new ChartPalette(new int[] { Color.rgb(0xE5, 0x39, 0x35), Color.rgb(0xFB, 0x8C, 0x00),
			Color.rgb(0xFD, 0xD8, 0x35), Color.rgb(0x43, 0xA0, 0x47), Color.rgb(0x1E, 0x88, 0xE5), Color.rgb(0x39, 0x49, 0xAB),
			Color.rgb(0x8E, 0x24, 0xAA) });

	private final int[] m_colors;

	private ChartPalette(final int[] colors) {
		m_colors = colors;
	}

	/**
	 * Gets the color at the index, starting again from the first color past the last one; with 7
	 * colors, index 8 gives the second color. A negative index (a series not in the list) counts
	 * back from the end.
	 */
	int getWrappedColor(final int index) {
		final int length = m_colors.length;
		return m_colors[((index % length) + length) % length];
	}
}
