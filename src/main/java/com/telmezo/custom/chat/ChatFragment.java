/*
 * Shows the chat for whichever episode the player has loaded, and lets the user send, retry and
 * delete messages. Player loading events drive it. LOADED records the episode id, whether the user
 * owns the episode, and clears the ban flag, then builds a new adapter and subscribes to realtime
 * updates; UNLOADED undoes this. Typed text goes through ensureLogin with request id 1, and the
 * login result hands it to EpisodeManager, whose send and delete state events then update the
 * rows. The ban flag and the user's verification decide whether the banned notice, the unverified
 * notice or the text field is shown.
 */
package com.telmezo.custom.chat;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.telmezo.custom.BaseFragment;
import com.telmezo.custom.data.DataManager;
import com.telmezo.custom.prod.app_39317.R;
import com.telmezo.lib.api.ApiManager;
import com.telmezo.lib.api.resources.EpisodeMessage;
import com.telmezo.lib.api.resources.User;
import com.telmezo.lib.audio.player.PlayerManager;
import com.telmezo.lib.episode.EpisodeManager;
import com.telmezo.lib.events.EpisodeMessageDeleteStateChangeEvent;
import com.telmezo.lib.events.EpisodeMessageSendStateChangeEvent;
import com.telmezo.lib.events.PlayerLoadingChangeEvent;
import com.telmezo.lib.events.UserApplicationUpdateSuccessEvent;
import com.telmezo.lib.events.UserSignInSuccessEvent;
import com.telmezo.lib.events.UserSignOutEvent;
import com.telmezo.lib.events.UserUpdateSuccessEvent;
import com.telmezo.lib.lists.PaginatedListView;
import com.telmezo.lib.managers.Managers;
import com.telmezo.lib.messages.EpisodeMessagesAdapterListener;
import com.telmezo.lib.realtime.EpisodeRealtimeListenerBase;
import com.telmezo.lib.realtime.EpisodeRealtimeManager;
import com.telmezo.lib.share.OpenExternalLinksOnClick;
import com.telmezo.lib.user.UserManager;
import com.telmezo.lib.util.StringUtil;

import de.greenrobot.event.EventBus;

public class ChatFragment extends BaseFragment {
	private UserManager _userManager;
	private DataManager _dataManager;
	private EpisodeRealtimeManager _realtimeManager;
	private EpisodeManager _episodeManager;
	private PlayerManager _playerManager;
	
	// Messages
	private ChatMessagesAdapter _messagesAdapter;
	
	// Messages real-time listener
	private MessagesRealtimeListener _realtimeListener;
	
	// Status
	private Integer _episodeId;
	/**
	 * True only when a signed-in user's id equals the episode owner's id; passed to the adapter
	 * and to sendMessage.
	 */
	private boolean _canModify;
	/**
	 * Set by ban events for the current user, cleared on every LOADED and UNLOADED, and checked
	 * first by _updateSendMessageUI.
	 */
	private boolean _banned;
	
	// Layout
	private PaginatedListView _messagesList;
	private TextView _bannedText;
	private TextView _unverifiedText;
	private EditText _textField;
	private View _emptyView;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		// Managers are fetched once per attach and reused across view recreations.
		this._userManager = Managers.getManager(UserManager.class);
		this._dataManager = Managers.getManager(DataManager.class);
		this._realtimeManager = Managers.getManager(EpisodeRealtimeManager.class);
		this._episodeManager = Managers.getManager(EpisodeManager.class);
		this._playerManager = Managers.getManager(PlayerManager.class);
		
		// Init messages real-time listener
		this._realtimeListener = new MessagesRealtimeListener();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View frame = inflater.inflate(R.layout.chat, container, false);
		
		// Init layout
		this._textField = (EditText)frame.findViewById(R.id.chat_send_message);
		this._bannedText = (TextView)frame.findViewById(R.id.chat_send_banned);
		this._unverifiedText = (TextView)frame.findViewById(R.id.chat_send_unverified);
		this._emptyView = frame.findViewById(R.id.chat_empty_view);
		
