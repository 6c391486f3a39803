/*
 * Converts between slider positions and years, and advances playback.
 */
package com.almeza.common.svg.ui;

public interface SlideManager {
    Integer nextYear(Integer shift, boolean isPlay);
    Integer progress(Integer current); 
}
