/*
 * Robolectric tests for small shared helpers. They cover how RotatingStrings cycles and when it
 * falls back, how AssetBitmapLoader decodes pixels and what it gives for an absent asset, how
 * PermissionHelper limits permission requests, and how HandlerTaskRunner posts work to a Looper.
 * The permission test is an ordered script. Each call's outcome depends on the timestamp that
 * PermissionHelper keeps in the app's package-named SharedPreferences and on which permissions are
 * granted at that point.
 */
package com.jaltalor.common;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.RECORD_AUDIO;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.jaltalor.ad.banner.RotatingStrings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    @Test
    public void rotatingStringsCycleThroughTheValues() {
        RotatingStrings strings = RotatingStrings.parse("a,b,c");
        // Three values and four calls: the fourth call must wrap around to the first value, so
        // "abca" shows cycling rather than stopping. Java evaluates the operands of + left to
        // right, so the calls happen in the order they are written.
        assertEquals("abca", strings.next() + strings.next() + strings.next() + strings.next());
    }

    @Test
    public void emptyOrMalformedRotatingStringsGiveTheFallback() {
        // the fallback's text was lost in the build: it is ""
        for (String bad : new String[]{"", "a,,b"}) {
            RotatingStrings strings = RotatingStrings.parse(bad);
            // The bad input is the assertion message, so a failure names it. "a,,b" must give the
            // same result as an empty input, so one empty element makes the whole list fall back.
            // Skipping only that element would produce "ab" instead.
            assertEquals(bad, "", strings.next() + strings.next());
        }
    }

    @Test
    public void loadPixelsReturnsTheBitmapsPixels() {
        // src/test/assets/two_pixels.png: 2x1 RGB, #123456 then #ABCDEF
        int[] pixels = AssetBitmapLoader.loadPixels(RuntimeEnvironment.getApplication(), "two_pixels.png");
        // The PNG has no alpha channel, so each pixel comes back as ARGB with alpha 0xFF. The
        // pixels are in left-to-right order.
        assertArrayEquals(new int[]{0xFF123456, 0xFFABCDEF}, pixels);
    }

    @Test
    public void aMissingAssetGivesASingleZero() {
        // An asset that can't be opened gives a one-element array holding 0, not null and not an
        // exception.
        assertArrayEquals(new int[]{0}, AssetBitmapLoader.loadPixels(RuntimeEnvironment.getApplication(), "missing.png"));
    }

    @Test
    public void permissionsAreAskedForAtMostOnceAnHourUntilAllAreGranted() {
        Application app = RuntimeEnvironment.getApplication();
        // setup() drives the activity through create, start and resume, so it can request
        // permissions.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        // CAMERA is granted before the first call, which is why it is absent from the expected
        // request: only ungranted permissions are asked for.
        shadowOf(app).grantPermissions(CAMERA);

        // SDK 35: WRITE_EXTERNAL_STORAGE (maxSdkVersion 28 in the manifest) is not asked for
        assertFalse(PermissionHelper.requestPermissions(activity, 1));
        // assertArrayEquals also checks order, so the request must list the permissions in exactly
        // this sequence.
        assertArrayEquals(new String[]{READ_PHONE_STATE, READ_EXTERNAL_STORAGE, ACCESS_COARSE_LOCATION,
                ACCESS_FINE_LOCATION, RECORD_AUDIO}, shadow.getLastRequestedPermission().requestedPermissions);

        assertFalse(PermissionHelper.requestPermissions(activity, 2));
        // The last request code is still 1, so the second call, made within the hour, sent no
        // request.
        assertEquals("asked again within the hour", 1, shadow.getLastRequestedPermission().requestCode);

        // Writes a timestamp 61 minutes in the past under the helper's key, which simulates the
        // hour passing without waiting. Mode 0 is MODE_PRIVATE. commit() writes synchronously, so
        // the next call reads the new value.
        app.getSharedPreferences(app.getPackageName(), 0).edit()
                .putLong(PermissionHelper.lastRequestKey, System.currentTimeMillis() - 61 * 60 * 1000).commit();
        assertFalse(PermissionHelper.requestPermissions(activity, 3));
        // Request code 3 shows a fresh request was made once the stored time was over an hour old.
        assertEquals("not asked again after an hour", 3, shadow.getLastRequestedPermission().requestCode);

        shadowOf(app).grantPermissions(READ_PHONE_STATE, READ_EXTERNAL_STORAGE, ACCESS_COARSE_LOCATION,
                ACCESS_FINE_LOCATION, RECORD_AUDIO);
        // With every listed permission granted, the call returns true and makes no request, so the
        // last code stays 3.
        assertTrue(PermissionHelper.requestPermissions(activity, 4));
        assertEquals("asked although all are granted", 3, shadow.getLastRequestedPermission().requestCode);
    }

    @Test
    public void handlerTaskRunnerRunsPostedAndDelayedTasksOnItsLooper() {
        List<String> ran = new ArrayList<>();
        // Robolectric's main looper runs nothing until the test idles it, so the test controls
        // when each task runs.
        HandlerTaskRunner runner = new HandlerTaskRunner(Looper.getMainLooper());
        assertTrue(runner.postDelayed(() -> ran.add("delayed"), 1000));
        assertTrue(runner.post(() -> ran.add("posted")));
        // Neither task ran during post or postDelayed; both wait in the queue.
        assertEquals(List.of(), ran);

        // idle() runs only tasks that are already due, so the task delayed by 1000 ms stays
        // queued.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("posted"), ran);
        // Moving the clock forward by exactly the 1000 ms delay makes the delayed task due, and it
        // runs second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(List.of("posted", "delayed"), ran);
    }

    @Test
    public void handlerTaskRunnerRefusesANullTask() {
        HandlerTaskRunner runner = new HandlerTaskRunner(Looper.getMainLooper());
        // A null task is rejected with NullPointerException at post time instead of being queued.
        assertThrows(NullPointerException.class, () -> runner.post(null));
    }
}
