package com.telmezo.custom;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.telmezo.custom.config.CustomAppConfig;
import com.telmezo.custom.data.DataManager;
import com.telmezo.custom.player.PlayerFragment;
import com.telmezo.custom.prod.app_39317.R;
import com.telmezo.custom.show.ShowFragment;
import com.telmezo.lib.audio.player.LoadingState;
import com.telmezo.lib.audio.player.PlayerManager;
import com.telmezo.lib.events.PlayerLoadingChangeEvent;
import com.telmezo.lib.events.ShowUpdateSuccessEvent;
import com.telmezo.lib.managers.Managers;
import com.telmezo.lib.support.HockeyAppService;
import com.telmezo.lib.user.UserManager;

/**
 * Main app screen.
 */
public class MainActivity extends MenuActivity {
    /**
     * Supported action bar states.
     */
    public enum ActionBarState {
        NORMAL, REFRESH
    }

    // Managers
    private PlayerManager _playerManager;

    // Actionbar
    private View _actionBarNormal;
    private View _actionBarRefresh;
    private ImageButton _actionBarPlayerOpenButton;
    private ImageButton _actionBarPlayerCloseButton;
    private TextView _actionBarTitle;

    // Player drawer
    private DrawerLayout _drawerLayout;
    private PlayerFragment _playerFragment;
    private boolean _playerVisible = false;

    // Crash and upgrade checker
    private HockeyAppService _hockeyApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Get references
        _playerManager = Managers.getManager(PlayerManager.class);

        // Create 3rd party services
        CustomAppConfig appConfig = CustomAppConfig.getCurrent();

        _hockeyApp = new HockeyAppService(this, appConfig,
                appConfig.isHockeyAppCrashEnabled(), appConfig.isHockeyAppUpdateEnabled());

        _hockeyApp.checkForUpdates();

        // Get references
        _drawerLayout = (DrawerLayout) findViewById(R.id.main_layout);
        // Drawer opens and closes by swipe also arrive here, so the flag stays correct without
        // using the buttons.
        _drawerLayout.setDrawerListener(new DrawerChangeListener());

        // After a recreation the fragment manager has already restored the player fragment into
        // main_drawer. A new one is created only when none exists, so no second copy is added.
        _playerFragment = (PlayerFragment) getSupportFragmentManager().findFragmentById(
                R.id.main_drawer);

