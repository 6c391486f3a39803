/*
 * Builds value labels for a chart's vertical axis. Until showLabels is called, it emits only a
 * blank label at the visible maximum. After that it adds a fixed "0" label plus evenly stepped
 * labels from the visible minimum up to the maximum. The number of steps comes from the leading
 * digits of the range, found by scale and detectCount, and ChartsAxisNumberFormat shortens the
 * text with K, M, B or T suffixes.
 */
package com.almeza.common.util;

import android.graphics.Paint;

import com.soldario.aiCharts.Base.ChartAxis;

import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;
import java.util.List;

public class WBLabelAdapterY implements ChartAxis.LabelsAdapter {
	private int fontSize;
	private int fontColor;
	private boolean showLabels = false;
	private Format formatter = new ChartsAxisNumberFormat();

	public WBLabelAdapterY(int fontSize, int fontColor) {
		this.fontSize = fontSize;
		this.fontColor = fontColor;
	}

	public void showLabels() {
		this.showLabels = true;
	}

	/**
	 * Preferred step counts, tried in order. The first that divides the scaled range wins,
	 * otherwise 2 is used.
	 */
	private static int[] div = { 4, 3, 2 };

	@Override
	public void updateLabels(ChartAxis axis, List<ChartAxis.Label> labels) {
		labels.clear();
		if (!showLabels) {
			addMaxLabel(labels, axis.getScale().getVisibleMaximum());
		} else {
			Logg.d(Logg.Developer.ANDREY, "visible min="
					+ axis.getScale().getVisibleMinimum());
			Logg.d(Logg.Developer.ANDREY, "visible max="
					+ axis.getScale().getVisibleMaximum());
			addZeroLabel(labels);
			double max = axis.getScale().getVisibleMaximum();
			double min = axis.getScale().getVisibleMinimum();
			double dRange = 0;
			// When the visible range crosses zero, the larger side's magnitude sets the step. For
			// min -30 and max 80, dRange is 80.
			if (max > 0 && min < 0) {
				dRange = Math.max(max, -min);
			} else {
				dRange = axis.getScale().getVisibleSize();
			}
			long lMax = Math.round(dRange);
			int count = detectCount(lMax);
			// With dRange 80, scale gives 16 and detectCount gives 4, so step is 20. From -30 the
			// labels are -30, -10, 10, 30, 50 and 70.
			double step = dRange / count;
			// Starts at the visible minimum, not at zero. The stepped labels only line up with the
			// "0" label when the minimum is a multiple of step.
			for (double current = axis.getScale().getVisibleMinimum(); current <= max; current += step) {
				ChartAxis.Label label = new ChartAxis.Label(formatter.format(current), current,
						3);
				Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
				paint.setTextSize(fontSize);
				paint.setColor(fontColor);
				label.setPaint(paint);
				labels.add(label);
				// A range of 0 gives step 0, which would never advance the loop, so it stops after
				// one label.
				if (step <= 0) {
					break;
				}
			}
		}
	}

	private void addZeroLabel(List<ChartAxis.Label> labels) {
		ChartAxis.Label label = new ChartAxis.Label("0", 0.0, 3);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(fontSize);
		paint.setColor(fontColor);
		label.setPaint(paint);
		labels.add(label);
	}

	private void addMaxLabel(List<ChartAxis.Label> labels, double maxinum) {
		ChartAxis.Label label = new ChartAxis.Label("", maxinum, 3);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(fontSize);
		paint.setColor(fontColor);
		label.setPaint(paint);
		labels.add(label);
	}

	private int detectCount(long lMax) {
		long lScaled = scale(lMax);
		int counter = 2;
		for (int i = 0; i < div.length; i++) {
			if (lScaled % div[i] == 0) {
				counter = div[i];
				return counter;
			}
		}
		return counter;
	}

	// reduces the value to a small number whose divisors decide the label count
	private long scale(long value) {
		long val = Math.abs(value);
		// 0 stays 0 and 1 becomes 20, which 4 divides, giving 4 steps.
		if (val <= 1) {
			val *= 2;
			val *= 10;
		} else if (val >= 10) {
			while (val > 20) {
				// val / 10 is long division, so it truncates before rounding. 345 becomes 34 and
				// then 3, which doubles to 6 and gives 3 steps.
				val = Math.round(val / 10);
			}
			val *= 2;
		}
		return val;
	}

	/**
	 * Chooses a pattern by magnitude. Below 10 it allows up to four decimals, below 100 three, and
	 * below 1000 two. Larger values are divided by powers of 1000 and get a suffix, so 2500 gives
	 * "2.5K" and -1234567 gives "-1.23M".
	 */
	public class ChartsAxisNumberFormat extends Format {

		private static final long serialVersionUID = -3258596448482204631L;
		private final DecimalFormat FORMAT_Z1 = new DecimalFormat("#.####");
		private final DecimalFormat FORMAT_Z2 = new DecimalFormat("##.###");
		private final DecimalFormat FORMAT_Z3 = new DecimalFormat("###.##");
		private final DecimalFormat FORMAT_K = new DecimalFormat("###.##K");
		private final DecimalFormat FORMAT_M = new DecimalFormat("###.##M");
		private final DecimalFormat FORMAT_B = new DecimalFormat("###.##B");
		private final DecimalFormat FORMAT_T = new DecimalFormat("###.##T");

		private static final double NUM_K = 1000D;
		private static final double NUM_M = 1000D * 1000D;
		private static final double NUM_B = 1000D * 1000D * 1000D;
		private static final double NUM_T = 1000D * 1000D * 1000D * 1000D;

		@Override
		public StringBuffer format(final Object object,
				final StringBuffer buffer, final FieldPosition field) {
			// Works from the object's string form, so a non-numeric object throws
			// NumberFormatException.
			double value = Double.parseDouble(object.toString());
			double valuePositive = value < 0 ? -value : value;
			if (valuePositive < 10) {
				FORMAT_Z1.format(value, buffer, field);
				return buffer;
			}
			if (valuePositive < 100) {
				FORMAT_Z2.format(value, buffer, field);
				return buffer;
			}
			if (valuePositive < 1000) {
				FORMAT_Z3.format(value, buffer, field);
				return buffer;
			}
			if ((valuePositive / NUM_K) < 1000) {
				FORMAT_K.format(value / NUM_K, buffer, field);
				return buffer;
			}
			if ((valuePositive / NUM_M) < 1000) {
				FORMAT_M.format(value / NUM_M, buffer, field);
				return buffer;
			}
			if ((valuePositive / NUM_B) < 1000) {
				FORMAT_B.format(value / NUM_B, buffer, field);
				return buffer;
			}
			if ((valuePositive / NUM_T) < 1000) {
				FORMAT_T.format(value / NUM_T, buffer, field);
				return buffer;
			}
			// Magnitudes of 1000 T and above append nothing.
			return buffer;
		}

		@Override
		public Object parseObject(final String source,
				final ParsePosition pos) {
			throw new UnsupportedOperationException(
					"Not implemented: parseObject");
		}

		public String format(final double value) {
			throw new UnsupportedOperationException(
					"Not implemented: format");
		}
	}
}
