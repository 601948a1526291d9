/*
 * Forwards the game activity's lifecycle to AppManager in a fixed order: resume activates,
 * resumes, then reports foreground, and pause first pauses, then deactivates.
 */
package com.jaltalor.tracking;

import com.jaltalor.lifecycle.AppManager;

/**
 * Hands the game activity's lifecycle to {@link AppManager}.
 */
public class LifecycleManager {

    public void resume() {
        AppManager.activate();
        AppManager.resume();
        AppManager.onForeground();
    }

    public void pause() {
        AppManager.pause();
        AppManager.deactivate();
    }

    public void destroy() {
        AppManager.stop();
    }
}
