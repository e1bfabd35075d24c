// Stand-in for the maker's shared app library (not served): the API client. Its calls go to the
// in-process API server stand-in; its routes are built over the base URL setting.
package com.telmezo.lib.api;

import com.telmezo.lib.api.resources.App;
import com.telmezo.lib.api.resources.EpisodeMessage;
import com.telmezo.lib.api.resources.Show;
import com.telmezo.lib.api.resources.User;

import java.util.List;

public class ApiManager {
    private final ApiServerStandIn _server;
    private final RouteBuilder _routeBuilder;

    public ApiManager(ApiServerStandIn server, String baseUrl) {
        _server = server;
        _routeBuilder = new RouteBuilder(baseUrl);
    }

    public RouteBuilder getRouteBuilder() {
        return _routeBuilder;
    }

    public App getApp(int appId) throws ApiError {
        return _server.getApp(appId);
    }

    public Show getShow(int showId) throws ApiError {
        return _server.getShow(showId);
    }

    public User signIn(String email, String password) throws ApiError {
        return _server.signIn(email, password);
    }

    public User getUser(int userId) throws ApiError {
        return _server.getUser(userId);
    }

    public List<EpisodeMessage> getMessages(int episodeId) {
        return _server.getMessages(episodeId);
    }

    public long sendMessage(int episodeId, int userId, String text) throws ApiError {
        return _server.sendMessage(episodeId, userId, text);
    }

    public void deleteMessage(long messageId, int userId) throws ApiError {
        _server.deleteMessage(messageId, userId);
    }
}
