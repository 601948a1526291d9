package com.jaltalor.config;

/**
 * Told by {@link ConfigManager} what became of the remote config.
 */
public interface SdkListener {
    void onConfigLoaded(ConfigResponse response);

    /**
     * The failure path passes no ConfigResponse, only a code and a message.
     */
    void onConfigError(ResultCode resultCode, String errorMessage);

    void onLoadAd();

    void onConfigUpdated(ConfigResponse response);
}
