// Stand-in for the maker's app library (not served): a change of the player's loading state.
package com.telmezo.lib.events;

import com.telmezo.lib.api.resources.Episode;
import com.telmezo.lib.audio.player.LoadingState;

public class PlayerLoadingChangeEvent {
    private final LoadingState _state;
    private final Episode _episode;

    public PlayerLoadingChangeEvent(LoadingState state, Episode episode) {
        _state = state;
        _episode = episode;
    }

    public LoadingState getState() {
        return _state;
    }

    public Episode getEpisode() {
        return _episode;
    }
}
