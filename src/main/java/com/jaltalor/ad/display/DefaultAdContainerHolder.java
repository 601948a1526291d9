/*
 * Keeps at most one ad view in the container. show removes the held view before adding the new
 * one, updateView adds a view only if it is not the one held, and release removes the view and
 * forgets it.
 */
package com.jaltalor.ad.display;

import android.view.View;
import android.view.ViewGroup;

/**
 * Shows one ad view at a time inside a container view (the overlay on the game).
 */
public class DefaultAdContainerHolder implements AdContainerHolder {
    private final ViewGroup container;
    private View adView;

    public DefaultAdContainerHolder(View container) {
        this.container = (ViewGroup) container;
    }

    @Override
    public void show(View view) {
        hide();
        adView = view;
        container.addView(view);
    }

    @Override
    public void updateView(View view) {
        if (view != adView) {
            show(view);
        }
    }

    @Override
    public void hide() {
        // The reference is kept, so a later updateView with this same view does nothing even
        // though it is now off screen.
        if (adView != null) {
            container.removeView(adView);
        }
    }

    @Override
    public void release() {
        hide();
        adView = null;
    }
}
