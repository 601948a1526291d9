package com.jaltalor.analysis;

/**
 * Ad events reported by {@link AdStateReporter}, each with the code the server knows it by.
 */
public enum AdEvent {
    LOADED(1),
    FAILED(2),
    SHOW(3),
    CLICK(4),
    CLOSE(5);

    public final int eventCode;

    AdEvent(int eventCode) {
        this.eventCode = eventCode;
    }
}
