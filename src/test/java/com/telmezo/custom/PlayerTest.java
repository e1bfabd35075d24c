package com.telmezo.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telmezo.custom.prod.app_39317.R;
import com.telmezo.lib.analytics.AnalyticsTracker;
import com.telmezo.lib.managers.Managers;

import org.junit.Test;

public class PlayerTest extends AppTestBase {
    /** Job 3: a tapped episode opens and unlocks the player, which names it and starts its chat. */
    @Test
    public void tappedEpisodeLoadsIntoTheOpenPlayer() {
        start();
        tapEpisode(0);
        DrawerLayout drawer = find(R.id.main_layout);

        assertTrue(drawer.isDrawerOpen(Gravity.RIGHT));
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(Gravity.RIGHT));
        assertEquals(View.VISIBLE, find(R.id.actionbar_button_player_close).getVisibility());
        assertEquals(View.GONE, find(R.id.actionbar_button_player_open).getVisibility());
        assertEquals("Pilot", ((TextView) find(R.id.player_title)).getText().toString());
        assertEquals(2, ((ListView) find(R.id.chat_messages_view)).getAdapter().getCount());
    }

    /** Job 4: the buttons and back open and close the drawer; tracking follows; back then leaves. */
    @Test
    public void buttonsAndBackDriveTheDrawer() {
        start();
        tapEpisode(0);
        DrawerLayout drawer = find(R.id.main_layout);
        AnalyticsTracker tracker = Managers.getManager(AnalyticsTracker.class);
        assertEquals("/player", tracker.getLastViewName());

        find(R.id.actionbar_button_player_close).performClick();
        pumpDrawer();
        assertFalse(drawer.isDrawerOpen(Gravity.RIGHT));
        assertEquals(View.VISIBLE, find(R.id.actionbar_button_player_open).getVisibility());
        assertEquals(View.GONE, find(R.id.actionbar_button_player_close).getVisibility());
        assertEquals("/show", tracker.getLastViewName());

        find(R.id.actionbar_button_player_open).performClick();
        pumpDrawer();
        assertTrue(drawer.isDrawerOpen(Gravity.RIGHT));
        assertEquals("/player", tracker.getLastViewName());

        activity.onBackPressed();
        pumpDrawer();
        assertFalse(drawer.isDrawerOpen(Gravity.RIGHT));
        assertFalse(activity.isFinishing());
        assertEquals("/show", tracker.getLastViewName());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
