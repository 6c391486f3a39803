/*
 * Builds the year labels for a chart's horizontal axis. A factory sets up either a single year or
 * a year range. setShowLabels, setPeriodData and clearPeriodData then adjust it, and each
 * updateLabels call rebuilds the caller's list from scratch. In a range, only some years get text
 * so the labels fit the width: every n-th year, or points on a fixed period grid. A trailing blank
 * label closes the axis after the last year.
 */
package com.almeza.common.util;

import android.graphics.Paint;

import com.soldario.aiCharts.Base.ChartAxis;
import com.almeza.common.MRVSupport;
import com.almeza.common.config.Config;
import com.almeza.common.database.CommonCustomQuery;

import java.util.List;

public class WBLabelAdapterX implements ChartAxis.LabelsAdapter {
	
	private int start;
	private int end;
	private int period;
	private int periodStartYear;
	/**
	 * Set by setPeriodData. When true, labels step by period from periodStartYear instead of from
	 * start one year at a time.
	 */
	private boolean useRegularPeriod;
	private int width;
	private boolean oneYear;
	/**
	 * Starts false, so until setShowLabels(true) the only label is a blank one at the visible
	 * maximum.
	 */
	private boolean showLabels;
	
	private int fontSize;
	private int fontColor;
	private CommonCustomQuery.CommonViewType.ViewTypeName viewType;

	public static WBLabelAdapterX getForOneYear(int fontSize, int fontColor,
			CommonCustomQuery.CommonViewType.ViewTypeName type, int year) {
		WBLabelAdapterX res = new WBLabelAdapterX(fontSize, fontColor, type);
		res.oneYear = true;
		res.start = year;
		res.end = year;
		return res;
	}

	public static WBLabelAdapterX getForRange(int start, int end, int width,
			int fontSize, int fontColor, CommonCustomQuery.CommonViewType.ViewTypeName type) {
		WBLabelAdapterX res = new WBLabelAdapterX(fontSize, fontColor, type);
		res.start = start;
		res.end = end;
		res.width = width;
		// When a range ends at the year value from MRVSupport.getMRVInt(), it runs to the
		// configured last display year instead.
		if (res.end == MRVSupport.getMRVInt()) {
			res.end = Config.getGlobalCfg().getLastDisplayYear();
		}
		return res;
	}

	private WBLabelAdapterX(int fontSize, int fontColor, CommonCustomQuery.CommonViewType.ViewTypeName type) {
		this.fontSize = fontSize;
		this.fontColor = fontColor;
		this.viewType = type;
	}

	@Override
	public void updateLabels(ChartAxis axis, List<ChartAxis.Label> labels) {
		labels.clear();
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(fontSize);
		paint.setColor(fontColor);
		if (!showLabels) {
			ChartAxis.Label label = new ChartAxis.Label("", axis.getScale().getVisibleMaximum(),
					3);
			label.setPaint(paint);
			labels.add(label);
		} else if (oneYear) {
			// The getMRVInt() year shows MRVSupport.MRV_STR instead of a number.
			String s = start == MRVSupport.getMRVInt() ? MRVSupport.MRV_STR
					: Integer.toString(start);
			ChartAxis.Label label = new ChartAxis.Label(s, this.start, 1);
			label.setPaint(paint);
			labels.add(label);
			// A blank label one year later gives the axis span beyond the single year.
			ChartAxis.Label label1 = new ChartAxis.Label("", start + 1.0,
					3);
			label1.setPaint(paint);
			labels.add(label1);
		} else {
			// Bar charts add two slots to the count used for thinning.
			int size = end - start + 1;
			if (viewType == CommonCustomQuery.CommonViewType.ViewTypeName.CHARTBARS) {
				size += 2;
			}
			int labelWidth = Math.round(paint.measureText("8888"));
			// show only every n-th label so that the labels fit into the width
			int divider = Math.round(labelWidth * size / width) + 1;
			if (useRegularPeriod) {
				int usedPeriod = period;
				// counter grows by period, so usedPeriod = period labels every point. Doubling it
				// when the period is shorter than divider labels every other point: with period 5,
				// text goes on counters 0, 10 and 20.
				if (period < divider) {
					usedPeriod = period * 2;
				}
				int counter = 0;
				// Runs from periodStartYear through end and ignores start.
				for (int i = periodStartYear; i <= this.end; i += period) {
					String strLabel;
					if (counter % usedPeriod == 0) {
						strLabel = Integer.toString(i);
					} else {
						strLabel = "";
					}
					ChartAxis.Label label = new ChartAxis.Label(strLabel, i,
							getLabelAccordingViewType());
					label.setPaint(paint);
					labels.add(label);
					counter += period;
				}
			} else {
				int counter = 0;
				for (int i = this.start; i <= this.end; i++) {
					// The first year and every divider-th year after it get text. The others get
					// an empty string but keep their position.
					String s = (counter % divider == 0) ? Integer.toString(i)
							: "";
					ChartAxis.Label label = new ChartAxis.Label(s, i,
							getLabelAccordingViewType());
					label.setPaint(paint);
					labels.add(label);
					counter++;
				}
			}
			// The trailing blank label sits 1.2 years past end for bar charts and exactly at end
			// otherwise.
			ChartAxis.Label label = new ChartAxis.Label("", end + detectDelta(),
					3);
			label.setPaint(paint);
			labels.add(label);
		}
	}

	private double detectDelta() {
		return this.viewType == CommonCustomQuery.CommonViewType.ViewTypeName.CHARTBARS ? 1.2 : 0;
	}

	private int getLabelAccordingViewType() {
		return this.viewType == CommonCustomQuery.CommonViewType.ViewTypeName.CHARTLINES ? 3
				: 1;
	}

	public void setShowLabels(boolean show) {
		this.showLabels = show;
	}

	public void setPeriodData(int period, int periodStartYear) {
		Logg.w(Logg.Developer.ANDREY, " setPeriodData!  period=" + period
				+ " periodStartYear=" + periodStartYear);
		this.useRegularPeriod = true;
		this.period = period;
		this.periodStartYear = periodStartYear;
	}

	/**
	 * Goes back to one label slot per year from start.
	 */
	public void clearPeriodData() {
		this.useRegularPeriod = false;
		this.period = 0;
		this.periodStartYear = 0;
	}
}
