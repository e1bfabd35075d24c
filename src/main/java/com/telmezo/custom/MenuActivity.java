package com.telmezo.custom;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.telmezo.custom.data.DataManager;
import com.telmezo.custom.helpers.NotificationsHelper;
import com.telmezo.custom.login.LoginActivity;
import com.telmezo.custom.prod.app_39317.R;
import com.telmezo.custom.support.CustomAppSupportManager;
import com.telmezo.lib.async.AsyncCallbackBase;
import com.telmezo.lib.async.AsyncCallbackMainThread;
import com.telmezo.lib.events.UserApplicationUpdateSuccessEvent;
import com.telmezo.lib.events.UserSignInSuccessEvent;
import com.telmezo.lib.events.UserSignOutEvent;
import com.telmezo.lib.managers.Managers;
import com.telmezo.lib.user.UserManager;

import de.greenrobot.event.EventBus;

/**
 * Base activity class which handles the main action bar menu.
 */
public abstract class MenuActivity extends BaseActivity {
    private UserManager _userManager;
    private DataManager _dataManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Get references
        _userManager = Managers.getManager(UserManager.class);
        _dataManager = Managers.getManager(DataManager.class);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Register to the event bus
        EventBus.getDefault().register(this);
    }

    /**
     * Unregistering mirrors the registration in onStart, so events are received only between
     * onStart and onStop. Anything posted while stopped is lost, and subclasses re-sync in
     * onStart.
     */
    @Override
    protected void onStop() {
        // Unregister from the event bus
        EventBus.getDefault().unregister(this);

        super.onStop();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.layout.menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem loginItem = menu.findItem(R.id.menu_login);
        // Login and logout both depend on the same flag, so exactly one of them is shown.
        loginItem.setVisible(!_userManager.isUserLogged());

        MenuItem logoutItem = menu.findItem(R.id.menu_logout);
        logoutItem.setVisible(_userManager.isUserLogged());

        MenuItem refreshItem = menu.findItem(R.id.menu_refresh);
        // Refresh is offered only to the logged-in author of the show. The author null check stops
        // a show without an author from failing here. getShow is expected to be non-null.
        refreshItem.setVisible(_userManager.isUserLogged() && _dataManager.getShow().getAuthor() != null && _userManager.getUser().getUserId() == _dataManager.getShow().getAuthor().getUserId());

        MenuItem helpItem = menu.findItem(R.id.menu_help);
        // Help is hidden when the app has no support email configured.
        helpItem.setVisible(_dataManager.getApp().getHelpEmail() != null);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The default is true, meaning handled. Only unknown items defer to the superclass for
        // their result.
        boolean result = true;

        if (item.getItemId() == R.id.menu_login) {
            // Launch the Login screen
            _onMenuItemLoginClick();
        } else if (item.getItemId() == R.id.menu_logout) {
            // Logout the user
            _onMenuItemLogoutClick();
        } else if (item.getItemId() == R.id.menu_help) {
            // Launch a new email to send to support
            _onMenuItemHelpClick();
        } else if (item.getItemId() == R.id.menu_refresh) {
            // Refresh app data
            _onMenuItemRefreshClick();
        } else {
            // Allow other menu entries to be catched
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    /**
     * Handle the click on the login menu item.
     */
    protected void _onMenuItemLoginClick() {
        // Launch the login activity
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
    }

    /**
     * Handle the click on the logout menu item.
     */
    protected void _onMenuItemLogoutClick() {
        // Logout the user
        Managers.getManager(UserManager.class).logout();
    }

    /**
     * Handle the click on the help menu item.
     */
    protected void _onMenuItemHelpClick() {
        CustomAppSupportManager supportManager = Managers.getManager(CustomAppSupportManager.class);

        // On success a chooser titled support_title lets the user pick an email app. On failure
        // the error text is shown as a notification and no activity is started.
        supportManager.createSupportEmailIntent(new AsyncCallbackMainThread<>(new AsyncCallbackBase<Intent, String>() {
            @Override
            public void onSuccess(Intent intent) {
                startActivity(Intent.createChooser(intent, getString(R.string.support_title)));
            }

            @Override
            public void onFailure(String error) {
                NotificationsHelper.showNotification(getApplicationContext(), error);
            }
        }));
    }

    /**
     * Handle the click on the refresh menu item.
     */
    protected void _onMenuItemRefreshClick() {
        // Refresh the app
        Managers.getManager(DataManager.class).syncData(true);
    }

    /************************************************************
     ** Events
     ************************************************************/
    public void onEventMainThread(UserSignInSuccessEvent event) {
        // Force the invalidation of the already opened options menu,
        // otherwise the UI will be stale
        supportInvalidateOptionsMenu();
    }

    /**
     * Sign-out changes which of login, logout and refresh are visible, so the menu has to be
     * prepared again.
     */
    public void onEventMainThread(UserSignOutEvent event) {
        // Force the invalidation of the already opened options menu,
        // otherwise the UI will be stale
        supportInvalidateOptionsMenu();
    }

    /**
     * Application data decides whether help is shown, so an update needs a fresh menu.
     */
    public void onEventMainThread(UserApplicationUpdateSuccessEvent event) {
        // Force the invalidation of the already opened options menu,
        // otherwise the UI will be stale
        supportInvalidateOptionsMenu();
    }
}
