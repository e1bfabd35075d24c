/*
 * Lists the titles of the synced show's episodes in a plain ListView and hands a tapped episode to
 * the PlayerManager. The titles come from DataManager when the view is created and are replaced on
 * each ShowUpdateSuccessEvent while the view exists. _episodes and the adapter are filled in the
 * same order, so a list position indexes both.
 */
package com.telmezo.custom.show;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.telmezo.custom.BaseFragment;
import com.telmezo.custom.data.DataManager;
import com.telmezo.lib.api.resources.Episode;
import com.telmezo.lib.api.resources.Show;
import com.telmezo.lib.audio.player.PlayerManager;
import com.telmezo.lib.events.ShowUpdateSuccessEvent;
import com.telmezo.lib.managers.Managers;

import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * The show screen: the show's episodes. A tap loads the episode into the player.
 */
public class ShowFragment extends BaseFragment {
    private List<Episode> _episodes;
    private ArrayAdapter<String> _episodesAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(getActivity());
        _episodesAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1);
        list.setAdapter(_episodesAdapter);
        list.setOnItemClickListener(new EpisodeClickListener());

        // Needs DataManager to already hold a show, because _showEpisodes reads it without a null
        // check.
        _showEpisodes(Managers.getManager(DataManager.class).getShow());
        // Registration comes after the first fill, and it is undone in onDestroyView, so later
        // updates reach only a live adapter.
        EventBus.getDefault().register(this);
        return list;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public String getAnalyticsViewName() {
        return "/show";
    }

    private void _showEpisodes(Show show) {
        _episodes = show.getEpisodes();
        // Clearing first makes an update replace the rows instead of appending to them. For
        // example, a show that goes from 3 episodes to 2 leaves 2 rows, not 5.
        _episodesAdapter.clear();

        for (Episode episode : _episodes) {
            _episodesAdapter.add(episode.getTitle());
        }
    }

    /************************************************************
     ** Events
     ************************************************************/
    public void onEventMainThread(ShowUpdateSuccessEvent event) {
        _showEpisodes(event.getShow());
    }

    private class EpisodeClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The list has no header rows, so position maps directly into _episodes.
            Managers.getManager(PlayerManager.class).load(_episodes.get(position));
        }
    }
}
