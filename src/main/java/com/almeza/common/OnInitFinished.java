package com.almeza.common;

/**
 * Interface for some events of application.
 *
 */
public interface OnInitFinished
{
	/**
     * Called when initialization is finished.
     */
    void onInitFinished();
}
