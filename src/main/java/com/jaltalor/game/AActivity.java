/*
 * Hosts the game's player activity, adding an inflated overlay layout on top of the inherited
 * player view and handing that same view to AdManager as its cached view. A stop marks the overlay
 * as stale, so the next resume removes and re-adds it to the player before the LifecycleManager
 * resumes. Pause and destroy are also forwarded to that manager. Back-key presses never reach the
 * superclass, and are reported to StatsUpdater only on the two flagged device variants.
 */
package com.jaltalor.game;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.StringDecoder;
import com.jaltalor.ad.AdManager;
import com.jaltalor.common.LogUtils;
import com.jaltalor.lifecycle.DeviceInfo;
import com.jaltalor.tracking.LifecycleManager;
import com.jaltalor.stats.StatsUpdater;

import app.game.R;

public class AActivity extends UActivity {
    /**
     * Created per activity instance; its resume, pause and destroy calls follow this activity's
     * own callbacks.
     */
    private final LifecycleManager lifecycle = new LifecycleManager();

    protected View overlayView;
    /**
     * Set by onStop and cleared once onResume has re-added the overlay; false on the first resume
     * because onCreate already attached it.
     */
    protected boolean needsReattach = false;

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        LogUtils.d(StringDecoder.decode(new byte[]{}, "") + requestedOrientation);
        super.setRequestedOrientation(requestedOrientation);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupOverlay();
    }

    private void setupOverlay() {
        // Inflated from the application context with no parent, so it is attached only through the
        // player call below.
        overlayView = LayoutInflater.from(App.getInstance()).inflate(R.layout.overlay, null);
        AdManager.setCachedView(overlayView);
        mUnityPlayer.addViewToPlayer(overlayView, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.d(StringDecoder.decode(new byte[]{}, ""));
        // Removing before adding keeps the overlay from being added to the player twice.
        if (needsReattach) {
            mUnityPlayer.removeViewFromPlayer(overlayView);
            mUnityPlayer.addViewToPlayer(overlayView, false);
            needsReattach = false;
        }
        lifecycle.resume();
    }

    @Override
    protected void onPause() {
        LogUtils.d(StringDecoder.decode(new byte[]{}, ""));
        super.onPause();
        lifecycle.pause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.d(StringDecoder.decode(new byte[]{}, ""));
        needsReattach = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        lifecycle.destroy();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        // The back key is always consumed here
        if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            if (DeviceInfo.isVariantTwo || DeviceInfo.isVariantOne) {
                StatsUpdater.onBackKey(this);
            }
            return true;
        } else {
            return super.dispatchKeyEvent(keyEvent);
        }
    }
}
