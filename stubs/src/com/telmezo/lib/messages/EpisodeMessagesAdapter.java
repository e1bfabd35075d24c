// Stand-in for the maker's app library (not served): the list adapter of an episode's chat
// messages, newest first. Subclasses give the row layouts and fill the rows.
package com.telmezo.lib.messages;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.telmezo.lib.R;
import com.telmezo.lib.api.ApiManager;
import com.telmezo.lib.api.resources.EpisodeMessage;
import com.telmezo.lib.api.resources.EpisodeMessage.Status;
import com.telmezo.lib.managers.Managers;
import com.telmezo.lib.user.UserManager;

import java.util.ArrayList;
import java.util.List;

public abstract class EpisodeMessagesAdapter extends BaseAdapter {
    private final int _episodeId;
    private final boolean _canModify;
    private final List<EpisodeMessage> _messages = new ArrayList<>();
    private EpisodeMessagesAdapterListener _listener;

    /** A long press opens the actions of that message and closes the others'. */
    protected final View.OnLongClickListener OPEN_ACTIONS_HANDLER = view -> {
        EpisodeMessage selected = _messageOf(view);
        for (EpisodeMessage message : _messages) {
            message.setMetadata("actionsVisible", message == selected);
        }
        notifyDataSetChanged();
        return true;
    };

    protected final View.OnClickListener CLOSE_ACTIONS_HANDLER = view -> closeActions();

    protected final View.OnClickListener DELETE_CLICK_HANDLER = view -> _listener.onDeleteClick(_messageOf(view));

    protected final View.OnClickListener RETRY_CLICK_HANDLER = view -> _listener.onRetryClick(_messageOf(view));

    public EpisodeMessagesAdapter(int episodeId, boolean canModify) {
        _episodeId = episodeId;
        _canModify = canModify;
    }

    protected abstract int _getItemTypeCount();

    protected abstract int _getItemType(EpisodeMessage message);

    protected abstract int _getResource(EpisodeMessage message);

    protected abstract long _getItemId(EpisodeMessage item);

    protected abstract void _hydrateView(EpisodeMessage message, View view);

    public void setEpisodeMessagesListener(EpisodeMessagesAdapterListener listener) {
        _listener = listener;
    }

    /** Loads the newest page of the episode's messages. */
    public void loadFirstPage() {
        _messages.clear();
        _messages.addAll(Managers.getManager(ApiManager.class).getMessages(_episodeId));
        for (EpisodeMessage message : _messages) {
            message.setMetadata("status", Status.SEND_SUCCESS);
        }
        notifyDataSetChanged();
    }

    /** A message already listed moves to the index, so a retried one is never doubled. */
    public void add(int index, EpisodeMessage message) {
        _messages.remove(message);
        _messages.add(index, message);
        notifyDataSetChanged();
    }

    /** The message itself carries its new status. */
    public void update(EpisodeMessage message) {
        notifyDataSetChanged();
    }

    public void remove(EpisodeMessage message) {
        _messages.remove(message);
        notifyDataSetChanged();
    }

    public void removeByAuthorId(int authorId) {
        for (EpisodeMessage message : new ArrayList<>(_messages)) {
            if (message.getAuthorId() == authorId) {
                _messages.remove(message);
            }
        }
        notifyDataSetChanged();
    }

    public int getPosition(EpisodeMessage message) {
        return _messages.indexOf(message);
    }

    public void closeActions() {
        for (EpisodeMessage message : _messages) {
            message.setMetadata("actionsVisible", false);
        }
        notifyDataSetChanged();
    }

    public void release() {
        _messages.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return _messages.size();
    }

    @Override
    public EpisodeMessage getItem(int position) {
        return _messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return _getItemId(getItem(position));
    }

    @Override
    public int getViewTypeCount() {
        return _getItemTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        return _getItemType(getItem(position));
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        EpisodeMessage message = getItem(position);
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(_getResource(message), parent, false);
        }
        view.setTag(R.id.list_view_position, position);
        _hydrateView(message, view);
        return view;
    }

    protected <T> T _getViewElementById(View view, int id, Class<T> type) {
        return type.cast(view.findViewById(id));
    }

    protected boolean _isMine(EpisodeMessage message) {
        UserManager userManager = Managers.getManager(UserManager.class);
        return userManager.isUserLogged() && userManager.getUser().getUserId() == message.getAuthorId();
    }

    /** Own messages, or any for the episode's owner, once no send or delete is in progress. */
    protected boolean _canDelete(EpisodeMessage message) {
        Status status = message.getMetadata("status", Status.class);
        return (_isMine(message) || _canModify) && status != Status.SENDING && status != Status.DELETING;
    }

    protected boolean _canRetry(EpisodeMessage message) {
        return _isMine(message) && message.getMetadata("status", Status.class) == Status.SEND_FAILURE;
    }

    private EpisodeMessage _messageOf(View view) {
        return _messages.get((Integer) view.getTag(R.id.list_view_position));
    }
}
