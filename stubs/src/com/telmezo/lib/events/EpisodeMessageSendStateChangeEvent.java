// Stand-in for the maker's app library (not served): the state of a message's send.
package com.telmezo.lib.events;

import com.telmezo.lib.api.ApiError;
import com.telmezo.lib.api.resources.EpisodeMessage;

public class EpisodeMessageSendStateChangeEvent extends EpisodeMessageStateChangeEvent {
    public EpisodeMessageSendStateChangeEvent(State state, EpisodeMessage message, ApiError error) {
        super(state, message, error);
    }
}
