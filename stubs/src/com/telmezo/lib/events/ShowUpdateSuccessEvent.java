// Stand-in for the maker's app library (not served): the show data was synced.
package com.telmezo.lib.events;

import com.telmezo.lib.api.resources.Show;

public class ShowUpdateSuccessEvent {
    private final Show _show;

    public ShowUpdateSuccessEvent(Show show) {
        _show = show;
    }

    public Show getShow() {
        return _show;
    }
}
