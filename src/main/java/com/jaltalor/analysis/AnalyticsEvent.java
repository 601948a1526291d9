package com.jaltalor.analysis;

/**
 * Ad task events logged by {@link SlsLogUploader}.
 */
public enum AnalyticsEvent {
    LOADED("loaded"),
    SHOW("show"),
    FAILED("failed"),
    CLOSED("closed");

    public final String eventName;

    AnalyticsEvent(String eventName) {
        this.eventName = eventName;
    }
}
