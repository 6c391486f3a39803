/*
 * Maps a contiguous range of years to seek bar positions: position equals year minus minValue.
 */
package com.almeza.common.svg.ui;

public class SequentialManager implements SlideManager {
    private int minValue=2003;
    private int step=1;
    
    public SequentialManager(int minValue, int step) {
        this.minValue = minValue;
        this.step = step;
    }

    @Override
    public Integer nextYear(Integer shift, boolean isPlay) {
        
        if(isPlay){
            // During playback, shift is a year and moves forward by step. Otherwise shift is a
            // position, so with minValue 2003, position 4 gives 2007.
            return shift+step;
        }
        return shift+minValue;
    }

    @Override
    public Integer progress(Integer current) {
        return current-minValue;
    }
}
