/*
 * Tracks the current activity and a started-activity count from application lifecycle callbacks,
 * and drives SDK startup. initSdk runs on the background pool and, once NetworkMonitor reports a
 * connection, registers a config listener and starts ConfigManager. Each config result writes
 * values into App data slots, hands reporting to the background pool, updates config and stats
 * services, and requests ads. Activity-change, pause and resume events fan out to a concurrent
 * listener set. stop unregisters callbacks, clears listeners and the current activity, then stops
 * network polling and shuts down the shared executor.
 */
package com.jaltalor.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.StringDecoder;
import com.jaltalor.ad.AdConstants;
import com.jaltalor.ad.AdManager;
import com.jaltalor.analysis.AdStateReporter;
import com.jaltalor.analysis.SlsLogUploader;
import com.jaltalor.common.AppHelper;
import com.jaltalor.common.LogUtils;
import com.jaltalor.config.ConfigApplier;
import com.jaltalor.config.ConfigManager;
import com.jaltalor.config.ConfigResponse;
import com.jaltalor.config.ResultCode;
import com.jaltalor.config.SdkListener;
import com.jaltalor.game.App;
import com.jaltalor.game.MainActivity;
import com.jaltalor.stats.StatsUpdater;

import java.lang.ref.WeakReference;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 应用管理器
 */
public final class AppManager {

    // 弱引用持有当前Activity
    private WeakReference<Activity> currentActivity = new WeakReference<>(null);

    /**
     * Raised in onActivityStarted and lowered in onActivityStopped, so isInForeground is true
     * while any activity is started: two started and one stopped leaves 1.
     */
    private static int activityCount = 0;
    /**
     * Set by start(); before that it stays 0, so getElapsedTime returns the raw epoch
     * milliseconds.
     */
    private static long startTime = 0;
    private static boolean started = false;

    /**
     * A concurrent key set lets listeners be added or removed while a notify loop iterates, and
     * adding the same listener twice keeps one entry.
     */
    private final Set<ActivityListener> listeners = ConcurrentHashMap.newKeySet();
    private final NetworkMonitor networkMonitor;

    /**
     * Runs when InstanceHolder is first touched, so the first getInstance call also starts
     * connectivity polling.
     */
    private AppManager() {
        networkMonitor = new NetworkMonitor(App.getInstance());
        networkMonitor.start();
    }

    private static AppManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Builds a new reference even when clearCurrentActivity has set the field to null, so tracking
     * resumes after a clear.
     */
    public static void setCurrentActivity(Activity activity) {
        if (getInstance().currentActivity != null) {
            getInstance().currentActivity.clear();
        }
        getInstance().currentActivity = new WeakReference<>(activity);
    }

    /**
     * Returns null when the field is null, the activity was collected or cleared, or it is
     * finishing.
     */
    public static Activity getCurrentActivity() {
        Activity activity = (getInstance().currentActivity != null) ? getInstance().currentActivity.get() : null;
        return (activity != null && !activity.isFinishing()) ? activity : null;
    }

    public static void clearCurrentActivity() {
        if (getInstance().currentActivity != null) {
            getInstance().currentActivity.clear();
            getInstance().currentActivity = null;
        }
    }

    /**
     * Runs on the background pool; if this is the first getInstance call, it also constructs the
     * singleton and starts the monitor.
     */
    public static void initSdk() {
        TaskScheduler.execute(AppManager::initOrWait);
    }

    /**
     * After executor shutdown, CallerRunsPolicy discards new tasks, so later execute calls do
     * nothing.
     */
    public static void release() {
        getInstance().networkMonitor.stop();
        TaskScheduler.shutdown();
    }

    /**
     * The connected flag starts false and changes only when the first main-thread poll runs, so an
     * early call registers the listener and waits for onConnected.
     */
    private static void initOrWait() {
        if (getInstance().networkMonitor.isConnected()) {
            startSdk();
        } else {
            getInstance().networkMonitor.addListener(networkListener);
        }
    }

