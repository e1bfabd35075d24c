/*
 * Gives the Robolectric tests one way to launch MainActivity with the package's launch intent,
 * drive its screens and reach the registered managers. Each test must call start first, because
 * every helper reads controller or activity; stop then tears the activity down after each test.
 * Work posted to the main looper runs only when idle or pumpDrawer drains it, so the helpers call
 * them after each action whose effect is asserted.
 */
package com.telmezo.custom;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.telmezo.custom.login.LoginActivity;
import com.telmezo.custom.prod.app_39317.R;
import com.telmezo.lib.api.ApiManager;
import com.telmezo.lib.managers.Managers;

import java.time.Duration;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Starts the app as the launcher does and reaches its screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    protected void start() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // setup runs the activity through create, start and resume, so its fragments and views
        // exist when start returns.
        controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        activity = controller.get();
        idle();
    }

    @After
    public void stop() {
        controller.pause().stop().destroy();
    }

    protected static void idle() {
        // Runs the tasks that are due on the main looper now; delayed tasks stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static ApiManager server() {
        return Managers.getManager(ApiManager.class);
    }

    protected <T extends View> T find(int id) {
        return (T) activity.getWindow().getDecorView().findViewById(id);
    }

    /** Opens the login screen that MainActivity started and signs in there. */
    protected static LoginActivity login(Intent intent, String email, String password) {
        // Builds a separate LoginActivity from the given intent, so the test sees its result only
        // through the returned instance and UserManager.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.login_email)).setText(email);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_button).performClick();
        return login;
    }

    protected void signIn(String email, String password) {
        // Logs in through a fresh login screen without going through MainActivity's menu, so
        // MainActivity is neither paused nor resumed by this.
        login(new Intent(activity, LoginActivity.class), email, password);
        idle();
    }

    protected ListView showList() {
        return (ListView) activity.getSupportFragmentManager().findFragmentById(R.id.main_frame).getView();
    }

    /** Taps the episode at that position in the show screen and lets the player load it. */
    protected void tapEpisode(int position) {
        // The click listener uses only position, so a null view and an id equal to the position
        // are enough.
        showList().performItemClick(null, position, position);
        idle();
        pumpDrawer();
    }

    /** Robolectric does not draw, so the drawer's slide is advanced by hand. */
    protected void pumpDrawer() {
        DrawerLayout drawer = find(R.id.main_layout);
        // Each of the 100 steps lets the drawer apply its scroller and then advances the looper
        // clock 16 ms, about 1.6 s in all.
        for (int i = 0; i < 100; i++) {
            drawer.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }
}
