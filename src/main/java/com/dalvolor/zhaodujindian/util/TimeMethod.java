package com.dalvolor.zhaodujindian.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The current time as text for file names.
 */
public class TimeMethod {

    /**
     * The current time as yyyyMMddHHmmss, e.g. 20240315093012.
     */
    public static String getTime() {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
    }
}
