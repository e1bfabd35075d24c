package com.telmezo.custom;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.telmezo.custom.login.LoginActivity;
import com.telmezo.lib.api.resources.User;
import com.telmezo.lib.managers.Managers;
import com.telmezo.lib.user.UserManager;

/**
 * Base fragment class: back handling, analytics view name and login on demand.
 */
public abstract class BaseFragment extends Fragment {
    // The request waiting for the login screen to return, if any
    private Integer _loginRequestId;
    private Bundle _loginRequestExtra;

    /** True when the fragment handled the back action. */
    public boolean onBackPressed() {
        return false;
    }

    public abstract String getAnalyticsViewName();

    /**
     * Make sure a user is logged in, showing the login screen if needed. The outcome arrives in
     * onEnsureLoginResult with the same request id and extra.
     */
    protected void ensureLogin(int requestId, Bundle extra) {
        UserManager userManager = Managers.getManager(UserManager.class);

        if (userManager.isUserLogged()) {
            onEnsureLoginResult(requestId, extra, true, userManager.getUser());
        } else {
            _loginRequestId = requestId;
            _loginRequestExtra = extra;
            startActivity(new Intent(getActivity(), LoginActivity.class));
        }
    }

    protected void onEnsureLoginResult(int requestId, Bundle extra, boolean succeeded, User user) {
    }

    @Override
    public void onResume() {
        super.onResume();

        // Back from the login screen: hand over its outcome
        if (_loginRequestId != null) {
            UserManager userManager = Managers.getManager(UserManager.class);
            int requestId = _loginRequestId;
            _loginRequestId = null;

            onEnsureLoginResult(requestId, _loginRequestExtra, userManager.isUserLogged(),
                    userManager.getUser());
        }
    }
}
