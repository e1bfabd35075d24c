// Stand-in for the maker's app library (not served): a user signed in.
package com.telmezo.lib.events;

public class UserSignInSuccessEvent {
}
