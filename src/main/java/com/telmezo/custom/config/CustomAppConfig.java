/*
 * Holds this app's fixed settings behind one shared instance returned by getCurrent. Every getter
 * returns a constant, so the API address, ids, store name and crash and update switches change
 * only by editing this class.
 */
package com.telmezo.custom.config;

/**
 * The settings of this custom app.
 */
public class CustomAppConfig {
    private static final CustomAppConfig _current = new CustomAppConfig();

    public static CustomAppConfig getCurrent() {
        return _current;
    }

    public String getStoreAppName() {
        return "Night Talk";
    }

    public int getAppId() {
        return 39317;
    }

    public int getShowId() {
        return 7;
    }

    // The API host: this machine
    public String getApiBaseUrl() {
        return "http://localhost:8080/";
    }

    public boolean isHockeyAppCrashEnabled() {
        return true;
    }

    public boolean isHockeyAppUpdateEnabled() {
        return false;
    }
}
