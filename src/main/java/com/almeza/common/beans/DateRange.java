/*
 * Immutable value for one year, quarter or month, parsed from strings such as "2010", "2010Q3" or
 * "2010M07". Supports stepping with getNext, inclusive ranges and sizes, ordering, and mapping to
 * a month count. getRange, getSize and isBetween reject mixed types with IllegalArgumentException.
 * toString writes the same format that get parses, so the two round-trip.
 */
package com.almeza.common.beans;

import com.almeza.common.MRVSupport;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DateRange implements Comparable<DateRange>, Serializable {
    /**
     * The letter is used for both parsing and printing; maxIdx is the number of periods per year,
     * used by getNext for wraparound and by convertToLong for scaling.
     */
    enum Type {
        QUARTER("Q", 4), MONTH("M", 12), YEAR("", 1);

        private String type;
        private int maxIdx;

        Type(String string, int idx) {
            this.type = string;
            this.maxIdx = idx;
        }

        /**
         * Matching is exact and case-sensitive: "" gives YEAR, and any other unknown text throws.
         */
        static Type get(String value) {
            for (Type t : Type.values()) {
                if (t.type.equals(value)) {
                    return t;
                }
            }
            throw new IllegalArgumentException("Incorrect type: " + value);
        }

        @Override
        public String toString() {
            return type;
        }
    }

    ;

    private int year;
    private Type type;
    /**
     * Counts from 1 within the year; YEAR values always have index 1.
     */
    private int index;

    /**
     * Used only by getNext, which fills every field itself.
     */
    private DateRange() {
    }


    private DateRange(String date) {

        // Either marker becomes a YEAR whose year is MRVSupport.getMRVInt().
        if (date.equals(MRVSupport.MRV_STR) || date.equals("Most Recent Value")) {
            this.year = MRVSupport.getMRVInt();
            type = Type.YEAR;
            index = 1;
        } else {
            /*date yyyyXI , yyyyXII composed of 4symbol year, 1symbol Type, 1\2symbol(10-12) ID*/
            String yearString = date.substring(0, 4);
            // "2010Q3" gives year 2010, type Q and index 3, while "2010" gives YEAR with index 1.
            // Input shorter than four characters throws StringIndexOutOfBoundsException, and
            // non-digit parts throw NumberFormatException.
            String typeString = date.length() > 4 ? date.substring(4, 5) : ""; /*can be Q, M or empty*/
            String s = date.length() > 5 ? date.substring(5, date.length()) : "1";

            this.year = Integer.valueOf(yearString);
            this.type = Type.get(typeString);
            this.index = Integer.valueOf(s);
        }
    }

    private DateRange(int year) {
        this.year = year;
        type = Type.YEAR;
        index = 1;
    }


    public static DateRange get(String date) {
        return new DateRange(date);
    }

    public static DateRange getByYear(int year) {
        return new DateRange(year);
    }

    /**
     * All three values must share one type; the check is inclusive at both ends and compares
     * convertToLong values.
     */
    public boolean isBetween(DateRange minDate, DateRange maxDate) {
        if (!(minDate.type.equals(maxDate.type) && minDate.type.equals(type))) {
            throw new IllegalArgumentException("Date ranges should have the same type");
        }

        long date = convertToLong();

        return minDate.convertToLong() <= date
                && date <= maxDate.convertToLong();

    }

    public static int getSize(DateRange start, DateRange end) {
        if (start.type != end.type) {
            throw new IllegalArgumentException("Date ranges should have the same type");
        }

        // Years are counted arithmetically, so 2000 to 2004 gives 5; quarters and months are
        // counted by walking the range, so 2010Q3 to 2011Q2 gives 4.
        return (start.type == Type.YEAR) ? end.getYear() - start.getYear() + 1
                : DateRange.getRange(start, end).size();
    }

    public static List<DateRange> getRange(DateRange start, DateRange end) {
        if (start.type != end.type) {
            throw new IllegalArgumentException("Date ranges should have the same type");
        }

        List<DateRange> dateRanges = new ArrayList<>();

        // The do-while adds start before any test, and getNext builds new objects, so the caller's
        // start is never changed.
        do {
            dateRanges.add(start);
            start = DateRange.getNext(start);
        } while (start.compareTo(end) <= 0);

        return dateRanges;
    }


    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(year).append(type);
        if (type == Type.MONTH) {
            // Month 7 prints as "2010M07", which get reads back as index 7.
            builder.append((index < 10) ? "0" : "");  // month is two-digit format
        }
        if (type != Type.YEAR) {
            builder.append(index);
        }
        return builder.toString();
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + index;
        result = prime * result + ((type == null) ? 0 : type.hashCode());
        result = prime * result + year;
        return result;
    }

    public int getYear() {
        return year;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        DateRange other = (DateRange) obj;
        if (index != other.index)
            return false;
        if (type != other.type)
            return false;
        if (year != other.year)
            return false;
        return true;
    }

    public static DateRange getNext(DateRange dateRange) {
        DateRange newDate = new DateRange();
        // 2010Q4 gives 4 % 4 + 1 = 1, which is not above 4, so the result is 2011Q1; 2010Q2
        // becomes 2010Q3 in the same year; a YEAR value always moves to the next year.
        newDate.index = (dateRange.index % dateRange.type.maxIdx) + 1;
        newDate.year = dateRange.year;
        newDate.type = dateRange.type;
        if (newDate.index <= dateRange.index) {
            newDate.year++;
        }

        return newDate;
    }

    // uniq val
    public long convertToLong() {
        // 2010Q3 gives 24120 + 2 * 12 / 4 = 24126, and so does 2010M07, so the value is unique
        // only within one type.
        return year * 12 + (((index - 1) * 12 / type.maxIdx));

    }

    // starting from first day of year
    public Calendar convertToCalendar() {
        Calendar cal = Calendar.getInstance();
        // Uses the default time zone; quarter and month indexes are ignored, and set leaves
        // milliseconds taken from the current time.
        cal.set(year, 0, 1, 0, 0, 0);
        return cal;
    }

    @Override
    public int compareTo(DateRange another) {
        // Enum order compares first, so every QUARTER sorts before every MONTH, and every MONTH
        // before every YEAR; within a type, values are ordered by year and then by index.
        int r = this.type.compareTo(another.type);
        if (r == 0) {
            if (this.year != another.year) {
                r = this.year - another.year;
            } else {
                r = this.index - another.index;
            }
        }
        return r;
    }

}
