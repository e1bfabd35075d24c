package com.telmezo.custom.data;

import com.telmezo.custom.config.CustomAppConfig;
import com.telmezo.lib.api.ApiError;
import com.telmezo.lib.api.ApiManager;
import com.telmezo.lib.api.resources.App;
import com.telmezo.lib.api.resources.Show;
import com.telmezo.lib.events.ShowUpdateSuccessEvent;
import com.telmezo.lib.events.UserApplicationUpdateSuccessEvent;
import com.telmezo.lib.managers.Managers;

import de.greenrobot.event.EventBus;

/**
 * Keeps the app and show data of this custom app.
 */
public class DataManager {
    private App _app;
    private Show _show;

    public App getApp() {
        return _app;
    }

    public Show getShow() {
        return _show;
    }

    /**
     * Fetch the app and the show and announce them. The API answers at once, so force has no
     * cache to bypass.
     */
    public void syncData(boolean force) {
        ApiManager api = Managers.getManager(ApiManager.class);
        CustomAppConfig config = CustomAppConfig.getCurrent();

        try {
            _app = api.getApp(config.getAppId());
            _show = api.getShow(config.getShowId());
        } catch (ApiError e) {
            // The data stays as last synced
            return;
        }

        EventBus.getDefault().post(new UserApplicationUpdateSuccessEvent(_app));
        EventBus.getDefault().post(new ShowUpdateSuccessEvent(_show));
    }
}
