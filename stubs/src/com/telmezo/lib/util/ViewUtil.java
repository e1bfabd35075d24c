// Stand-in for the maker's app library (not served): view helpers.
package com.telmezo.lib.util;

import android.view.View;

public class ViewUtil {
    public static void applyAlphaToView(View view, float alpha) {
        view.setAlpha(alpha);
    }
}