        if (_playerFragment == null) {
            _playerFragment = new PlayerFragment();

            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.main_drawer, _playerFragment).commit();
        }

        // Show the SHOW fragment, unless a root fragment is already in position
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.main_frame);

        // A restored root fragment is kept as it is, and only tracking is refreshed. A
        // ShowFragment is installed only on a fresh start.
        if (currentFragment != null) {
            updateAnalyticsTracking();
        } else {
            _switchRootContent(new ShowFragment());
        }
    }

    @Override
    protected void onCreateActionBar(ActionBar actionBar, Bundle savedInstanceState) {
        super.onCreateActionBar(actionBar, savedInstanceState);

        // Setup custom actionbar
        actionBar.setCustomView(R.layout.actionbar_main);

        _actionBarNormal = actionBar.getCustomView().findViewById(R.id.actionbar_normal);
        _actionBarRefresh = actionBar.getCustomView().findViewById(R.id.actionbar_refresh);
        _actionBarPlayerCloseButton = (ImageButton) actionBar.getCustomView().findViewById(
                R.id.actionbar_button_player_close);
        _actionBarPlayerOpenButton = (ImageButton) actionBar.getCustomView().findViewById(
                R.id.actionbar_button_player_open);
        _actionBarTitle = (TextView) actionBar.getCustomView().findViewById(
                R.id.actionbar_main_title);

        // Attach on-click listener on buttons
        _actionBarPlayerCloseButton.setOnClickListener(new PlayerCloseButtonListener());
        _actionBarPlayerOpenButton.setOnClickListener(new PlayerOpenButtonListener());

        // Set default actionbar title
        _actionBarTitle.setText(CustomAppConfig.getCurrent().getStoreAppName());
    }

    @Override
    protected BaseFragment _getCurrentlyVisibleFragment() {
        // While the drawer is flagged visible, the player counts as the current fragment and the
        // main_frame content does not.
        return _playerVisible ? _playerFragment : (BaseFragment) getSupportFragmentManager()
                .findFragmentById(R.id.main_frame);
    }

    /**
     * OnActivity start.
     */
    @Override
    protected void onStart() {
        // Restores UI state missed while stopped. super.onStart registers this activity on the
        // event bus, and player events posted while stopped never arrived. Replaying the current
        // loading state through the handler brings the button and the drawer lock back in line. If
        // the player is LOADING, this also opens the drawer.
        super.onStart();

        // Refresh the user data
        Managers.getManager(UserManager.class).syncUser(false);

        // Refresh the app and show data
        Managers.getManager(DataManager.class).syncData(false);

        // Restore the UI state based on the current player state
        onEventMainThread(new PlayerLoadingChangeEvent(_playerManager.getLoadingState(),
                _playerManager.getCurrentEpisode()));

        // Restore the drawer lock state based on current player state
        _updatePlayerLockState();

        // Synchronize the player state with the drawer state in a moment
        _drawerLayout.post(new DeferredDrawerSyncState());

        // Check for active hockeyapp crashes
        _hockeyApp.checkForCrashes();
    }

    @Override
    public void onBackPressed() {
        // Check if the visible player fragment wants to handle the back
        if (_playerVisible && _playerFragment != null && _playerFragment.onBackPressed()) {
            // The player fragment gets the first chance at back only while it is visible. If it
            // consumes the event, the drawer stays open.
            return;
        }

        // Before closing the app let's check if the currently visible
        // fragment wants to handle the back action
        if (_playerVisible) {
            // With the player visible, back closes the drawer and never leaves the activity.
            _closePlayer();
        } else {
            BaseFragment mainFragment = (BaseFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.main_frame);

            // With no fragment in main_frame, or one that declines the event, back falls through
            // to the default behaviour.
            if (mainFragment == null || !mainFragment.onBackPressed()) {
                super.onBackPressed();
            }
        }
    }

    /**
     * Set actionbar state.
     * 
     * @param state New state.
     */
    public void setActionBarState(ActionBarState state) {
        // The action bar views are set in onCreateActionBar. Until then, state changes are ignored
        // and nothing is thrown.
        if (_actionBarNormal == null || _actionBarRefresh == null) {
            return;
        }

        // Toggle actionbar view state
        _actionBarNormal.setVisibility(state == ActionBarState.NORMAL ? View.VISIBLE : View.GONE);
        _actionBarRefresh.setVisibility(state == ActionBarState.REFRESH ? View.VISIBLE : View.GONE);
    }

    /**
     * Open the player.
     */
    protected void _openPlayer() {
        // Open the player screen
        _playerVisible = true;
        // The flag changes at once, before the drawer animation ends. The drawer listener later
        // calls _onPlayerOpened, which sets the same values again with no further effect.
        _updatePlayerButton();
        _onPlayerVisibilityChange();

        // Start opening the drawer
        _drawerLayout.openDrawer(Gravity.RIGHT);
    }

    /**
     * Close the player.
     */
    protected void _closePlayer() {
        // Close the player screen
        _playerVisible = false;
        // The flag is cleared at once, before the animation ends. onDrawerClosed repeats the same
        // updates later.
        _updatePlayerButton();
        _onPlayerVisibilityChange();

        // Start closing the drawer
        _drawerLayout.closeDrawer(Gravity.RIGHT);
    }

    /**
     * Show a new root fragment (aka replace the current root fragment).
     */
    private void _switchRootContent(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();

        // Remove the whole backstack
        fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

        // Replace new root fragment
        fragmentManager.beginTransaction().replace(R.id.main_frame, fragment).commit();
        // The commit is asynchronous. Running it now puts the new root in main_frame before the
        // tracking update below.
        fragmentManager.executePendingTransactions();

        updateAnalyticsTracking();
    }

    /**
     * Update the state of drawer locking based on the player loading state.
     */
    private void _updatePlayerLockState() {
        // Any state other than UNLOADED means something is loaded. When nothing is loaded, the
        // drawer is locked closed, so it cannot be swiped open onto an empty player.
        if (_playerManager.getLoadingState() != LoadingState.UNLOADED) {
            // Unlock the player drawer only if something has been loaded
            _drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.RIGHT);
        } else {
            // Lock the player drawer
            _drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
        }
    }

    /**
     * Update the player button, based on the player state.
     */
    private void _updatePlayerButton() {
        // The open and close buttons are never both shown. While the player is hidden, the open
        // button appears only when something is loaded.
        if (_playerVisible) {
            _actionBarPlayerOpenButton.setVisibility(View.GONE);
            _actionBarPlayerCloseButton.setVisibility(View.VISIBLE);
        } else {
            // Show player open button only if something is loaded
            _actionBarPlayerOpenButton.setVisibility(_playerManager.getLoadingState() == LoadingState.UNLOADED ? View.GONE
                    : View.VISIBLE);
            _actionBarPlayerCloseButton.setVisibility(View.GONE);
        }
    }

    /**
     * Invoked when the player drawer is open.
     */
    private void _onPlayerOpened() {
        _playerVisible = true;
        _updatePlayerButton();
        _onPlayerVisibilityChange();
    }

    /**
     * Invoked when the player drawer is closed.
     */
    private void _onPlayerClosed() {
        _playerVisible = false;
        _updatePlayerButton();
        _onPlayerVisibilityChange();
    }

    /**
     * Update states due to a change in the player visibility.
     */
    protected void _onPlayerVisibilityChange() {
        // The visible hint follows the drawer flag, so the player fragment knows when it is on
        // screen.
        if (_playerFragment != null) {
            _playerFragment.setUserVisibleHint(_playerVisible);
        }

        updateAnalyticsTracking();
    }

    /************************************************************
     ** Events
     ************************************************************/
    public void onEventMainThread(PlayerLoadingChangeEvent event) {
        // Update the player button visibility
        _updatePlayerButton();

        // Update the player drawer locking mode
        _updatePlayerLockState();

        // If loading, make sure the player is open
        if (event.getState() == LoadingState.LOADING) {
            // Only LOADING forces the player open. LOADED and UNLOADED just refresh the button and
            // the lock.
            _openPlayer();
        }
    }

    /**
     * The store app name set in onCreateActionBar is replaced by the show title once a show update
     * succeeds.
     */
    public void onEventMainThread(ShowUpdateSuccessEvent event) {
        // Update actionbar title
        _actionBarTitle.setText(event.getShow().getTitle());
    }

    /************************************************************
     ** Others objects
     ************************************************************/
    private class DrawerChangeListener implements DrawerLayout.DrawerListener {
        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {
        }

        @Override
        public void onDrawerOpened(View drawerView) {
            _onPlayerOpened();
        }

        @Override
        public void onDrawerClosed(View drawerView) {
            _onPlayerClosed();
        }

        @Override
        public void onDrawerStateChanged(int newState) {
        }
    }

    private class PlayerOpenButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            _openPlayer();
        }
    }

    private class PlayerCloseButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            _closePlayer();
        }
    }

    /**
     * Sync the player state with the drawer state.
     */
    private class DeferredDrawerSyncState implements Runnable {
        @Override
        public void run() {
            // Posted from onStart so it runs after the drawer has laid out and restored its open
            // state. _playerVisible, the buttons and the fragment hint are then realigned with
            // what the drawer really shows.
            if (_drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                _onPlayerOpened();
            } else {
                _onPlayerClosed();
            }
        }
    }
}
