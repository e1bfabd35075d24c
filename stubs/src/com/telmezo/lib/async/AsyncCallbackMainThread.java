// Stand-in for the maker's app library (not served): hands a result to the wrapped
// callback on the main thread.
package com.telmezo.lib.async;

import android.os.Handler;
import android.os.Looper;

public class AsyncCallbackMainThread<T, E> extends AsyncCallbackBase<T, E> {
    private final Handler _handler = new Handler(Looper.getMainLooper());
    private final AsyncCallbackBase<T, E> _callback;

    public AsyncCallbackMainThread(AsyncCallbackBase<T, E> callback) {
        _callback = callback;
    }

    @Override
    public void onSuccess(final T result) {
        _handler.post(() -> _callback.onSuccess(result));
    }

    @Override
    public void onFailure(final E error) {
        _handler.post(() -> _callback.onFailure(error));
    }
}
