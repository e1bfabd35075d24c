// Stand-in for the maker's shared app library (not served): the user signed out.
package com.telmezo.lib.events;

public class UserSignOutEvent {
}
