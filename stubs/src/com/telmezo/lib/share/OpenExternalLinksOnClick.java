// Stand-in for the maker's app library (not served): opens a web page in the browser.
package com.telmezo.lib.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

public class OpenExternalLinksOnClick implements View.OnClickListener {
    private final Uri _uri;
    private final Activity _activity;

    private OpenExternalLinksOnClick(Uri uri, Activity activity) {
        _uri = uri;
        _activity = activity;
    }

    /** Opens the url through the login digest page, which signs the user in on the web first. */
    public static OpenExternalLinksOnClick openUrlWithAuthentication(String url, String digestUrl,
            Activity activity) {
        return new OpenExternalLinksOnClick(Uri.parse(digestUrl).buildUpon()
                .appendQueryParameter("redirect", url).build(), activity);
    }

    @Override
    public void onClick(View view) {
        _activity.startActivity(new Intent(Intent.ACTION_VIEW, _uri));
    }
}
