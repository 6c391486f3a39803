/*
 * Slides through an explicit list of year strings, where each seek bar position is the index of a
 * list entry.
 */
package com.almeza.common.svg.ui;

import java.util.List;

public class UnSequentialManager implements SlideManager {
    
    private List<String> years;
    
    public UnSequentialManager(List<String> years) {
        this.years = years;
    }

    @Override
    public Integer nextYear(Integer shift, boolean isPlay) {
        if(!isPlay){
            // When not playing, shift is a position used directly as a list index.
            return Integer.parseInt(years.get(shift));
        }
        String currentS = String.valueOf(shift);
        int indOfCurrent = years.indexOf(currentS);
        int indOfNext = indOfCurrent+1;
        // At the last year the index stays put, so that year is returned again. A year missing
        // from the list gives index -1, so the next index is 0, the first year.
        if(years.size()<=indOfNext) indOfNext=indOfCurrent;
        String next = years.get(indOfNext);
        return Integer.valueOf(next);
    }

    @Override
    public Integer progress(Integer current) {
        // Returns -1 when the year is not in the list.
        return years.indexOf(String.valueOf(current));
    }
}
