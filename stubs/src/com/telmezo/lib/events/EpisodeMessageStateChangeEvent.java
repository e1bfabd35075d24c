// Stand-in for the maker's app library (not served): the state of a chat message's
// round trip to the API.
package com.telmezo.lib.events;

import com.telmezo.lib.api.ApiError;
import com.telmezo.lib.api.resources.EpisodeMessage;

public abstract class EpisodeMessageStateChangeEvent {
    public enum State {
        SENDING, SUCCESS, FAILURE
    }

    private final State _state;
    private final EpisodeMessage _message;
    private final ApiError _error;

    protected EpisodeMessageStateChangeEvent(State state, EpisodeMessage message, ApiError error) {
        _state = state;
        _message = message;
        _error = error;
    }

    public State getState() {
        return _state;
    }

    public EpisodeMessage getMessage() {
        return _message;
    }

    public ApiError getError() {
        return _error;
    }
}
