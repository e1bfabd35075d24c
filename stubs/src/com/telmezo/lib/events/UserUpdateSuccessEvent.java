// Stand-in for the maker's app library (not served): the logged-in user was synced.
package com.telmezo.lib.events;

public class UserUpdateSuccessEvent {
}
