package com.jaltalor.stats;

import android.app.Activity;

import com.jaltalor.config.ConfigResponse;
import com.jaltalor.game.App;

/**
 * Keeps the config values the game shows and sends them to it again when it comes back.
 */
public final class StatsUpdater {
    private static volatile ConfigResponse response;

    public static void update(ConfigResponse configResponse) {
        response = configResponse;
    }

    public static void refresh() {
        ConfigResponse kept = response;
        if (kept != null) {
            App.getInstance().setData(301, kept.data.k11);
            App.getInstance().setData(303, kept.data.k12);
        }
    }

    // Sends the game to the background instead of closing it.
    public static void onBackKey(Activity activity) {
        activity.moveTaskToBack(true);
    }
}
