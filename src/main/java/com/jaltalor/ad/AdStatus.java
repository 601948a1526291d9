package com.jaltalor.ad;

/**
 * The kinds of ad tasks, by the name their logs carry.
 */
public enum AdStatus {
    SPLASH("splash"),
    BANNER("banner"),
    INTERSTITIAL("interstitial"),
    EXPRESS("express"),
    REWARD("reward"),
    NO_FILL("no_fill"),
    NONE("none");

    public final String state;

    AdStatus(String state) {
        this.state = state;
    }
}
