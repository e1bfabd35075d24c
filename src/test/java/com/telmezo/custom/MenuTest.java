package com.telmezo.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.widget.EditText;
import android.widget.TextView;

import com.telmezo.custom.data.DataManager;
import com.telmezo.custom.login.LoginActivity;
import com.telmezo.custom.prod.app_39317.R;
import com.telmezo.lib.managers.Managers;
import com.telmezo.lib.user.UserManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

public class MenuTest extends AppTestBase {
    private String visibleItems() {
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        String visible = "";
        for (int i = 0; i < menu.size(); i++) {
            visible += menu.getItem(i).isVisible() ? menu.getItem(i).getTitle() + " " : "";
        }
        return visible.trim();
    }

    private void select(int itemId) {
        activity.onOptionsItemSelected(new RoboMenuItem(itemId));
        idle();
    }

    /** Job 5: which items show depends on the user, the show's author and the help email. */
    @Test
    public void menuItemsFollowTheUserAndTheApp() {
        start();
        assertEquals("Login Help", visibleItems());
        signIn("sam@localhost", "sam-pass");
        assertEquals("Logout Help", visibleItems());
        signIn("author@localhost", "author-pass");
        assertEquals("Refresh Logout Help", visibleItems());
        server().helpEmail = null;
        select(R.id.menu_refresh);
        assertEquals("Refresh Logout", visibleItems());
    }

    /** Job 6: Login opens the login screen, which refuses a wrong password and signs in a right one. */
    @Test
    public void loginRefusesWrongAndAcceptsRightCredentials() {
        start();
        select(R.id.menu_login);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();

        ((EditText) login.findViewById(R.id.login_email)).setText("sam@localhost");
        ((EditText) login.findViewById(R.id.login_password)).setText("wrong");
        login.findViewById(R.id.login_button).performClick();
        assertEquals("Wrong email or password", ((TextView) login.findViewById(R.id.login_error)).getText().toString());
        assertFalse(login.isFinishing());

        ((EditText) login.findViewById(R.id.login_password)).setText("sam-pass");
        login.findViewById(R.id.login_button).performClick();
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(2, Managers.getManager(UserManager.class).getUser().getUserId());
    }

    /** Job 7: Logout signs out and the menu offers Login again. */
    @Test
    public void logoutSignsOut() {
        start();
        signIn("sam@localhost", "sam-pass");
        select(R.id.menu_logout);
        assertFalse(Managers.getManager(UserManager.class).isUserLogged());
        assertEquals("Login Help", visibleItems());
    }

    /** Job 8: Help opens a chooser over an email to the help email; without one, a notification says why. */
    @Test
    public void helpMailsSupportOrSaysWhyNot() {
        start();
        select(R.id.menu_help);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(activity.getString(R.string.support_title), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto", email.getData().getScheme());
        assertEquals("help@localhost", email.getData().getSchemeSpecificPart());

        server().helpEmail = null;
        Managers.getManager(DataManager.class).syncData(true);
        select(R.id.menu_help);
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.support_no_email), ShadowToast.getTextOfLatestToast());
    }
}
