/*
 * MainActivity tests, each building its own activity through an ActivityController. They check
 * where the overlay sits in the UnityPlayer and that it comes back on top after a stop. They also
 * check how the lifecycle reaches AppManager listeners and that destroy stops AppManager and
 * TaskScheduler. The back key is consumed, and StatsUpdater values are sent again when the game
 * returns to the foreground.
 */
package com.jaltalor.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.jaltalor.Game;
import com.jaltalor.config.ConfigResponse;
import com.jaltalor.lifecycle.AppManager;
import com.jaltalor.lifecycle.TaskScheduler;
import com.jaltalor.stats.StatsUpdater;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    @Test
    public void theOverlayLiesOnTheUnityPlayerAndReturnsOnTopAfterAStop() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        ViewGroup player = (ViewGroup) activity.overlayView.getParent();
        assertTrue(player instanceof UnityPlayer);

        // A view added later lies above the overlay.
        player.addView(new View(activity));
        controller.pause().resume();
        // Pause and resume alone don't move the overlay back on top.
        assertFalse(player.getChildAt(player.getChildCount() - 1) == activity.overlayView);
        controller.pause().stop().restart().start().resume();
        // The full stop, restart and start path puts the overlay back as the top child.
        assertSame(activity.overlayView, player.getChildAt(player.getChildCount() - 1));
    }

    @Test
    public void theLifecycleReachesTheAppAndDestroyStopsIt() throws InterruptedException {
        List<String> heard = new ArrayList<>();
        AppManager.ActivityListener listener = new AppManager.ActivityListener() {
            @Override
            public void onResume() {
                heard.add("resume");
            }

            @Override
            public void onPause() {
                heard.add("pause");
            }
        };
        // The listener is registered before setup(), so the first resume is heard.
        AppManager.addListener(listener);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(AppManager.isStarted());
        assertTrue(AppManager.isInForeground());
        controller.pause();
        // isStarted turns false on pause, while isInForeground stays true until stop.
        assertFalse(AppManager.isStarted());
        controller.stop();
        assertFalse(AppManager.isInForeground());
        // Only resume and pause were heard: stop produced no further listener call.
        assertEquals(java.util.Arrays.asList("resume", "pause"), heard);

        controller.destroy();
        // After destroy, AppManager.resume() no longer reaches the listener, so the list still
        // holds two entries.
        AppManager.resume();
        assertEquals(2, heard.size());
        AtomicBoolean ran = new AtomicBoolean();
        TaskScheduler.execute(() -> ran.set(true));
        // A real-time wait rather than idling the looper; the task must still not have run after
        // destroy.
        Thread.sleep(200);
        assertFalse(ran.get());
    }

    @Test
    public void theBackKeyIsConsumedAndSendsTheGameToTheBackground() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // true means the back key was consumed. The task then moves to the back instead of the
        // activity finishing.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(shadowOf(activity).isTaskMovedToBack());
        assertFalse(activity.isFinishing());
        // Other keys are not consumed, so dispatchKeyEvent returns false.
        assertFalse(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
    }

    @Test
    public void theGameGetsItsValuesAgainOnReturningToTheForeground() {
        ConfigResponse response = new ConfigResponse();
        response.data.k11 = 5;
        response.data.k12 = 6;
        // The values are set before the activity exists, so the sends counted below come only from
        // the activity's lifecycle.
        StatsUpdater.update(response);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.pause().stop().restart().start().resume();
        // Two copies of each value: one from the launch and one from returning to the foreground.
        assertEquals(2, Collections.frequency(Game.received(), "301,5"));
        assertEquals(2, Collections.frequency(Game.received(), "303,6"));
    }
}
