package com.telmezo.custom;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

import com.telmezo.lib.analytics.AnalyticsTracker;
import com.telmezo.lib.managers.Managers;

/**
 * Base activity class: a custom action bar and the analytics tracking of the visible fragment.
 */
public abstract class BaseActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The action bar shows only the custom view that subclasses set
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        onCreateActionBar(actionBar, savedInstanceState);
    }

    protected void onCreateActionBar(ActionBar actionBar, Bundle savedInstanceState) {
    }

    /**
     * The fragment the user currently sees, or null.
     */
    protected abstract BaseFragment _getCurrentlyVisibleFragment();

    protected void updateAnalyticsTracking() {
        BaseFragment fragment = _getCurrentlyVisibleFragment();

        if (fragment != null) {
            Managers.getManager(AnalyticsTracker.class).trackView(fragment.getAnalyticsViewName());
        }
    }
}
