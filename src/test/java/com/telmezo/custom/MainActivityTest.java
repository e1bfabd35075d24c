/*
 * Checks MainActivity end to end: the launched layout, the drawer that holds the player, the
 * action bar buttons and title, the options menu, login and logout, and the help email. Each test
 * starts the activity fresh and asserts on views, menu visibility, started intents or toasts. Some
 * tests first change fields on the registered ApiManager to shape what the next refresh returns.
 */
package com.telmezo.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telmezo.custom.login.LoginActivity;
import com.telmezo.custom.player.PlayerFragment;
import com.telmezo.custom.prod.app_39317.R;
import com.telmezo.custom.show.ShowFragment;
import com.telmezo.lib.analytics.AnalyticsTracker;
import com.telmezo.lib.managers.Managers;
import com.telmezo.lib.user.UserManager;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTestBase {
    private String title() {
        // Reads the title from the custom action bar view rather than from the ActionBar's own
        // title, which BaseActivity hides.
        return ((TextView) find(R.id.actionbar_main_title)).getText().toString();
    }

    private void select(int itemId) {
        // Calls the handler directly with a RoboMenuItem that carries only the id, so no inflated
        // menu is needed; idle then runs the work the handler posted.
        activity.onOptionsItemSelected(new RoboMenuItem(itemId));
        idle();
    }

    private String visibleMenuItems() {
        // Builds a new menu on each call and runs both create and prepare, so the result reflects
        // the activity's current state.
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        String visible = "";
        for (int i = 0; i < menu.size(); i++) {
            // Joins the visible titles in menu order, separated by spaces. For example, visible
            // Login and Help give "Login Help".
            visible += menu.getItem(i).isVisible() ? menu.getItem(i).getTitle() + " " : "";
        }
        return visible.trim();
    }

    /** The launcher opens the main screen; the synced show titles it and lists its episodes. */
    @Test
    public void launcherOpensTheShowScreen() {
        start();
        DrawerLayout drawer = find(R.id.main_layout);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_frame) instanceof ShowFragment);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_drawer) instanceof PlayerFragment);
        // With no episode loaded, the player drawer cannot be swiped open and its open button is
        // hidden.
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(Gravity.RIGHT));
        assertEquals(View.GONE, find(R.id.actionbar_button_player_open).getVisibility());
        // The action bar title follows the show title held by the registered ApiManager.
        assertEquals(server().showTitle, title());
        assertEquals("Pilot", showList().getItemAtPosition(0));
        System.out.println("MainActivity opened: title '" + title() + "', show screen with "
                + showList().getCount() + " episodes");
    }

    /** A tapped episode opens and unlocks the player, which names it and starts its chat. */
    @Test
    public void tappedEpisodeLoadsIntoTheOpenPlayer() {
        start();
        tapEpisode(0);
        DrawerLayout drawer = find(R.id.main_layout);
        // After a tap, the drawer is open and unlocked, and the close button is visible.
        assertTrue(drawer.isDrawerOpen(Gravity.RIGHT));
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(Gravity.RIGHT));
        assertEquals(View.VISIBLE, find(R.id.actionbar_button_player_close).getVisibility());
        assertEquals("Pilot", ((TextView) find(R.id.player_title)).getText().toString());
        // The chat in the drawer has loaded the two messages of the first episode.
        assertEquals(2, ((ListView) find(R.id.chat_messages_view)).getCount());
    }

    /** The buttons and back open and close the drawer, tracking follows, then back leaves. */
    @Test
    public void buttonsAndBackDriveTheDrawer() {
        start();
        tapEpisode(0);
        DrawerLayout drawer = find(R.id.main_layout);
        AnalyticsTracker tracker = Managers.getManager(AnalyticsTracker.class);
        // Opening the drawer tracked the player's view name; closing it below switches tracking
        // back to the show's.
        assertEquals("/player", tracker.getLastViewName());

        find(R.id.actionbar_button_player_close).performClick();
        pumpDrawer();
        assertFalse(drawer.isDrawerOpen(Gravity.RIGHT));
        assertEquals(View.VISIBLE, find(R.id.actionbar_button_player_open).getVisibility());
        assertEquals("/show", tracker.getLastViewName());

        find(R.id.actionbar_button_player_open).performClick();
        pumpDrawer();
        assertTrue(drawer.isDrawerOpen(Gravity.RIGHT));

        // The first back press closes the open drawer without finishing the activity; the second,
        // with the drawer closed, finishes it.
        activity.onBackPressed();
        pumpDrawer();
        assertFalse(drawer.isDrawerOpen(Gravity.RIGHT));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /** The menu follows the user, the show's author and the help email; Refresh shows the server's changes. */
    @Test
    public void menuItemsAndRefreshFollowTheServer() {
        start();
        // Logged out, the menu offers Login and Help and no Refresh.
        assertEquals("Login Help", visibleMenuItems());
        signIn("sam@localhost", "sam-pass");
        assertEquals("Logout Help", visibleMenuItems());
        // The second sign-in replaces the first user; this account makes Refresh visible in the
        // final check.
        signIn("author@localhost", "author-pass");
        // These changes reach the app only through the next sync. Refresh makes Help disappear
        // because the synced app has no help email, and it updates the title.
        server().helpEmail = null;
        server().showTitle = "Night Talk Reloaded";
        select(R.id.menu_refresh);
        assertEquals("Refresh Logout", visibleMenuItems());
        assertEquals("Night Talk Reloaded", title());

        // The REFRESH state hides the normal action bar content.
        activity.setActionBarState(MainActivity.ActionBarState.REFRESH);
        assertEquals(View.GONE, find(R.id.actionbar_normal).getVisibility());
    }

    /** Login refuses a wrong password and signs in a right one; Logout signs out. */
    @Test
    public void loginAndLogout() {
        start();
        select(R.id.menu_login);
        // Menu Login started the login screen; its recorded intent is then used to build that
        // screen.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        LoginActivity login = login(intent, "sam@localhost", "wrong");
        assertEquals("Wrong email or password", ((TextView) login.findViewById(R.id.login_error)).getText().toString());
        assertFalse(login.isFinishing());

        // The same intent builds a second login screen. With the right password it finishes with
        // RESULT_OK, and UserManager holds user id 2.
        login = login(intent, "sam@localhost", "sam-pass");
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(2, Managers.getManager(UserManager.class).getUser().getUserId());

        select(R.id.menu_logout);
        // Logout leaves UserManager without a logged user.
        assertFalse(Managers.getManager(UserManager.class).isUserLogged());
    }

    /** Help opens a chooser over an email to the help email; without one, a notification says why. */
    @Test
    public void helpMailsSupportOrSaysWhyNot() {
        start();
        select(R.id.menu_help);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // Help wraps the email intent in a chooser titled with the support_title string.
        assertEquals(activity.getString(R.string.support_title), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        // For a mailto URI the scheme-specific part is the address, here the app's help email.
        assertEquals("help@localhost", email.getData().getSchemeSpecificPart());

        server().helpEmail = null;
        // The refresh is needed because the support manager reads the app last synced into
        // DataManager.
        select(R.id.menu_refresh);
        select(R.id.menu_help);
        // Without a help email, no activity starts and the failure text from the support manager
        // appears as a toast.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.support_no_email), ShadowToast.getTextOfLatestToast());
    }
}
