/*
 * Shows the title of the episode loaded in the player and hosts the chat as a child fragment. When
 * the view is created, it sets the title from the PlayerManager's current state. It then registers
 * on the EventBus so that later PlayerLoadingChangeEvents keep the title current, and unregisters
 * when the view is destroyed.
 */
package com.telmezo.custom.player;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telmezo.custom.BaseFragment;
import com.telmezo.custom.chat.ChatFragment;
import com.telmezo.custom.prod.app_39317.R;
import com.telmezo.lib.audio.player.LoadingState;
import com.telmezo.lib.audio.player.PlayerManager;
import com.telmezo.lib.events.PlayerLoadingChangeEvent;
import com.telmezo.lib.managers.Managers;

import de.greenrobot.event.EventBus;

/**
 * The player screen: the loaded episode and its chat.
 */
public class PlayerFragment extends BaseFragment {
    private TextView _title;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View frame = inflater.inflate(R.layout.player, container, false);
        _title = (TextView) frame.findViewById(R.id.player_title);

        // The chat is added once; after a recreation the child fragment manager restores it
        if (getChildFragmentManager().findFragmentById(R.id.player_chat) == null) {
            getChildFragmentManager().beginTransaction().add(R.id.player_chat, new ChatFragment())
                    .commit();
        }

        PlayerManager playerManager = Managers.getManager(PlayerManager.class);
        // Calling the handler with an event built from the current state sets the title even when
        // an episode was loaded before this view existed, and _title has already been set by this
        // point.
        onEventMainThread(new PlayerLoadingChangeEvent(playerManager.getLoadingState(),
                playerManager.getCurrentEpisode()));
        // Registering here and unregistering in onDestroyView ties events to the view's life, so
        // the handler never touches a _title from a destroyed view.
        EventBus.getDefault().register(this);
        return frame;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public String getAnalyticsViewName() {
        return "/player";
    }

    /************************************************************
     ** Events
     ************************************************************/
    public void onEventMainThread(PlayerLoadingChangeEvent event) {
        // UNLOADED gives an empty title. Every other state reads the title from the event's
        // episode, so those states need a non-null episode.
        _title.setText(event.getState() == LoadingState.UNLOADED ? "" : event.getEpisode().getTitle());
    }
}
