// Stand-in for the maker's app library (not served): a chat message of an episode, with
// client-side metadata such as its status.
package com.telmezo.lib.api.resources;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class EpisodeMessage {
    public enum Status {
        SENDING, SEND_SUCCESS, SEND_FAILURE, DELETING, DELETE_SUCCESS, DELETE_FAILURE
    }

    private long _messageId;
    private final int _episodeId;
    private final User _author;
    private final String _text;
    private final Date _createdAt;
    private final Map<String, Object> _metadata = new HashMap<>();

    public EpisodeMessage(long messageId, int episodeId, User author, String text, Date createdAt) {
        _messageId = messageId;
        _episodeId = episodeId;
        _author = author;
        _text = text;
        _createdAt = createdAt;
    }

    public long getMessageId() {
        return _messageId;
    }

    public void setMessageId(long messageId) {
        _messageId = messageId;
    }

    public int getEpisodeId() {
        return _episodeId;
    }

    public int getAuthorId() {
        return _author.getUserId();
    }

    public String getAuthorFullname() {
        return _author.getFullname();
    }

    public String getAuthorImageUrl() {
        return _author.getImageUrl();
    }

    public String getText() {
        return _text;
    }

    public Date getCreatedAt() {
        return _createdAt;
    }

    public <T> T getMetadata(String key, Class<T> type) {
        return type.cast(_metadata.get(key));
    }

    public <T> T getMetadata(String key, Class<T> type, T defaultValue) {
        T value = getMetadata(key, type);
        return value != null ? value : defaultValue;
    }

    public void setMetadata(String key, Object value) {
        _metadata.put(key, value);
    }
}
