package com.welrovan.auto.wallpaper.gallery.converter;

import java.util.Date;

/** A date as its milliseconds in the database. */
public final class DateTypeConverter {
    public static Long dateToTimestamp(Date date) {
        return date == null ? null : date.getTime();
    }

    public static Date timestampToDate(Long timestamp) {
        return timestamp == null ? null : new Date(timestamp);
    }
}
