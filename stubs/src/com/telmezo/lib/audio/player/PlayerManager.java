// Stand-in for the maker's app library (not served). Playing audio is a device: this
// player tracks the loading state and the current episode and plays no sound.
package com.telmezo.lib.audio.player;

import android.os.Handler;
import android.os.Looper;

import com.telmezo.lib.api.resources.Episode;
import com.telmezo.lib.events.PlayerLoadingChangeEvent;

import de.greenrobot.event.EventBus;

public class PlayerManager {
    private final Handler _handler = new Handler(Looper.getMainLooper());
    private LoadingState _loadingState = LoadingState.UNLOADED;
    private Episode _currentEpisode;

    public LoadingState getLoadingState() {
        return _loadingState;
    }

    public Episode getCurrentEpisode() {
        return _currentEpisode;
    }

    /**
     * Unloads the current episode, if any, then loads the given one; it is LOADED once the
     * main thread is free again.
     */
    public void load(final Episode episode) {
        if (_currentEpisode != null) {
            _setState(LoadingState.UNLOADED, _currentEpisode);
        }
        _setState(LoadingState.LOADING, episode);
        _handler.post(() -> {
            if (_currentEpisode == episode) {
                _setState(LoadingState.LOADED, episode);
            }
        });
    }

    private void _setState(LoadingState state, Episode episode) {
        _loadingState = state;
        _currentEpisode = state == LoadingState.UNLOADED ? null : episode;
        EventBus.getDefault().post(new PlayerLoadingChangeEvent(state, episode));
    }
}
