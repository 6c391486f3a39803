/*
 * Single callback that carries out an export's drawing work.
 */
package com.lib.prognoz.screenshot;

public interface IExportRenderer {
    void render();
}
