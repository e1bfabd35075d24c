// Stand-in for the maker's app library (not served): the user signed out.
package com.telmezo.lib.events;

public class UserSignOutEvent {
}
