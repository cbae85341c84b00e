package com.zenrarex.movielibrary.data;

/**
 * A time of day in hours (0-23) and minutes (0-59). No range checks are made.
 */
public class Time {

    private int hour;
    private int minute;

    /**
     * Values outside 0-23 or 0-59 are kept as passed, not wrapped.
     */
    public Time(int hour, int minute) {
        this.hour = hour;
        this.minute = minute;
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }
}
