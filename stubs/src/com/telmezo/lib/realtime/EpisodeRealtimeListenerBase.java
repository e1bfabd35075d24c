// Stand-in for the maker's app library (not served): the realtime events of an episode;
// a listener overrides those it follows.
package com.telmezo.lib.realtime;

import com.telmezo.lib.api.resources.User;

public abstract class EpisodeRealtimeListenerBase {
    public void onUserBanned(User user) {
    }

    public void onUserSbanned(User user) {
    }
}
