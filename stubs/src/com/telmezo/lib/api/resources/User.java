// Stand-in for the maker's app library (not served): a user as the API returns it.
package com.telmezo.lib.api.resources;

public class User {
    private final int _userId;
    private final String _fullname;
    private final String _imageUrl;
    private final boolean _verified;

    public User(int userId, String fullname, String imageUrl, boolean verified) {
        _userId = userId;
        _fullname = fullname;
        _imageUrl = imageUrl;
        _verified = verified;
    }

    public int getUserId() {
        return _userId;
    }

    public String getFullname() {
        return _fullname;
    }

    public String getImageUrl() {
        return _imageUrl;
    }

    public boolean isVerified() {
        return _verified;
    }
}
