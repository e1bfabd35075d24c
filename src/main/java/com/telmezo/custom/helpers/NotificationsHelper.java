package com.telmezo.custom.helpers;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows short notifications to the user.
 */
public class NotificationsHelper {
    public static void showNotification(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }
}
