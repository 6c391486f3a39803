/*
 * Holds an inclusive period between two DateRange bounds and caches its size, computed once in the
 * constructor. getRange rebuilds the full list of periods on each call. equals and hashCode both
 * compare start, end and size.
 */
package com.almeza.common.beans;

import java.io.Serializable;
import java.util.List;

public class CommonDatePeriod implements Serializable {
    private static final long serialVersionUID = 2L;
    private DateRange start;
    private DateRange end;
    private int size;

    public CommonDatePeriod(DateRange start, DateRange end) {
        this.start = start;
        this.end = end;
        // Start and end must share a type, otherwise getSize throws IllegalArgumentException; for
        // example, years 2000 to 2005 give size 6.
        size = DateRange.getSize(start, end);
    }

    public CommonDatePeriod(int startYear, int endYear) {
        // Builds year-only bounds, so (2000, 2002) yields start 2000, end 2002 and size 3.
        this(DateRange.getByYear(startYear), DateRange.getByYear(endYear));
    }

    /**
     * The list always contains at least start, because DateRange.getRange adds it before checking
     * against end.
     */
    public List<DateRange> getRange() {
        return DateRange.getRange(start, end);
    }

    public DateRange getStart() {
        return start;
    }

    public DateRange getEnd() {
        return end;
    }

    public int getSize() {
        return size;
    }

    @Override
    public String toString() {
        return "DatePeriod [end=" + end + ", size=" + size + "]";
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((end == null) ? 0 : end.hashCode());
        result = prime * result + size;
        result = prime * result + ((start == null) ? 0 : start.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (getClass() != obj.getClass()) return false;
        CommonDatePeriod other = (CommonDatePeriod) obj;
        if (end == null) {
            if (other.end != null) return false;
        } else if (!end.equals(other.end)) return false;
        if (size != other.size) return false;
        if (start == null) {
            if (other.start != null) return false;
        } else if (!start.equals(other.start)) return false;
        return true;
    }
}
