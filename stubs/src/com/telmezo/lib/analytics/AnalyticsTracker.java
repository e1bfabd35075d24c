// Stand-in for the analytics service, a third-party service that is not rebuilt here: it records
// the tracked view names.
package com.telmezo.lib.analytics;

public class AnalyticsTracker {
    private String _lastViewName;

    public void trackView(String viewName) {
        _lastViewName = viewName;
    }

    public String getLastViewName() {
        return _lastViewName;
    }
}
