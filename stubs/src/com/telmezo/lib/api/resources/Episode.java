// Stand-in for the maker's app library (not served): an episode of the show.
package com.telmezo.lib.api.resources;

public class Episode {
    private final int _episodeId;
    private final int _userId;
    private final String _title;

    public Episode(int episodeId, int userId, String title) {
        _episodeId = episodeId;
        _userId = userId;
        _title = title;
    }

    public int getEpisodeId() {
        return _episodeId;
    }

    /** The id of the episode's owner. */
    public int getUserId() {
        return _userId;
    }

    public String getTitle() {
        return _title;
    }
}
