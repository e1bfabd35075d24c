// Stand-in for the maker's app library (not served): the app data was synced.
package com.telmezo.lib.events;

import com.telmezo.lib.api.resources.App;

public class UserApplicationUpdateSuccessEvent {
    private final App _app;

    public UserApplicationUpdateSuccessEvent(App app) {
        _app = app;
    }

    public App getApp() {
        return _app;
    }
}
