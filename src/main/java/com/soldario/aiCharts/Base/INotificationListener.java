package com.soldario.aiCharts.Base;

/**
 * Receives the notifications of a {@link ChartEngine}.
 */
interface INotificationListener {
	/**
	 * Called on each chart invalidation.
	 * 
	 * @param topic
	 *            the notification mask, for example 0x10 when the series collection has changed.
	 */
	void onNotify(int topic);
}
