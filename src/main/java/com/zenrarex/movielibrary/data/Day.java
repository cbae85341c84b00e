package com.zenrarex.movielibrary.data;

/**
 * A calendar day. The month is 0-based (January is 0), as in Month and java.util.Calendar.
 */
public class Day {

    /**
     * The fields are set only in the constructor, so a Day never changes once it is made.
     */
    private int year;
    private int month;
    private int day;

    /**
     * No range checks are made.
     */
    public Day(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }
}
