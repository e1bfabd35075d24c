// Stand-in for the maker's app library (not served): the result callback of an async call.
package com.telmezo.lib.async;

public abstract class AsyncCallbackBase<T, E> {
    public abstract void onSuccess(T result);

    public abstract void onFailure(E error);
}
