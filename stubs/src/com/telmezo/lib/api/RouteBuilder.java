// Stand-in for the maker's app library (not served): builds the web URLs of the API host.
package com.telmezo.lib.api;

public class RouteBuilder {
    private final String _baseUrl;

    public RouteBuilder(String baseUrl) {
        _baseUrl = baseUrl;
    }

    public String buildAccountVerificationUrl() {
        return _baseUrl + "account/verify";
    }

    public String buildLoginDigestUrl() {
        return _baseUrl + "login/digest";
    }
}
