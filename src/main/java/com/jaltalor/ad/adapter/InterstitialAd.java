/*
 * Interstitial adapter that gives BaseInterstitialAd its id and a decoded label, plus a display
 * target and the load step.
 */
package com.jaltalor.ad.adapter;

import com.StringDecoder;
import com.jaltalor.ad.display.InterstitialShower;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAd;

public class InterstitialAd extends BaseInterstitialAd {

    public InterstitialAd(String adId) {
        super(adId,StringDecoder.decode(new byte[]{}, ""));
    }
    public void setAdContainer(InterstitialShower listener){
        if(listener != null) {
            this.adContainer = listener;
        }
    }
    @Override
    protected void  attachAd(UnifiedVivoInterstitialAd ad) {
        ad.loadAd();
    }


}
