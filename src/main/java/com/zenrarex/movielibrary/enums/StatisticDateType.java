/*
 * Buckets for grouping statistics by age, each with a label, a sort position from 0 to 6 and a
 * span in milliseconds; OTHER is the default and has a negative span.
 */
package com.zenrarex.movielibrary.enums;

public enum StatisticDateType {
    TODAY("Today", 0, 0),
    YESTERDAY("Yesterday", 1, 1),
    LAST_WEEK("Last week", 2, 6),
    LAST_MONTH("Last month", 3, 30),
    LAST_2_MONTHS("Last 2 month", 4, 60),
    LAST_HALF_YEAR("Last half year", 5, 180),
    OTHER("Earlier", 6, -1),
    ;

    private String text;
    private long time;
    private int sortNumber;

    StatisticDateType(String text, int sortNumber, long days) {
        this.sortNumber = sortNumber;
        this.text = text;
        // days is long, so 180 days gives 15,552,000,000 ms without int overflow.
        this.time = days * 24 * 60 * 60 * 1000;
    }

    public static StatisticDateType getDefault() {
        return OTHER;
    }

    public long getTime() {
        return time;
    }

    public String getText() {
        return text;
    }

    public int getSortNumber() {
        return sortNumber;
    }
}
