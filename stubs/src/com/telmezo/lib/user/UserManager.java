// Stand-in for the maker's app library (not served): the logged-in user, signed in and
// synced through the API client.
package com.telmezo.lib.user;

import com.telmezo.lib.api.ApiError;
import com.telmezo.lib.api.ApiManager;
import com.telmezo.lib.api.resources.User;
import com.telmezo.lib.async.AsyncCallbackBase;
import com.telmezo.lib.events.UserSignInSuccessEvent;
import com.telmezo.lib.events.UserSignOutEvent;
import com.telmezo.lib.events.UserUpdateSuccessEvent;

import de.greenrobot.event.EventBus;

public class UserManager {
    private final ApiManager _api;
    private User _user;

    public UserManager(ApiManager api) {
        _api = api;
    }

    public boolean isUserLogged() {
        return _user != null;
    }

    public User getUser() {
        return _user;
    }

    /** Refreshes the logged-in user; the in-process API has no cache for force to bypass. */
    public void syncUser(boolean force) {
        if (_user == null) {
            return;
        }
        try {
            _user = _api.getUser(_user.getUserId());
            EventBus.getDefault().post(new UserUpdateSuccessEvent());
        } catch (ApiError e) {
            // The user stays as last synced
        }
    }

    public void signIn(String email, String password, AsyncCallbackBase<User, String> callback) {
        try {
            _user = _api.signIn(email, password);
        } catch (ApiError e) {
            callback.onFailure(e.getMessage());
            return;
        }
        EventBus.getDefault().post(new UserSignInSuccessEvent());
        callback.onSuccess(_user);
    }

    public void logout() {
        _user = null;
        EventBus.getDefault().post(new UserSignOutEvent());
    }
}
