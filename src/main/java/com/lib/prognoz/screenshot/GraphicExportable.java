/*
 * Contract whereby the implementer decides when to run the given renderer.
 */
package com.lib.prognoz.screenshot;

public interface GraphicExportable {
	void export( IExportRenderer exportRenderer );
}
