// Stand-in for the maker's app library (not served): the app's settings from the API.
package com.telmezo.lib.api.resources;

public class App {
    private final String _helpEmail;
    private final int _skinSelectionColor;

    public App(String helpEmail, int skinSelectionColor) {
        _helpEmail = helpEmail;
        _skinSelectionColor = skinSelectionColor;
    }

    /** Null when the app has no help email. */
    public String getHelpEmail() {
        return _helpEmail;
    }

    public int getSkinSelectionColor() {
        return _skinSelectionColor;
    }
}
