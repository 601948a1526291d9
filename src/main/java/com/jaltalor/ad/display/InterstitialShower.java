package com.jaltalor.ad.display;

import com.jaltalor.common.LogUtils;
import com.jaltalor.lifecycle.TaskScheduler;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAd;

/**
 * Asks the SDK to show the interstitial on the main thread and keeps it while it is on screen.
 */
public class InterstitialShower implements InterstitialAdPresenter {
    private UnifiedVivoInterstitialAd showing;

    @Override
    public void postShow(UnifiedVivoInterstitialAd ad) {
        TaskScheduler.postToMain(ad::showAd);
    }

    @Override
    public void onAdShow(UnifiedVivoInterstitialAd ad) {
        showing = ad;
    }

    @Override
    public void onAdClose() {
        LogUtils.d("interstitial closed: " + showing);
        showing = null;
    }
}
