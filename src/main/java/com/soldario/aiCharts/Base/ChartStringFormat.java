package com.soldario.aiCharts.Base;

import java.text.MessageFormat;

/**
 * Label format of a point: a {@link MessageFormat} pattern where {0} is the X value, {1} the Y value
 * and {2} the label text; for example "{1,number,#.#}" gives 12.5 for the value 12.46.
 */
final class ChartStringFormat {
	/** The pattern. */
	final String Pattern;

	ChartStringFormat(final String pattern) {
		this.Pattern = pattern;
	}

	/**
	 * Formats the values of the attributes. Attributes that are not a point, such as a series, only
	 * have a label, so {0} and {1} come out empty for them.
	 */
	String toString(final ChartPointAttributes attributes) {
		if (attributes instanceof ChartPoint) {
			final ChartPoint point = (ChartPoint) attributes;
			final int index = point.getSeries().getPointDeclaration().YValueIndex;

			return MessageFormat.format(Pattern, point.getX(), point.getY(index), point.getLabel());
		}

		final MessageFormat format = new MessageFormat(Pattern);
		format.setFormatByArgumentIndex(0, null);
		format.setFormatByArgumentIndex(1, null);
		return format.format(new Object[] { "", "", attributes.getLabel() });
	}
}
