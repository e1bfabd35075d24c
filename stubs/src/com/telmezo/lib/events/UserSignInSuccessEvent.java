// Stand-in for the maker's shared app library (not served): a user signed in.
package com.telmezo.lib.events;

public class UserSignInSuccessEvent {
}
