package com.jaltalor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Plays Android's part for a run under Robolectric: turns the main looper while the app's background threads work
 * in real time, and launches each activity that the app starts (starting a singleTask activity while it is on screen
 * keeps that instance).
 */
public final class Host {
    /**
     * Each step idles 50 ms of main-looper time, then sleeps 50 ms of real time for background
     * threads.
     */
    private static final long STEP_MILLIS = 50;
    public static Activity current;

    public static <T extends Activity> T launch(Class<T> activityClass, Intent intent) {
        // setup() runs create, start and resume, and the newest launch becomes current.
        T activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        current = activity;
        return activity;
    }

    // Runs the app for about the given time.
    public static void run(long millis) {
        long end = System.currentTimeMillis() + millis;
        // A do-while, so even a zero or negative time runs one step.
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MILLIS));
            launchStarted();
            try {
                Thread.sleep(STEP_MILLIS);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and stops early, so the caller gets less run time.
                Thread.currentThread().interrupt();
                return;
            }
        } while (System.currentTimeMillis() < end);
        // A last idle runs whatever background threads posted during the final sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Runs the app until the condition holds, at most the given time; returns whether it held.
    public static boolean runUntil(java.util.function.BooleanSupplier condition, long maxMillis) {
        long end = System.currentTimeMillis() + maxMillis;
        while (!condition.getAsBoolean()) {
            // Checked before each step, so a condition that already holds costs no run. The
            // overshoot is about one step.
            if (System.currentTimeMillis() > end) {
                return false;
            }
            run(STEP_MILLIS);
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    private static void launchStarted() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            try {
                Class<?> activityClass = Class.forName(intent.getComponent().getClassName());
                // A singleTask activity that is current and not finishing is not created again, as
                // on a device.
                if (current != null && current.getClass() == activityClass && !current.isFinishing()
                        && app.getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode
                        == ActivityInfo.LAUNCH_SINGLE_TASK) {
                    continue;
                }
                launch((Class<? extends Activity>) activityClass, intent);
            } catch (ClassNotFoundException | PackageManager.NameNotFoundException e) {
                // An intent naming an unknown class, or one missing from the manifest, fails the
                // run.
                throw new IllegalStateException(e);
            }
        }
    }
}
