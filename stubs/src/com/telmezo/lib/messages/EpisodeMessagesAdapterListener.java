// Stand-in for the maker's app library (not served): the actions of a message row.
package com.telmezo.lib.messages;

import com.telmezo.lib.api.resources.EpisodeMessage;

public interface EpisodeMessagesAdapterListener {
    void onDeleteClick(EpisodeMessage message);

    void onBanClick(EpisodeMessage message);

    void onRetryClick(EpisodeMessage message);
}
