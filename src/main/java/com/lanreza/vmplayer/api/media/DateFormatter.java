/*
 * Renders an epoch-millisecond time as text with a SimpleDateFormat pattern in the default locale.
 */
package com.lanreza.vmplayer.api.media;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatter {

    public static String formatDate(long time, String format) {
        return new SimpleDateFormat(format).format(new Date(time));
    }
}
