// Stand-in for the maker's app library (not served): date and time texts.
package com.telmezo.lib.formatters;

import android.content.Context;
import android.text.format.DateUtils;

public class DateTimeFormatter {
    /** A relative time, such as "5 minutes ago". */
    public static String formatTimeAgo(Context context, long time) {
        return DateUtils.getRelativeTimeSpanString(time, System.currentTimeMillis(),
                DateUtils.MINUTE_IN_MILLIS).toString();
    }
}
