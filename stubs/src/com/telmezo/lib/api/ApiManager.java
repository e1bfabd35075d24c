// Stand-in for the maker's app library (not served): the API client. The API server cannot
// be had here, so the client keeps the server's state in process (the app, the show and its
// episodes, users with their credentials, messages, bans) and computes every answer from it. Its
// public fields are what the app's admins would edit.
package com.telmezo.lib.api;

import com.telmezo.lib.api.resources.App;
import com.telmezo.lib.api.resources.Episode;
import com.telmezo.lib.api.resources.EpisodeMessage;
import com.telmezo.lib.api.resources.Show;
import com.telmezo.lib.api.resources.User;
import com.telmezo.lib.realtime.EpisodeRealtimeManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ApiManager {
    public static final int APP_ID = 39317;
    public static final int SHOW_ID = 7;
    public static final int PAGE_SIZE = 20;

    public String helpEmail = "help@localhost";
    public int skinSelectionColor = 0xff42a5f5;
    public String showTitle = "Night Talk Live";
    /** False while the server cannot be reached: message calls then fail. */
    public boolean reachable = true;

    private final User _author = new User(1, "Alex Host", null, true);
    private final List<User> _users = Arrays.asList(_author,
            new User(2, "Sam Listener", null, true), new User(3, "Kim Newcomer", null, false));
    private final List<String> _emails = Arrays.asList("author@localhost", "sam@localhost",
            "kim@localhost");
    private final List<String> _passwords = Arrays.asList("author-pass", "sam-pass", "kim-pass");
    private final List<Episode> _episodes = Arrays.asList(new Episode(101, 1, "Pilot"),
            new Episode(102, 1, "Second night"));
    private final List<EpisodeMessage> _messages = new ArrayList<>();
    private final Set<String> _bans = new HashSet<>();
    private final RouteBuilder _routeBuilder;
    private EpisodeRealtimeManager _realtime;
    private long _lastMessageId;

    public ApiManager(String baseUrl) {
        _routeBuilder = new RouteBuilder(baseUrl);
        long now = System.currentTimeMillis();
        _store(101, _users.get(1), "Hello from the first row :smile:", new Date(now - 3600000));
        _store(101, _author, "Welcome to the pilot!", new Date(now - 60000));
    }

    public RouteBuilder getRouteBuilder() {
        return _routeBuilder;
    }

    /** The realtime channel: how a ban or an unban reaches the clients. */
    public void setRealtime(EpisodeRealtimeManager realtime) {
        _realtime = realtime;
    }

    public App getApp(int appId) throws ApiError {
        _checkFound(appId == APP_ID);
        return new App(helpEmail, skinSelectionColor);
    }

    public Show getShow(int showId) throws ApiError {
        _checkFound(showId == SHOW_ID);
        return new Show(showTitle, _author, _episodes);
    }

    public User signIn(String email, String password) throws ApiError {
        int index = _emails.indexOf(email);
        if (index < 0 || !_passwords.get(index).equals(password)) {
            throw new ApiError(ApiError.UNAUTHORIZED, "Wrong email or password");
        }
        return _users.get(index);
    }

    public User getUser(int userId) throws ApiError {
        _checkFound(userId >= 1 && userId <= _users.size());
        return _users.get(userId - 1);
    }

    /** The newest page of the episode's messages, newest first, without banned authors'. */
    public List<EpisodeMessage> getMessages(int episodeId) {
        List<EpisodeMessage> page = new ArrayList<>();
        for (int i = _messages.size() - 1; i >= 0 && page.size() < PAGE_SIZE; i--) {
            EpisodeMessage m = _messages.get(i);
            if (m.getEpisodeId() == episodeId && !_isBanned(episodeId, m.getAuthorId())) {
                page.add(new EpisodeMessage(m.getMessageId(), episodeId, _users.get(m.getAuthorId() - 1),
                        m.getText(), m.getCreatedAt()));
            }
        }
        return page;
    }

    public long sendMessage(int episodeId, int userId, String text) throws ApiError {
        _checkReachable();
        if (_isBanned(episodeId, userId)) {
            throw new ApiError(ApiError.UNAUTHORIZED, "You are banned from this episode");
        }
        return _store(episodeId, getUser(userId), text, new Date());
    }

    /** Allowed to the message's author and to the episode's owner. */
    public void deleteMessage(long messageId, int userId) throws ApiError {
        _checkReachable();
        for (EpisodeMessage m : _messages) {
            if (m.getMessageId() == messageId) {
                if (m.getAuthorId() != userId && _episodes.stream().noneMatch(
                        e -> e.getEpisodeId() == m.getEpisodeId() && e.getUserId() == userId)) {
                    throw new ApiError(ApiError.FORBIDDEN, "Not allowed");
                }
                _messages.remove(m);
                return;
            }
        }
        throw new ApiError(ApiError.NOT_FOUND, "No such message");
    }

    /** What a moderator's client does: the ban reaches the episode's realtime clients. */
    public void ban(int episodeId, int userId, boolean banned) throws ApiError {
        if (banned) {
            _bans.add(episodeId + ":" + userId);
        } else {
            _bans.remove(episodeId + ":" + userId);
        }
        if (_realtime != null) {
            _realtime.onBanChange(episodeId, getUser(userId), banned);
        }
    }

    private boolean _isBanned(int episodeId, int userId) {
        return _bans.contains(episodeId + ":" + userId);
    }

    private long _store(int episodeId, User author, String text, Date createdAt) {
        _messages.add(new EpisodeMessage(++_lastMessageId, episodeId, author, text, createdAt));
        return _lastMessageId;
    }

    private void _checkReachable() throws ApiError {
        if (!reachable) {
            throw new ApiError(0, "No connection to the server");
        }
    }

    private void _checkFound(boolean found) throws ApiError {
        if (!found) {
            throw new ApiError(ApiError.NOT_FOUND, "Not found");
        }
    }
}
