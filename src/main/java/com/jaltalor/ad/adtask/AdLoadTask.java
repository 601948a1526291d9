/*
 * Base for one showing of one ad kind: a subclass gets the kind, a delay and a flag for opening
 * the main screen after close. It runs the showing in doLoad, frees it in release, and reports
 * each stage through its listener's callbacks.
 */
package com.jaltalor.ad.adtask;

import com.jaltalor.ad.AdStatus;

/**
 * One showing of one kind of ad; tells its {@link AdRequestListener} how it went.
 */
public abstract class AdLoadTask {

    public enum AdEvent {
        FAILED, NOT_READY, LOADED, ERROR, NO_AD, SHOWING
    }

    public interface AdRequestListener {
        default void onBeforeShow(AdLoadTask task) {
        }

        default void onShow(AdLoadTask task) {
        }

        default void onComplete(AdLoadTask task) {
        }

        default void onFail(AdLoadTask task, AdEvent event) {
        }
    }

    protected final AdStatus adType;
    protected final int delay;
    protected final boolean launchMainAfterClose;
    /**
     * Every callback does nothing by default, so a task whose listener was never set reports to no
     * one.
     */
    protected AdRequestListener requestListener = new AdRequestListener() {
    };

    protected AdLoadTask(AdStatus adType, int delay, boolean launchMainAfterClose) {
        this.adType = adType;
        this.delay = delay;
        this.launchMainAfterClose = launchMainAfterClose;
    }

    public void setListener(AdRequestListener listener) {
        requestListener = listener;
    }

    public abstract void doLoad();

    public abstract void release();
}