    /**
     * Stays registered, so every disconnected-to-connected transition can restart the SDK, but
     * only while ConfigManager reports no loaded config.
     */
    private static final NetworkMonitor.ConnectionListener networkListener = new NetworkMonitor.ConnectionListener() {
        @Override
        public void onDisconnected() {
            LogUtils.i(StringDecoder.decode(new byte[]{}, ""));
        }

        @Override
        public void onConnected() {
            LogUtils.i(StringDecoder.decode(new byte[]{}, ""));
            if(!ConfigManager.isLoaded()) {
                TaskScheduler.execute(() -> launchSdk());
            }
        }

        private static void launchSdk() {
            startSdk();
        }
    };

    /**
     * Registers the listener before start so a result delivered during start reaches it.
     */
    private static void startSdk() {
        ConfigManager.addListener(configListener);
        ConfigManager.start();
    }

    private static final SdkListener configListener = new SdkListener() {
        @Override
        public void onConfigLoaded(ConfigResponse response) {
            LogUtils.d(StringDecoder.decode(new byte[]{}, ""));
            handleResult(response);
        }

        @Override
        public void onConfigError(ResultCode resultCode, String errorMessage) {
            LogUtils.w(StringDecoder.decode(new byte[]{}, "") + resultCode + StringDecoder.decode(new byte[]{}, "") + errorMessage);
            // ERROR_300 sets slot 100 to -1 and stops there. Any other error sets slot 100 to 1
            // and continues with ConfigManager's current config as if it had loaded.
            if (resultCode == ResultCode.ERROR_300) {
                markFailed();
            } else {
                markReady();
                handleResult(ConfigManager.getCurrentConfig());
            }
        }

        @Override
        public void onLoadAd() {
            LogUtils.i(StringDecoder.decode(new byte[]{}, ""));
            requestAd();
        }

        // Updates reapply data and refresh services but, unlike handleResult, request no ad.
        @Override
        public void onConfigUpdated(ConfigResponse response) {
            LogUtils.i(StringDecoder.decode(new byte[]{}, ""));
            applyConfig(response);
            updateServices(response);
        }
    };

    /**
     * Order matters: App data is written first, then services are updated, then an ad load is
     * queued.
     */
    private static void handleResult(ConfigResponse response) {
        applyConfig(response);
        updateServices(response);
        requestAd();
    }

    /**
     * Writes response fields into slots 301 and 303, resets 302 to 0 and sets 100 to 1. Slot 100
     * is the same slot that markFailed and markReady set.
     */
    private static void applyConfig(ConfigResponse response) {
        App.getInstance().setData(301, response.data.k11);
        App.getInstance().setData(302, 0);
        App.getInstance().setData(303, response.data.k12);
        App.getInstance().setData(100, 1);
    }

    private static void reportConfig(ConfigResponse response) {
        sendAnalytics(response);
    }

    /**
     * Reporting runs on the background pool, while ConfigApplier and StatsUpdater run on the
     * caller's thread.
     */
    private static void updateServices(ConfigResponse response) {
        TaskScheduler.execute(() -> reportConfig(response));
        ConfigApplier.update(response);
        StatsUpdater.update(response);
    }

    private static void loadAdNow() {
        AdManager.getInstance().updateConfig(ConfigManager.getAdData());
    }

    /**
     * Posts to the main thread, so writes to slot 100 from markFailed and markReady happen there.
     */
    private static void markFailed() {
        TaskScheduler.postToMain(() -> resetState());
    }

    private static void resetState() {
        App.getInstance().setData(100, -1);
    }

    private static void markReady() {
        TaskScheduler.postToMain(() -> setReadyNow());
    }

    private static void setReadyNow() {
        App.getInstance().setData(100, 1);
    }

    /**
     * A current config code of 300 leads to slot 100 = -1; any other code leads to 1.
     */
    public static void onConfigResult() {
        if (ConfigManager.getCurrentConfig().code == 300) {
            markFailed();
        } else {
            markReady();
        }
    }

    public static long getElapsedTime() {
        return System.currentTimeMillis() - startTime;
    }

    public static boolean isStarted() {
        return started;
    }


    /**
     * Must run before activities are created, because only activities created after registration
     * update the tracked activity and count. Each call also increments the launch counter.
     */
    public static void start() {
        startTime = System.currentTimeMillis();
        App.getInstance().registerActivityLifecycleCallbacks(lifecycleCallbacks);
        AppHelper.incrementCounter(AdConstants.KEY_LAUNCH_COUNT);
    }

    public static void onForeground() {
        AdManager.getInstance().loadAds();
        StatsUpdater.refresh();
    }

