package com.jaltalor.ad.display;

import android.view.View;
import android.view.ViewGroup;

/**
 * Shows a native express ad view in a container; the view stays hidden until the SDK reports it shown.
 */
public class AdConfig {

    public enum Mode {
        // the ad was loaded before it was asked for
        CACHED,
        // the ad is loaded when it is asked for
        NETWORK
    }

    private final ViewGroup container;
    private View adView;
    private Mode mode = Mode.NETWORK;

    public AdConfig() {
        this(null);
    }

    public AdConfig(View container) {
        this.container = (ViewGroup) container;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void showView(View view) {
        if (container == null || view == null) {
            return;
        }
        adView = view;
        view.setVisibility(View.INVISIBLE);
        container.addView(view);
    }

    public void onAdShown(View view) {
        view.setVisibility(View.VISIBLE);
    }

    public void hideView() {
        if (container != null && adView != null) {
            container.removeView(adView);
        }
    }

    public void clear() {
        adView = null;
    }

    @Override
    public String toString() {
        return "AdConfig{mode=" + mode + ", view=" + adView + "}";
    }
}
