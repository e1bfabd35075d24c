package com.telmezo.custom;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;

import com.telmezo.custom.prod.app_39317.R;
import com.telmezo.lib.api.ApiServerStandIn;
import com.telmezo.lib.api.resources.User;
import com.telmezo.lib.async.AsyncCallbackBase;
import com.telmezo.lib.managers.Managers;
import com.telmezo.lib.user.UserManager;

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

    /** Creates MainActivity from the manifest's launcher intent. */
    protected MainActivity launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        controller = Robolectric.buildActivity(MainActivity.class, launch).create();
        activity = controller.get();
        return activity;
    }

    protected MainActivity start() {
        if (controller == null) {
            launch();
        }
        controller.start().postCreate(null).resume().visible();
        idle();
        return activity;
    }

    @After
    public void stop() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static ApiServerStandIn server() {
        return Managers.getManager(ApiServerStandIn.class);
    }

    protected static void signIn(String email, String password) {
        Managers.getManager(UserManager.class).signIn(email, password, new AsyncCallbackBase<User, String>() {
            @Override
            public void onSuccess(User user) {
            }

            @Override
            public void onFailure(String error) {
                throw new AssertionError(error);
            }
        });
        idle();
    }

    protected <T extends View> T find(int id) {
        return (T) activity.getSupportActionBar().getCustomView().getRootView().findViewById(id);
    }

    protected ListView showList() {
        return (ListView) activity.getSupportFragmentManager().findFragmentById(R.id.main_frame).getView();
    }

    /** Taps the episode at that position in the show screen and lets the player load it. */
    protected void tapEpisode(int position) {
        ListView list = showList();
        list.performItemClick(list.getChildAt(position), position, position);
        idle();
        pumpDrawer();
    }

    /** Robolectric does not draw, so the drawer's slide is advanced by hand. */
    protected void pumpDrawer() {
        DrawerLayout drawer = find(R.id.main_layout);
        for (int i = 0; i < 100; i++) {
            drawer.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }
}
