/*
 * Models a calendar year, quarter or month as a year, a type and a 1-based index within the year.
 * It parses and prints text of the form "2010", "2010Q3" or "2010M07". getNext steps to the
 * following period and wraps into the next year. getRange and getSize walk from one period to
 * another using getNext and compareTo. isBetween compares positions through convertToLong, which
 * turns each period into a count of months. getRange, getSize and isBetween reject inputs of
 * differing types.
 */
package com.almeza.datafinder.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DateRange implements Comparable<DateRange>, Serializable {
    private int year;
    private Type type;
    private int index;

    /**
     * The first four characters are the year, the fifth is the type letter and the rest is the
     * index. A missing index defaults to 1 and a missing letter selects YEAR. For example,
     * "2010Q3" gives 2010, QUARTER, 3, and "2010M07" parses "07" to 7. Text shorter than four
     * characters throws from substring, and non-digits throw NumberFormatException.
     */
    private DateRange(String date) {
        String yearString = date.substring(0, 4);
        String typeString;

        if (date.length() > 4) {
            typeString = date.substring(4, 5);
        } else {
            typeString = "";
        }

        String s;
        if (date.length() > 5) {
            s = date.substring(5, date.length());
        } else {
            s = "1";
        }

        this.year = Integer.valueOf(yearString);
        this.type = Type.get(typeString);
        this.index = Integer.valueOf(s);
    }

    private DateRange(int year) {
        this.year = year;
        this.type = Type.YEAR;
        this.index = 1;
    }

    /**
     * Used only by getNext, which sets every field itself.
     */
    private DateRange() {
    }

    enum Type {
        /**
         * maxIdx is the number of periods in a year. Declaration order matters because compareTo
         * orders by type first, putting QUARTER before MONTH before YEAR.
         */
        QUARTER("Q", 4), MONTH("M", 12), YEAR("", 1);

        private String type;
        private int maxIdx;

        Type(String string, int idx) {
            this.type = string;
            this.maxIdx = idx;
        }

        static Type get(String value) {
            // Needs an exact, case-sensitive match, so "q" throws IllegalArgumentException.
            for (Type t : Type.values()) {
                if (t.type.equals(value))
                    return t;
            }
            throw new IllegalArgumentException("Incorrect type: " + value);
        }

        @Override
        public String toString() {
            return this.type;
        }
    }

    public static DateRange get(String date) {
        return new DateRange(date);
    }

    public static DateRange getByYear(int year) {
        return new DateRange(year);
    }

    public boolean isBetween(DateRange minDate, DateRange maxDate) {
        // The two bounds and this range must all share one type; otherwise the method throws.
        if (!(minDate.type.equals(maxDate.type) && minDate.type.equals(this.type))) {
            throw new IllegalArgumentException("Date ranges should have the same type");
        }

        long date = this.convertToLong();
        // Both bounds are inclusive.
        return minDate.convertToLong() <= date && date <= maxDate.convertToLong();
    }

    public static int getSize(DateRange start, DateRange end) {
        if (start.type != end.type) {
            throw new IllegalArgumentException("Date ranges should have the same type");
        }

        // Years are counted by subtraction, while quarters and months count the list that getRange
        // produces. For example, 2010Q3 to 2011Q2 lists Q3, Q4, Q1, Q2, giving 4.
        return (start.type == Type.YEAR) ? (end.getYear() - start.getYear() + 1) : getRange(start, end).size();
    }

    public static List<DateRange> getRange(DateRange start, DateRange end) {
        if (start.type != end.type) {
            throw new IllegalArgumentException("Date ranges should have the same type");
        }

        List<DateRange> dateRanges = new ArrayList<DateRange>();
        // Because this is a do-while, start is always added, so the list has at least one entry
        // even when start is after end.
        do {
            dateRanges.add(start);
            start = getNext(start);
        } while (start.compareTo(end) <= 0);

        return dateRanges;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(this.year);
        builder.append(this.type);

        if (this.type == Type.MONTH) {
            // Only months are zero-padded to two digits, so month 7 prints as "2010M07" and
            // quarter 3 as "2010Q3". YEAR prints the bare year.
            builder.append((this.index < 10) ? "0" : "");
        }

        if (this.type != Type.YEAR) {
            builder.append(this.index);
        }

        return builder.toString();
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals, so equal ranges hash alike.
        return (((31 + this.index) * 31 + ((this.type == null) ? 0 : this.type.hashCode())) * 31 + this.year);
    }

    public int getYear() {
        return this.year;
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
                DateRange other = (DateRange) obj;
                if (this.index != other.index) {
                    z = false;
                } else if (this.type != other.type) {
                    z = false;
                } else if (this.year != other.year) {
                    z = false;
                }
            }
        }
        return z;
    }

    public static DateRange getNext(DateRange dateRange) {
        DateRange newDate = new DateRange();

        // The index wraps after maxIdx. M12 becomes 12 % 12 + 1 = 1, and since 1 <= 12 the year
        // increments. Q2 becomes 3 in the same year. YEAR always gives 1 <= 1, so only the year
        // advances.
        newDate.index = dateRange.index % dateRange.type.maxIdx + 1;
        newDate.year = dateRange.year;
        newDate.type = dateRange.type;

        if (newDate.index <= dateRange.index) {
            newDate.year++;
        }

        return newDate;
    }

    @Override
    public int compareTo(DateRange another) {
        // Ranges of different types are ordered by type alone and not by time.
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

    public long convertToLong() {
        // Maps a period to the months before its start. For example, 2010Q3 is 24120 + 2 * 12 / 4
        // = 24126, the same value as 2010M07, and a year is just year * 12.
        return year * 12 + ((index - 1) * 12) / type.maxIdx;
    }

    public Calendar convertToCalendar() {
        // Uses the default time zone and locale.
        Calendar cal = Calendar.getInstance();

        // Only the year is used; month and day default to January 1.
        cal.set(year, 0, 1, 0, 0, 0);
        return cal;
    }
}