    /**
     * The adapter supplies the other callbacks, so only create, start and stop are handled.
     * Creation updates the tracked activity; start and stop only adjust the count.
     */
    private static final Application.ActivityLifecycleCallbacks lifecycleCallbacks = new ActivityLifecycleAdapter() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            LogUtils.w(StringDecoder.decode(new byte[]{}, "") + activity.getClass().getName());
            setCurrentActivity(activity);
            notifyActivityChanged(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            activityCount++;
            LogUtils.v(StringDecoder.decode(new byte[]{}, "") + activity.getClass().getName() + StringDecoder.decode(new byte[]{}, "") + activityCount);
        }

        @Override
        public void onActivityStopped(Activity activity) {
            activityCount--;
            LogUtils.v(StringDecoder.decode(new byte[]{}, "") + activity.getClass().getName() + StringDecoder.decode(new byte[]{}, "") + activityCount);
        }
    };

    public static void activate() {
        started = true;
        SdkState.init();
    }

    public static void resume() {
        notifyResume();
    }

    public static void pause() {
        notifyPause();
    }

    public static void deactivate() {
        started = false;
        SdkState.release();
    }

    /**
     * Listeners are cleared first, so nothing is notified during teardown. Callbacks are
     * unregistered before the activity is cleared, and the monitor and executor are released last.
     */
    public static void stop() {
        clearListeners();
        App.getInstance().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        clearCurrentActivity();
        release();
    }

    public static void clearListeners() {
        getInstance().listeners.clear();
    }

    /**
     * Logs the set size after the change, which stays the same when the listener was already
     * present.
     */
    public static void addListener(ActivityListener listener) {
        getInstance().listeners.add(listener);
        LogUtils.d(StringDecoder.decode(new byte[]{}, "") + getInstance().listeners.size());
    }

    public static void removeListener(ActivityListener listener) {
        getInstance().listeners.remove(listener);
        LogUtils.d(StringDecoder.decode(new byte[]{}, "") + getInstance().listeners.size());
    }

    private static void notifyActivityChanged(Activity activity) {
        for (AppManager.ActivityListener listener : getInstance().listeners) {
            listener.onActivityChanged(activity);
        }
    }

    private static void notifyPause() {
        for (ActivityListener listener : getInstance().listeners) {
            listener.onPause();
        }
    }

    private static void notifyResume() {
        for (ActivityListener listener : getInstance().listeners) {
            listener.onResume();
        }
    }

    public static boolean isInForeground() {
        return activityCount > 0;
    }

    /**
     * Schedules three MainActivity launches on the main thread, at 500, 800 and 1100 ms.
     */
    public static void launchMainActivityDelayed() {
        LogUtils.v(StringDecoder.decode(new byte[]{}, ""));
        TaskScheduler.postToMainDelayedMillis(AppManager::launchMainActivity, 500);
        TaskScheduler.postToMainDelayedMillis(AppManager::launchMainActivity, 800);
        TaskScheduler.postToMainDelayedMillis(AppManager::launchMainActivity, 1100);
    }

    private static void launchMainActivity() {
        LogUtils.d(StringDecoder.decode(new byte[]{}, ""));
        Intent intent = new Intent(App.getInstance(), MainActivity.class);
        // NEW_TASK is required because the launch uses the application context, not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        App.getInstance().startActivity(intent);
    }

    public static void logMessage(String message) {
    }

    public static void logMessage(String message, boolean isDebug) {
    }

    /**
     * 请求广告
     */
    private static void requestAd() {
        LogUtils.v(StringDecoder.decode(new byte[]{}, ""));
        // The ad config fetch runs on the background pool, not on the config callback's thread.
        TaskScheduler.execute(() -> loadAdNow());
    }

    private static void sendAnalytics(ConfigResponse response) {
        AdStateReporter.init(response);
        SlsLogUploader.applyConfig(response);
    }


    /**
     * Default no-op methods let implementers override only the events they need.
     */
    public interface ActivityListener {
        default void onPause() {
        }

        default void onResume() {
        }

        default void onActivityChanged(Activity activity) {
        }
    }

    /**
     * JVM class initialization creates the instance lazily and only once, on first access, without
     * explicit locking.
     */
    private static class InstanceHolder {
        private static final AppManager instance = new AppManager();
    }
}
