/*
 * Holds what every ad over the vivo SDK shares: its id, a lifecycle state, and a single listener
 * for its events. Subclasses implement load and destroy, and they move the state and fire the
 * listener. The listener starts as an anonymous no-op whose methods are all empty defaults, so
 * events fired before setListener are dropped rather than failing. isLoaded is true only while the
 * state is LOADED. isUsable reads only realView, which subclasses set through setRealView;
 * hasAdText plays no part in it.
 */
package com.jaltalor.ad.adapter;

/**
 * An ad over the vivo SDK: its state, and the one listener that hears each of its events.
 */
public abstract class AbstractAd {

    public enum AdState {
        IDLE, LOADING, LOADED, LOAD_FAILED, SHOWING, SHOWN, SHOW_FAILED, CLOSED, DISMISSED, RESET, DESTROYED
    }

    protected final String adId;
    protected final String type = getClass().getSimpleName();
    /**
     * Volatile, so a state written on one thread is seen by a reader on another without locking.
     */
    protected volatile AdState state = AdState.IDLE;
    protected AdListener interactionCallback = new AdListener() {
    };
    protected boolean rewardAllowed;
    // The ad view shows ad text.
    protected boolean hasAdText;
    // The ad view is a rendered express view.
    protected boolean realView;

    protected AbstractAd(String adId) {
        this.adId = adId;
    }

    /**
     * Only one listener is held, so a second call replaces the first rather than adding to it.
     */
    public void setListener(AdListener listener) {
        interactionCallback = listener;
    }

    public boolean isLoaded() {
        return state == AdState.LOADED;
    }

    public boolean isUsable() {
        return realView;
    }

    /**
     * Inverted on purpose: setBlank(true) leaves hasAdText false, and setBlank(false) sets it
     * true.
     */
    protected void setBlank(boolean blank) {
        hasAdText = !blank;
    }

    protected void setRealView(boolean realView) {
        this.realView = realView;
    }

    public abstract void load();

    public abstract void destroy();

    /**
     * Each event carries the ad's id, and every method has an empty default, so an implementer
     * overrides only the events it cares about.
     */
    public interface AdListener {
        default void onLoadStart(String adId) {
        }

        default void onLoadRequested(String adId) {
        }

        default void onLoaded(String adId) {
        }

        default void onLoadFailed(String adId) {
        }

        default void onShowStart(String adId) {
        }

        default void onShowRequested(String adId) {
        }

        default void onShown(String adId) {
        }

        default void onShowFailed(String adId) {
        }

        default void onClicked(String adId) {
        }

        default void onClosed(String adId) {
        }

        default void onReward(String adId) {
        }
    }
}
