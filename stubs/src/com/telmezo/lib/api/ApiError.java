// Stand-in for the maker's app library (not served): a refusal from the API.
package com.telmezo.lib.api;

public class ApiError extends Exception {
    public static final int UNAUTHORIZED = 401;
    public static final int FORBIDDEN = 403;
    public static final int NOT_FOUND = 404;

    private final int _status;

    public ApiError(int status, String message) {
        super(message);
        _status = status;
    }

    public boolean isUnauthorized() {
        return _status == UNAUTHORIZED;
    }
}
