/*
 * Pairs a start and an end DateRange of the same type and works out once, at construction, how
 * many periods they span. getRange rebuilds the full list of periods from the two endpoints on
 * every call. The year constructor builds both endpoints as YEAR-type ranges. Equality and hashing
 * both cover the start, the end and the cached size.
 */
package com.almeza.datafinder.beans;

import java.io.Serializable;
import java.util.List;

public class DatePeriod implements Serializable {
    private static final long serialVersionUID = 1L;

    private DateRange start;
    private DateRange end;
    private int size;

    public DatePeriod(DateRange start, DateRange end) {
        this.start = start;
        this.end = end;
        // Size is computed here only, from the final start and end. DateRange.getSize throws
        // IllegalArgumentException when the types differ, so a mixed-type period can never be
        // built. For example, years 2000 to 2002 give 3.
        this.size = DateRange.getSize(this.start, this.end);
    }

    public DatePeriod(int startYear, int endYear) {
        this(DateRange.getByYear(startYear), DateRange.getByYear(endYear));
    }

    public List<DateRange> getRange() {
        return DateRange.getRange(this.start, this.end);
    }

    public DateRange getStart() {
        return this.start;
    }

    public DateRange getEnd() {
        return this.end;
    }

    public int getSize() {
        return this.size;
    }

    @Override
    public String toString() {
        return "DatePeriod [end=" + this.end + ", size=" + this.size + "]";
    }

    @Override
    public int hashCode() {
        // Hashes the end, the size and the start in that order with the multiplier 31; a null
        // endpoint adds 0.
        return (((((this.end == null ? 0 : this.end.hashCode()) + 31) * 31 + this.size) * 31) + (this.start != null ? this.start.hashCode() : 0));
    }

    @Override
    public boolean equals(Object obj) {
        boolean z = true;
        if (this != obj) {
            if (obj == null) {
                z = false;
            } else if (getClass() != obj.getClass()) {
                z = false;
            } else {
                DatePeriod other = (DatePeriod) obj;
                // The end is compared first and returns false early; size and start are checked
                // only once the ends match.
                if (this.end == null) {
                    if (other.end != null) {
                        return false;
                    }
                } else if (!this.end.equals(other.end)) {
                    return false;
                }
                if (this.size != other.size) {
                    z = false;
                } else if (this.start == null) {
                    if (other.start != null) {
                        z = false;
                    }
                } else if (!this.start.equals(other.start)) {
                    z = false;
                }
            }
        }
        return z;
    }
}
