// Stand-in for the HockeyApp crash and update service, a third-party service that is not rebuilt
// here: it only logs the checks that the app asks for.
package com.telmezo.lib.support;

import android.app.Activity;
import android.util.Log;

public class HockeyAppService {
    private final boolean _crashEnabled;
    private final boolean _updateEnabled;

    public HockeyAppService(Activity activity, Object appConfig, boolean crashEnabled,
            boolean updateEnabled) {
        _crashEnabled = crashEnabled;
        _updateEnabled = updateEnabled;
    }

    public void checkForUpdates() {
        Log.i("HockeyApp", "update check (stand-in): " + (_updateEnabled ? "none found" : "disabled"));
    }

    public void checkForCrashes() {
        Log.i("HockeyApp", "crash check (stand-in): " + (_crashEnabled ? "none found" : "disabled"));
    }
}
