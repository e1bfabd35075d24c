// Stand-in for the maker's app library (not served): the realtime channel of each episode,
// fed by the API server stand-in. An episode's events reach its listeners once its messages can
// be read.
package com.telmezo.lib.realtime;

import com.telmezo.lib.api.ApiManager;
import com.telmezo.lib.api.resources.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EpisodeRealtimeManager {
    private final Map<Integer, List<EpisodeRealtimeListenerBase>> _listeners = new HashMap<>();
    private final Set<Integer> _readable = new HashSet<>();

    public EpisodeRealtimeManager(ApiManager api) {
        api.setRealtime(this);
    }

    public void addListener(int episodeId, EpisodeRealtimeListenerBase listener) {
        _listeners.computeIfAbsent(episodeId, id -> new ArrayList<>()).add(listener);
    }

    public void removeListener(int episodeId, EpisodeRealtimeListenerBase listener) {
        if (_listeners.containsKey(episodeId)) {
            _listeners.get(episodeId).remove(listener);
        }
    }

    public void setCanReadMessages(int episodeId, boolean canRead) {
        if (canRead) {
            _readable.add(episodeId);
        } else {
            _readable.remove(episodeId);
        }
    }

    /** Pushed by the API on a ban or an unban. */
    public void onBanChange(int episodeId, User user, boolean banned) {
        if (!_readable.contains(episodeId) || !_listeners.containsKey(episodeId)) {
            return;
        }
        for (EpisodeRealtimeListenerBase listener : new ArrayList<>(_listeners.get(episodeId))) {
            if (banned) {
                listener.onUserBanned(user);
            } else {
                listener.onUserSbanned(user);
            }
        }
    }
}
