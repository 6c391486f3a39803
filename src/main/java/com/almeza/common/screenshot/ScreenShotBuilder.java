/*
 * Contract for producing screenshot file paths and handing them to a callback.
 */
package com.almeza.common.screenshot;

import java.util.List;

public interface ScreenShotBuilder {

	public interface IFeedback {
		public void run(List<String> result);
	}
	
	public void getScreenShot(final IFeedback feedback); 
	
}