		this._messagesList = (PaginatedListView)frame.findViewById(R.id.chat_messages_view);
		MessagesListHandler messagesListHandler = new MessagesListHandler();
		// Closes any open message action bar when the list is touched.
		this._messagesList.setOnTouchListener(messagesListHandler);
		this._messagesList.setEmptyView(this._emptyView);

		// Register message input listener
		this._registerInputListener();

		return frame;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The handler is called directly with an event built from the player's current state, so a
		// chat for an already loaded episode starts at once; the bus only delivers events posted
		// after registration.
		super.onActivityCreated(savedInstanceState);
		
		// Invoke lifecycle to update the UI
		this.onEventMainThread(new PlayerLoadingChangeEvent(this._playerManager.getLoadingState(), this._playerManager.getCurrentEpisode()));
		
		// Register to the event bus
		EventBus.getDefault().register(this);
	}
	
	/**
	 * Unregisters first, then releases the adapter and the realtime listener; handlers that could
	 * still run check getView and the adapter for null.
	 */
	@Override
	public void onDestroyView() {
		// Unregister from the event bus
		EventBus.getDefault().unregister(this);
		
		// Stop messages stream
		this._stopMessagesStream();
		
		super.onDestroyView();
	}
	
	@Override
	public String getAnalyticsViewName() {
		return "/chat";
	}
	
	@Override
	protected void onEnsureLoginResult(int requestId, Bundle extra, boolean succeeded, User user) {
		// Request id 1 matches onEditorAction, and the text comes back from the extra Bundle. The
		// field is cleared only after a successful login, so a failed login keeps the typed text.
		if(requestId == 1 && succeeded) {
			String text = extra.getString("message_to_send");
			this._episodeManager.sendMessage(this._episodeId, text, this._canModify);
			
			this._textField.setText("");
		}
	}
	
	private void _registerInputListener() {
		SendChatMessageListener listener = new SendChatMessageListener();
		
		this._textField.setOnEditorActionListener(listener);
		this._textField.setOnFocusChangeListener(listener);
		
		// Tapping the unverified notice opens the account verification page, authenticated through
		// the login digest URL.
		this._unverifiedText.setOnClickListener(
			OpenExternalLinksOnClick.openUrlWithAuthentication(
				Managers.getManager(ApiManager.class).getRouteBuilder().buildAccountVerificationUrl(),
				Managers.getManager(ApiManager.class).getRouteBuilder().buildLoginDigestUrl(),
				this.getActivity()
			)
		);
	}
	
	/**
	 * Only own-message balloons use the selection color, so only the adapter is told about it.
	 */
	public void onEventMainThread(UserApplicationUpdateSuccessEvent event) {
    	// Ensure the view is visible
    	if(this.getView() == null || this._messagesAdapter == null) {
    		return;
    	}
    	
    	// Update messages adapter if the app changed
    	this._messagesAdapter.setSelectedColor(event.getApp().getSkinSelectionColor());
	}
	
	public void onEventMainThread(PlayerLoadingChangeEvent event) {
    	// Ensure the view is visible
    	if(this.getView() == null) {
    		return;
    	}
    	
    	// Check the state to determine which action to do
    	switch(event.getState()) {
    		// Example: signed-in user 7 loads an episode owned by user 7, so _canModify is true; a
    		// signed-out user gets false.
    		case LOADED:
    			// Get current logged in user
    			User user = this._userManager.getUser();
    			
    			// Update internal state
    			this._episodeId = event.getEpisode().getEpisodeId();
    			this._canModify = user != null && user.getUserId() == event.getEpisode().getUserId();
    			this._banned = false;
    			
    			// Start messages stream
    			this._startMessagesStream();
    			break;
    			
    		// The stream is stopped before _episodeId is cleared because _stopMessagesStream needs
    		// the id to remove the realtime listener.
    		case UNLOADED:
    			// Stop messages stream
    			this._stopMessagesStream();
    			
    			// Reset internal state
    			this._episodeId = null;
    			this._canModify = false;
    			this._banned = false;
    			break;
    			
    		// Any other state leaves the current chat unchanged.
    		default:
    			// Nothing to do
    			break;
    	}
	}
	
	public void onEventMainThread(EpisodeMessageSendStateChangeEvent event) {
		// Ensure the view is visible
    	if(this.getView() == null || this._messagesAdapter == null) {
    		return;
    	}
    	
    	EpisodeMessage message = event.getMessage();
    	
    	switch(event.getState()) {
    		// The list is newest-first, so a pending message goes in at index 0 and the list
    		// scrolls to wherever it lands.
    		case SENDING:
    			// Add the message on top and scroll to it
    			this._messagesAdapter.add(0, message);
				this._messagesList.smoothScrollToPosition(this._messagesAdapter.getPosition(message));
    			break;
    			
    		// Both outcomes replace the existing row in place, so its status icon and opacity are
    		// refreshed.
    		case SUCCESS:
    		case FAILURE:
    			this._messagesAdapter.update(message);
    			break;
    			
    		default:
    			break;
    	}

    	// Message sending failure: check if was rejected due to the user banned
    	if(this._userManager.getUser() != null && event.getState() == EpisodeMessageSendStateChangeEvent.State.FAILURE && event.getError() != null && event.getError().isUnauthorized()) {
			// An unauthorized error on a failed send is treated as a ban of the current user:
			// their messages are removed and the banned notice replaces the text field.
			this._onUserBanned(this._userManager.getUser().getUserId());
    	}
	}

	public void onEventMainThread(EpisodeMessageDeleteStateChangeEvent event) {
		// Ensure the view is visible
    	if(this.getView() == null || this._messagesAdapter == null) {
    		return;
    	}
    	
    	EpisodeMessage message = event.getMessage();
    	
    	// Update the status in the list
    	switch(event.getState()) {
    		// The row stays while the delete is pending or has failed, showing its status; only
    		// SUCCESS removes it.
    		case SENDING:
    			this._messagesAdapter.update(message);
    			break;
    			
    		case SUCCESS:
    			this._messagesAdapter.remove(message);
    			break;
    			
    		case FAILURE:
    			this._messagesAdapter.update(message);
    			break;
    	}
	}
	
	/**
	 * Signing in, signing out or a profile update can change the verified state, so the send area
	 * is re-evaluated.
	 */
	public void onEventMainThread(UserSignInSuccessEvent event) {
		this._updateSendMessageUI();
	}
	
	public void onEventMainThread(UserSignOutEvent event) {
		this._updateSendMessageUI();
	}
	
	public void onEventMainThread(UserUpdateSuccessEvent event) {
		this._updateSendMessageUI();
	}
	
	/**
	 * Priority is banned, then signed in but unverified, then the text field. A signed-out user
	 * sees the field, and sending then goes through ensureLogin.
	 */
	protected void _updateSendMessageUI() {
		if(this._banned) {
			this._bannedText.setVisibility(View.VISIBLE);
			this._unverifiedText.setVisibility(View.GONE);
			this._textField.setVisibility(View.GONE);
		}
		else if(this._userManager.getUser() != null && !this._userManager.getUser().isVerified()) {
			this._bannedText.setVisibility(View.GONE);
			this._unverifiedText.setVisibility(View.VISIBLE);
			this._textField.setVisibility(View.GONE);
		}
		else {
			this._bannedText.setVisibility(View.GONE);
			this._unverifiedText.setVisibility(View.GONE);
			this._textField.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Called only after LOADED has set _episodeId. The adapter constructor takes an int, so the id
	 * must not be null here. A new adapter is built each time, and its first page is requested
	 * before realtime listening begins.
	 */
	protected void _startMessagesStream() {
		this._updateSendMessageUI();
		
		this._messagesAdapter = new ChatMessagesAdapter(this._episodeId, this._canModify, this._dataManager.getApp().getSkinSelectionColor());
		this._messagesList.setAdapter(this._messagesAdapter);
		
		this._messagesAdapter.setEpisodeMessagesListener(new MessagesItemHandler());
		this._messagesAdapter.loadFirstPage();
		
		// Start listening to real-time messages
		this._realtimeManager.addListener(this._episodeId, this._realtimeListener);
		this._realtimeManager.setCanReadMessages(this._episodeId, true);
	}
	
	/**
	 * Works with no adapter or no episode; each step is skipped when its part is absent.
	 */
	protected void _stopMessagesStream() {
		this._updateSendMessageUI();
		
		if(this._messagesAdapter != null) {
			this._messagesList.setAdapter(null);
			// The item listener is detached before release so adapter callbacks no longer reach
			// this fragment.
			this._messagesAdapter.setEpisodeMessagesListener(null);
			this._messagesAdapter.release();
			this._messagesAdapter = null;
		}
		
		// Stop listening to messages real-time
		if(this._episodeId != null) {
			this._realtimeManager.removeListener(this._episodeId, this._realtimeListener);
		}
	}
	
	// Send message handler
	private class SendChatMessageListener implements TextView.OnEditorActionListener, View.OnFocusChangeListener {
		public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
			// Only the IME send action with non-empty text is consumed; anything else returns
			// false, leaving the editor's default handling.
			if(actionId == EditorInfo.IME_ACTION_SEND) {
				String text = view.getText().toString();
				
			    if(!StringUtil.isEmpty(text)) {
			    	Bundle extra = new Bundle();
			    	extra.putString("message_to_send", text);
			    	
					// The text travels under "message_to_send" with request id 1 and is read back
					// in onEnsureLoginResult.
					ChatFragment.this.ensureLogin(1, extra);
					return true;
			    }
			}
				
			return false;
		}

		public void onFocusChange(View view, boolean hasFocus) {}
	}
	
	private class MessagesListHandler implements View.OnTouchListener {
		public boolean onTouch(View view, MotionEvent event) {
			// Returning false after closing the actions on ACTION_DOWN lets the list still scroll
			// and handle clicks.
			if(event.getAction() == MotionEvent.ACTION_DOWN && ChatFragment.this._messagesAdapter != null) {
				ChatFragment.this._messagesAdapter.closeActions();
			}
			
			return false;
		}
	}
	
	private class MessagesItemHandler implements EpisodeMessagesAdapterListener {
		public void onDeleteClick(EpisodeMessage message) {
			ChatFragment.this._episodeManager.deleteMessage(message);
		}

		public void onBanClick(EpisodeMessage message) {
		}

		/**
		 * Resends the existing message object, whose row is updated by the send state events.
		 */
		public void onRetryClick(EpisodeMessage message) {
			ChatFragment.this._episodeManager.sendMessage(message);
		}
	}
	
	/**
	 * Registered per episode in _startMessagesStream and removed in _stopMessagesStream.
	 */
	private final class MessagesRealtimeListener extends EpisodeRealtimeListenerBase {
		public void onUserBanned(User user) {
			ChatFragment.this._onUserBanned(user.getUserId());
		}
		
		public void onUserSbanned(User user) {
			ChatFragment.this._onUserSbanned(user.getUserId());
		}
	}
	
	/**
	 * The banned author's messages are removed whoever they are; the send area changes only when
	 * that author is the current user.
	 */
	private void _onUserBanned(int userId) {
		this._messagesAdapter.removeByAuthorId(userId);
		
		if(this._userManager.getUser() != null && this._userManager.getUser().getUserId() == userId) {
			this._banned = true;
			this._updateSendMessageUI();
		}
	}
	
	/**
	 * Clears the ban flag only for the current user; messages removed earlier are not restored
	 * here.
	 */
	private void _onUserSbanned(int userId) {
		if(this._userManager.getUser() != null && this._userManager.getUser().getUserId() == userId) {
			this._banned = false;
			this._updateSendMessageUI();
		}
	}
}
