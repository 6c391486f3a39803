/*
 * Contract for producing screenshot files and passing their paths to a callback.
 */
package com.lib.prognoz.screenshot;

import java.util.List;

public interface ScreenShotBuilder {

	void getScreenShot(final IFeedback feedback);
    // запрос

	interface IFeedback {
		void run(List<String> path);
	}

}
