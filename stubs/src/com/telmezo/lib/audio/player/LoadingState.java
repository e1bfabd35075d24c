// Stand-in for the maker's app library (not served): the player's loading state.
package com.telmezo.lib.audio.player;

public enum LoadingState {
    UNLOADED, LOADING, LOADED
}
