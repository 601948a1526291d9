package com.jaltalor.ad.display;

import android.view.View;

/**
 * Where an ad's view is shown on screen.
 */
public interface AdContainerHolder {
    void show(View adView);

    // The SDK confirmed that this view is on screen.
    void updateView(View adView);

    void hide();

    void release();
}
