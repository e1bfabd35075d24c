// Stand-in for the maker's shared app library (not served): sends and deletes chat messages
// through the API client; the API's answer arrives once the main thread is free again.
package com.telmezo.lib.episode;

import android.os.Handler;
import android.os.Looper;

import com.telmezo.lib.api.ApiError;
import com.telmezo.lib.api.ApiManager;
import com.telmezo.lib.api.resources.EpisodeMessage;
import com.telmezo.lib.api.resources.EpisodeMessage.Status;
import com.telmezo.lib.events.EpisodeMessageDeleteStateChangeEvent;
import com.telmezo.lib.events.EpisodeMessageSendStateChangeEvent;
import com.telmezo.lib.events.EpisodeMessageStateChangeEvent.State;
import com.telmezo.lib.user.UserManager;

import java.util.Date;

import de.greenrobot.event.EventBus;

public class EpisodeManager {
    private final Handler _handler = new Handler(Looper.getMainLooper());
    private final ApiManager _api;
    private final UserManager _userManager;

    public EpisodeManager(ApiManager api, UserManager userManager) {
        _api = api;
        _userManager = userManager;
    }

    /** canModify is the sender's right on the episode; the API checks it again on delete. */
    public void sendMessage(int episodeId, String text, boolean canModify) {
        sendMessage(new EpisodeMessage(0, episodeId, _userManager.getUser(), text, new Date()));
    }

    /** Sends a new message, or a failed one again. */
    public void sendMessage(final EpisodeMessage message) {
        message.setMetadata("status", Status.SENDING);
        EventBus.getDefault().post(new EpisodeMessageSendStateChangeEvent(State.SENDING, message, null));
        _handler.post(() -> {
            try {
                message.setMessageId(_api.sendMessage(message.getEpisodeId(), message.getAuthorId(),
                        message.getText()));
                message.setMetadata("status", Status.SEND_SUCCESS);
                EventBus.getDefault().post(new EpisodeMessageSendStateChangeEvent(State.SUCCESS, message, null));
            } catch (ApiError e) {
                message.setMetadata("status", Status.SEND_FAILURE);
                EventBus.getDefault().post(new EpisodeMessageSendStateChangeEvent(State.FAILURE, message, e));
            }
        });
    }

    public void deleteMessage(final EpisodeMessage message) {
        message.setMetadata("status", Status.DELETING);
        EventBus.getDefault().post(new EpisodeMessageDeleteStateChangeEvent(State.SENDING, message, null));
        _handler.post(() -> {
            try {
                _api.deleteMessage(message.getMessageId(), _userManager.getUser().getUserId());
                message.setMetadata("status", Status.DELETE_SUCCESS);
                EventBus.getDefault().post(new EpisodeMessageDeleteStateChangeEvent(State.SUCCESS, message, null));
            } catch (ApiError e) {
                message.setMetadata("status", Status.DELETE_FAILURE);
                EventBus.getDefault().post(new EpisodeMessageDeleteStateChangeEvent(State.FAILURE, message, e));
            }
        });
    }
}
