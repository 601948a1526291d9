/*
 * Pairs one AppConfig with one AdIdConfig, both created up front, and prints them together after
 * decoded prefixes.
 */
package com.jaltalor.config;

import com.StringDecoder;

/**
 * 聚合 App 配置与广告配置。
 */
public class ConfigBundle {

    public AppConfig appData = new AppConfig();
    public AdIdConfig adData  = new AdIdConfig();

    @Override
    public String toString() {
        return StringDecoder.decode(new byte[]{}, "") + appData + StringDecoder.decode(new byte[]{}, "") + adData + "";
    }
}
