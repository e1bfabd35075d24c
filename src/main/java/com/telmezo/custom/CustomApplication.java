/*
 * Creates the app-wide managers once per process, registers each with Managers so that screens and
 * other managers can fetch it by class, and then starts the first data sync. The order matters:
 * several managers receive the single ApiManager directly, while syncData looks it up through
 * Managers, so the sync can only run after registration.
 */
package com.telmezo.custom;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.telmezo.custom.config.CustomAppConfig;
import com.telmezo.custom.data.DataManager;
import com.telmezo.custom.support.CustomAppSupportManager;
import com.telmezo.lib.analytics.AnalyticsTracker;
import com.telmezo.lib.api.ApiManager;
import com.telmezo.lib.audio.player.PlayerManager;
import com.telmezo.lib.episode.EpisodeManager;
import com.telmezo.lib.managers.Managers;
import com.telmezo.lib.realtime.EpisodeRealtimeManager;
import com.telmezo.lib.user.UserManager;

/**
 * The app's start: creates and registers the managers and loads the app and show data.
 */
public class CustomApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();

        // The image loader singleton must be initialized before any view asks it to display an
        // image.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));

        ApiManager api = new ApiManager(CustomAppConfig.getCurrent().getApiBaseUrl());
        UserManager userManager = new UserManager(api);
        DataManager dataManager = new DataManager();

        Managers.register(api);
        Managers.register(userManager);
        Managers.register(dataManager);
        Managers.register(new PlayerManager());
        Managers.register(new EpisodeManager(api, userManager));
        Managers.register(new EpisodeRealtimeManager(api));
        Managers.register(new CustomAppSupportManager(this));
        Managers.register(new AnalyticsTracker());

        // Passing false asks for a normal sync; success posts the app and show update events.
        dataManager.syncData(false);
    }
}
