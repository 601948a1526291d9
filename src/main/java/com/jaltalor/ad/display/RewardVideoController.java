package com.jaltalor.ad.display;

import com.jaltalor.lifecycle.AppManager;
import com.jaltalor.lifecycle.TaskScheduler;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAd;

/**
 * Plays a reward video over the current activity and knows whether one is on screen.
 */
public class RewardVideoController {
    private UnifiedVivoRewardVideoAd shownAd;

    public void show(UnifiedVivoRewardVideoAd ad) {
        TaskScheduler.postToMain(() -> ad.showAd(AppManager.getCurrentActivity()));
    }

    public void onShown(UnifiedVivoRewardVideoAd ad) {
        shownAd = ad;
    }

    public boolean isReady() {
        return shownAd != null;
    }

    public void reset() {
        shownAd = null;
    }

    public void release() {
        reset();
    }
}
