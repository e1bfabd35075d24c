// Stand-in for the maker's app library (not served): string helpers.
package com.telmezo.lib.util;

public class StringUtil {
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
