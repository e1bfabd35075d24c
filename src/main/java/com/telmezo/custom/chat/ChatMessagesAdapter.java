/*
 * Draws episode chat messages as colored balloons, with a separate view type and layout for the
 * user's own messages. The base adapter supplies view lookup, ownership and permission checks, and
 * the shared click handlers; this subclass picks types and layouts and fills each row. Per-message
 * metadata drives each row: "actionsVisible" opens the delete/retry bar, and "status" chooses the
 * spinner or error icon and whether the balloon is faded.
 */
package com.telmezo.custom.chat;

import android.graphics.PorterDuff;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.emojione.Emojione;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telmezo.custom.prod.app_39317.R;
import com.telmezo.lib.api.resources.EpisodeMessage;
import com.telmezo.lib.formatters.DateTimeFormatter;
import com.telmezo.lib.messages.EpisodeMessagesAdapter;
import com.telmezo.lib.util.ViewUtil;

public class ChatMessagesAdapter extends EpisodeMessagesAdapter {
	/**
	 * Ordinals serve as view types, so with two values MINE is 0 and OTHERS is 1, within the range
	 * reported by _getItemTypeCount.
	 */
	private enum MessageType {
		MINE,
		OTHERS
	}
	
	/**
	 * Fixed ARGB color used for balloons of others' messages.
	 */
	private int _normalColor = 0xffebebeb;
	private int _selectionColor;
	
	public ChatMessagesAdapter(int episodeId, boolean canModify, int selectionColor) {
		super(episodeId, canModify);
		
		this._selectionColor = selectionColor;
	}
	
	/**
	 * notifyDataSetChanged rebinds the visible rows so own balloons pick up the new color.
	 */
	public void setSelectedColor(int selectionColor) {
		this._selectionColor = selectionColor;
		this.notifyDataSetChanged();
	}
	
	@Override
	protected int _getItemTypeCount() {
		return MessageType.values().length;
	}
	
	@Override
	protected int _getItemType(EpisodeMessage message) {
		// Type and layout are both chosen by _isMine, so a recycled view always matches its
		// layout.
		return this._isMine(message) ? MessageType.MINE.ordinal() : MessageType.OTHERS.ordinal();
	}

	@Override
	protected int _getResource(EpisodeMessage message) {
		return this._isMine(message) ? R.layout.chat_item_mine : R.layout.chat_item_others;
	}

	@Override
	protected long _getItemId(EpisodeMessage item) {
		return item.getMessageId();
	}
	
	@Override
	public boolean hasStableIds() {
		return false;
	}
	
	@Override
	protected void _hydrateView(EpisodeMessage message, View view) {
		View baloonView = this._getViewElementById(view, R.id.chat_item_baloon, View.class);
		View arrowView = this._getViewElementById(view, R.id.chat_item_baloon_arrow, View.class);
		View actionsView = this._getViewElementById(view, R.id.chat_item_actions, View.class);
		ImageView authorImage = this._getViewElementById(view, R.id.chat_item_author_image, ImageView.class);
		TextView authorName = this._getViewElementById(view, R.id.chat_item_author_name, TextView.class);
		TextView messageText = this._getViewElementById(view, R.id.chat_item_message_text, TextView.class);
		TextView messageTimestamp = this._getViewElementById(view, R.id.chat_item_message_time, TextView.class);
		ImageView statusImage = this._getViewElementById(view, R.id.chat_item_status, ImageView.class);
		Button deleteButton = this._getViewElementById(view, R.id.chat_item_delete_button, Button.class);
		Button retryButton = this._getViewElementById(view, R.id.chat_item_retry_button, Button.class);
		
		// Set the position in the buttons
		deleteButton.setTag(R.id.list_view_position, view.getTag(R.id.list_view_position));
		retryButton.setTag(R.id.list_view_position, view.getTag(R.id.list_view_position));
		
		authorName.setText(message.getAuthorFullname());
		// Emoji shortnames in the text are converted to unicode characters.
		messageText.setText(Emojione.shortnameToUnicode(message.getText(), true));
		messageTimestamp.setText(DateTimeFormatter.formatTimeAgo(view.getContext(), message.getCreatedAt().getTime()));
		
		// A recycled ImageView may still be loading the previous row's avatar, so that load is
		// cancelled and the placeholder is set first; a null URL keeps the placeholder.
		ImageLoader.getInstance().cancelDisplayTask(authorImage);
		authorImage.setImageResource(R.drawable.common_user_placeholder);
		if(message.getAuthorImageUrl() != null) {
			ImageLoader.getInstance().displayImage(message.getAuthorImageUrl(), authorImage);
		}
		
		int baloonColor = this._isMine(message) ? this._selectionColor : this._normalColor;
		
		// MULTIPLY tints the balloon and arrow backgrounds with the chosen color.
		baloonView.getBackground().setColorFilter(baloonColor, PorterDuff.Mode.MULTIPLY);
		arrowView.getBackground().setColorFilter(baloonColor, PorterDuff.Mode.MULTIPLY);
		
		// Compute the visibility of action views
		boolean canDelete = this._canDelete(message);
		boolean canRetry = this._canRetry(message);
		boolean isControlsVisible = canDelete || canRetry;
		// Example: canDelete true and "actionsVisible" true shows the bar; missing metadata
		// defaults to false, which keeps it hidden.
		boolean isControlsVisibleOnSelection = isControlsVisible && message.getMetadata("actionsVisible", Boolean.class, false);
		
		// Update action views
		deleteButton.setOnClickListener(canDelete ? DELETE_CLICK_HANDLER : null);
		deleteButton.setVisibility(canDelete ? View.VISIBLE : View.GONE);
		
		retryButton.setOnClickListener(canRetry ? RETRY_CLICK_HANDLER : null);
		retryButton.setVisibility(canRetry ? View.VISIBLE : View.GONE);
		actionsView.setVisibility(isControlsVisibleOnSelection ? View.VISIBLE : View.GONE);
		
		// A long press opens actions only when one exists; a click on the row or the bar closes
		// them.
		view.setOnLongClickListener(isControlsVisible ? OPEN_ACTIONS_HANDLER : null);
		
		view.setOnClickListener(CLOSE_ACTIONS_HANDLER);
		actionsView.setOnClickListener(CLOSE_ACTIONS_HANDLER);
		
		// Update baloon opacity and status
		boolean isBallonFull = !isControlsVisibleOnSelection;
		
		// The balloon is full unless the action bar is open. Pending sends or deletes and send
		// failures also fade it, while a delete failure only shows the error icon. Example:
		// SENDING gives a spinner and alpha 0.25.
		switch(message.getMetadata("status", EpisodeMessage.Status.class)) {
			case DELETING:
			case SENDING:
				isBallonFull = false;
				statusImage.setImageResource(R.drawable.spinner_white);
				statusImage.setVisibility(View.VISIBLE);
				break;
				
			case SEND_FAILURE:
				isBallonFull = false;
				statusImage.setImageResource(R.drawable.chat_icon_error);
				statusImage.setVisibility(View.VISIBLE);
				break;
				
			case DELETE_FAILURE:
				statusImage.setImageResource(R.drawable.chat_icon_error);
				statusImage.setVisibility(View.VISIBLE);
				break;
				
			case DELETE_SUCCESS:
			case SEND_SUCCESS:
				statusImage.setImageResource(0);
				statusImage.setVisibility(View.GONE);
				break;
		}
		
		ViewUtil.applyAlphaToView(baloonView, isBallonFull ? 1f : 0.25f);
		ViewUtil.applyAlphaToView(arrowView, isBallonFull ? 1f : 0.25f);
	}
}
