package com.jaltalor.game;

import android.app.Application;
import android.content.Context;

import com.jaltalor.analysis.AnalysisLoader;
import com.jaltalor.common.AppHelper;
import com.jaltalor.lifecycle.AppManager;
import com.unity3d.player.UnityPlayer;

public class App extends Application {
    // Which build of the game this is; variants 1 and 2 hand the back key to the game's stats.
    public static int variant = 1;

    private static App instance;

    public static App getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppHelper.setApplication(this);
        AppManager.start();
    }

    // Starts what may only run once the user agreed to the privacy policy.
    public void init() {
        AnalysisLoader.initAll(this);
    }

    // Sends a value to the game.
    public void setData(int key, int value) {
        UnityPlayer.UnitySendMessage("GameManager", "SetData", key + "," + value);
    }
}
