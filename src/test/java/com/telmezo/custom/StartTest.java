package com.telmezo.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.telmezo.custom.player.PlayerFragment;
import com.telmezo.custom.prod.app_39317.R;
import com.telmezo.custom.show.ShowFragment;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

public class StartTest extends AppTestBase {
    /** Job 1: the launcher opens the main screen; job 2: the synced show titles it and lists its episodes. */
    @Test
    public void launcherOpensTheShowScreen() {
        launch();
        assertEquals("Night Talk", ((TextView) find(R.id.actionbar_main_title)).getText().toString());
        start();
        DrawerLayout drawer = find(R.id.main_layout);

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_frame) instanceof ShowFragment);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_drawer) instanceof PlayerFragment);
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(Gravity.RIGHT));
        assertFalse(drawer.isDrawerOpen(Gravity.RIGHT));
        assertEquals(View.GONE, find(R.id.actionbar_button_player_open).getVisibility());
        assertEquals(server().showTitle, ((TextView) find(R.id.actionbar_main_title)).getText().toString());
        assertEquals(2, showList().getCount());
        assertEquals("Pilot", showList().getItemAtPosition(0));
        System.out.println("MainActivity opened: title '" + ((TextView) find(R.id.actionbar_main_title)).getText()
                + "', show screen with " + showList().getCount() + " episodes");
    }

    /** Job 9: Refresh re-syncs, so a change on the server shows; the action bar swaps its views. */
    @Test
    public void refreshShowsTheServersChangesAndTheActionBarSwapsViews() {
        start();
        signIn("author@localhost", "author-pass");
        server().showTitle = "Night Talk Reloaded";
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_refresh));
        idle();
        assertEquals("Night Talk Reloaded", ((TextView) find(R.id.actionbar_main_title)).getText().toString());

        activity.setActionBarState(MainActivity.ActionBarState.REFRESH);
        assertEquals(View.GONE, find(R.id.actionbar_normal).getVisibility());
        assertEquals(View.VISIBLE, find(R.id.actionbar_refresh).getVisibility());
        activity.setActionBarState(MainActivity.ActionBarState.NORMAL);
        assertEquals(View.VISIBLE, find(R.id.actionbar_normal).getVisibility());
        assertEquals(View.GONE, find(R.id.actionbar_refresh).getVisibility());
    }
}
