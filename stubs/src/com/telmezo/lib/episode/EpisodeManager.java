// Stand-in for the maker's app library (not served): sends and deletes chat messages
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

    /** canModify is not sent: the API decides the rights itself. */
    public void sendMessage(int episodeId, String text, boolean canModify) {
        sendMessage(new EpisodeMessage(0, episodeId, _userManager.getUser(), text, new Date()));
    }

    /** Sends a new message, or a failed one again. */
    public void sendMessage(final EpisodeMessage message) {
        _setState(message, Status.SENDING, State.SENDING, null, false);
        _handler.post(() -> {
            try {
                message.setMessageId(_api.sendMessage(message.getEpisodeId(), message.getAuthorId(),
                        message.getText()));
                _setState(message, Status.SEND_SUCCESS, State.SUCCESS, null, false);
            } catch (ApiError e) {
                _setState(message, Status.SEND_FAILURE, State.FAILURE, e, false);
            }
        });
    }

    public void deleteMessage(final EpisodeMessage message) {
        _setState(message, Status.DELETING, State.SENDING, null, true);
        _handler.post(() -> {
            try {
                _api.deleteMessage(message.getMessageId(), _userManager.getUser().getUserId());
                _setState(message, Status.DELETE_SUCCESS, State.SUCCESS, null, true);
            } catch (ApiError e) {
                _setState(message, Status.DELETE_FAILURE, State.FAILURE, e, true);
            }
        });
    }

    /** Records the message's status and posts the send or delete event that goes with it. */
    private void _setState(EpisodeMessage message, Status status, State state, ApiError error,
            boolean deleting) {
        message.setMetadata("status", status);
        EventBus.getDefault().post(deleting
                ? new EpisodeMessageDeleteStateChangeEvent(state, message, error)
                : new EpisodeMessageSendStateChangeEvent(state, message, error));
    }
}
