/*
 * Immutable triple of year, month number and day count, all supplied by the caller. Nothing checks
 * that countDays fits the given month.
 */
package com.zenrarex.movielibrary.data;

public class Month
{
    private int year;
    private int month;
    private int countDays;

    public Month(int year, int month, int countDays)
    {
        this.year   = year;
        this.month  = month;
        this.countDays = countDays;
    }

    public int getYear()
    {
        return year;
    }

    public int getMonth()
    {
        return month;
    }

    public int getCountDays()
    {
        return countDays;
    }
}
