package com.telmezo.custom.support;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.telmezo.custom.config.CustomAppConfig;
import com.telmezo.custom.data.DataManager;
import com.telmezo.custom.prod.app_39317.R;
import com.telmezo.lib.async.AsyncCallbackBase;
import com.telmezo.lib.managers.Managers;

/**
 * Builds the ways to reach the app's support.
 */
public class CustomAppSupportManager {
    private final Context _context;

    public CustomAppSupportManager(Context context) {
        _context = context;
    }

    /**
     * Hands the callback an email intent to the app's help email, or the reason there is none.
     */
    public void createSupportEmailIntent(AsyncCallbackBase<Intent, String> callback) {
        String helpEmail = Managers.getManager(DataManager.class).getApp().getHelpEmail();

        if (helpEmail == null) {
            callback.onFailure(_context.getString(R.string.support_no_email));
            return;
        }

        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", helpEmail, null));
        intent.putExtra(Intent.EXTRA_SUBJECT, CustomAppConfig.getCurrent().getStoreAppName());
        callback.onSuccess(intent);
    }
}
