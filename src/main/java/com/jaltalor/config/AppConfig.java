/*
 * Holds an app's identifiers, keys and service URLs as plain public fields. Two getters append the
 * installed package name to the stored protocol and privacy base URLs.
 */
package com.jaltalor.config;

import com.StringDecoder;
import com.jaltalor.common.AppHelper;

/**
 * App 在各平台的标识与服务地址配置。
 */
public class AppConfig {

    public String appId;

    public String umengKey;

    // 用户协议完整链接
    public String getProtocolUrl() {
        // Built on every call from protocolUrl, a decoded fragment and the package name from
        // AppHelper. A null protocolUrl becomes the text null in the result.
        return protocolUrl + StringDecoder.decode(new byte[]{}, "") + AppHelper.getPackageName();
    }

    public String mediaId;

    public String tdAppId;

    public String protocolUrl;
    public String privacyUrl;
    public String configUrl;

    public String adActiveUrl;
    public String adStateReportUrl;
    public String adPosReportUrl;
    public String slsTokenUrl;

    public String adSourceId;

    // 隐私政策完整链接
    public String getPrivacyUrl() {
        // Same composition as getProtocolUrl, with privacyUrl as the base.
        return privacyUrl + StringDecoder.decode(new byte[]{}, "") + AppHelper.getPackageName();
    }

    @Override
    public String toString() {
        // Lists all twelve fields, each after its own decoded prefix; null fields appear as the
        // text null.
        return StringDecoder.decode(new byte[]{}, "") + appId + "" +
               StringDecoder.decode(new byte[]{}, "") + mediaId + "" +
               StringDecoder.decode(new byte[]{}, "") + umengKey + "" +
               StringDecoder.decode(new byte[]{}, "") + tdAppId + "" +
               StringDecoder.decode(new byte[]{}, "") + protocolUrl + "" +
               StringDecoder.decode(new byte[]{}, "") + privacyUrl + "" +
               StringDecoder.decode(new byte[]{}, "") + configUrl + "" +
               StringDecoder.decode(new byte[]{}, "") +
               adActiveUrl +
               "" +
               StringDecoder.decode(new byte[]{}, "") +
               adStateReportUrl +
               "" +
               StringDecoder.decode(new byte[]{}, "") +
               adPosReportUrl +
               "" +
               StringDecoder.decode(new byte[]{}, "") +
               slsTokenUrl +
               "" +
               StringDecoder.decode(new byte[]{}, "") +
               adSourceId +
               "";
    }
}
