package com.soldario.aiCharts.Base;

import android.graphics.Point;
import android.graphics.Rect;

/**
 * Layout contracts of the chart parts.
 */
interface ILayout {
	/**
	 * An element which the engine measures and then places.
	 */
	interface IElement {
		/**
		 * Places the element in the given bounds.
		 */
		void layout(Rect bounds);

		/**
		 * Measures the element.
		 * 
		 * @param inOutSize
		 *            the available size in; the size the element needs out.
		 */
		void measure(Point inOutSize);
	}
}
