// Stand-in for the maker's app library (not served): the state of a message's delete.
package com.telmezo.lib.events;

import com.telmezo.lib.api.ApiError;
import com.telmezo.lib.api.resources.EpisodeMessage;

public class EpisodeMessageDeleteStateChangeEvent extends EpisodeMessageStateChangeEvent {
    public EpisodeMessageDeleteStateChangeEvent(State state, EpisodeMessage message, ApiError error) {
        super(state, message, error);
    }
}
