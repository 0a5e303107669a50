/*
 * Checks that AppTools turns a timestamp string into a relative age in Chinese units, seconds into
 * clock time, and byte counts into megabytes.
 */
package com.dalvolor.zhaodujindian.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AppToolsTest {

    /**
     * Formats the moment that many seconds before now as "yyyy-MM-dd HH:mm:ss"; a negative count
     * gives a future time.
     */
    private static String ago(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - seconds * 1000));
    }

    @Test
    public void relativeDateClimbsMinutesHoursDaysMonths() {
        assertEquals("刚刚", AppTools.getDate(ago(5)));
        // A time an hour in the future still reads as just now.
        assertEquals("刚刚", AppTools.getDate(ago(-3600)));
        assertEquals("3分钟前", AppTools.getDate(ago(200)));
        assertEquals("2小时前", AppTools.getDate(ago(7500)));
        assertEquals("3天前", AppTools.getDate(ago(3 * 86400 + 60)));
        assertEquals("1个月前", AppTools.getDate(ago(45L * 86400)));
        assertEquals("12个月前", AppTools.getDate(ago(365L * 86400 + 60)));
    }

    @Test
    public void relativeDateOfMissingOrBadTextIsEmpty() {
        assertEquals("", AppTools.getDate(null));
        assertEquals("", AppTools.getDate("null"));
        // Text cut short of the full pattern also gives the empty string.
        assertEquals("", AppTools.getDate("2019-01"));
        assertEquals("", AppTools.getDate("not a date at all"));
    }

    @Test
    public void secondsFormatAsMinutesOrHours() {
        assertEquals("00:00", AppTools.formatSeconds(0));
        assertEquals("01:15", AppTools.formatSeconds(75));
        assertEquals("59:59", AppTools.formatSeconds(3599));
        // From 3600 seconds an hours field is added: 3725 is 1 h, 2 min, 5 s.
        assertEquals("01:02:05", AppTools.formatSeconds(3725));
    }

    @Test
    public void sizeIsMegabytesRoundedHalfUp() {
        assertEquals("1.50MB", AppTools.getFormatSize(1572864));
        assertEquals("0.00MB", AppTools.getFormatSize(0));
        // 5243 / 1048576 is just over 0.005, which rounds up to 0.01.
        assertEquals("0.01MB", AppTools.getFormatSize(5243));
    }
}
