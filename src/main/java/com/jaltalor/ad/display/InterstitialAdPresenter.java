package com.jaltalor.ad.display;

import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAd;

/**
 * Shows an interstitial ad that the SDK loaded.
 */
public interface InterstitialAdPresenter {
    void postShow(UnifiedVivoInterstitialAd ad);

    void onAdShow(UnifiedVivoInterstitialAd ad);

    void onAdClose();
}
