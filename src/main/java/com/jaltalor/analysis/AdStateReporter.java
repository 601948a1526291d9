/*
 * Sends ad lifecycle events to a reporting URL, but only when server config turns it on. init
 * reads the on/off flag and the URL from configuration, and it has to run before any report,
 * because enabled starts false and reports are dropped until then. Both report methods check the
 * flag on the caller's thread and then hand the work to TaskScheduler. postState builds a JSON
 * record, encrypts it with RC4 to Base64 and posts it as plain text; the outcome is only logged.
 */
package com.jaltalor.analysis;

import com.StringDecoder;
import com.alibaba.fastjson.JSONObject;
import com.network.http.client.HttpClient;
import com.network.http.client.callback.ResponseCallback;
import com.jaltalor.common.AppHelper;
import com.jaltalor.common.LogUtils;
import com.jaltalor.common.Rc4Cipher;
import com.jaltalor.config.ConfigManager;
import com.jaltalor.config.ConfigResponse;
import com.jaltalor.lifecycle.TaskScheduler;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Response;

public final class AdStateReporter {

    private static boolean enabled = false;
    private static String reportUrl = "";

    public static void init(ConfigResponse response) {
        // Only the value 1 enables reporting; 0, 2 or any other value leaves it off.
        enabled = response.data.k01 == 1;
        reportUrl = ConfigManager.getAppData().adStateReportUrl;
    }

    public static void reportState(String adName, AdEvent event) {
        // The empty string keeps the extra key present in every payload.
        reportStateWithExtra(adName, event, "");
    }

    public static void reportStateWithExtra(String adName, AdEvent event, String extra) {
        if (!enabled) {
            return;
        }
        // The lambda captures the arguments, so the network work runs off the caller's thread.
        TaskScheduler.execute(() -> reportStateAsync(adName, event, extra));
    }

    private static void reportStateAsync(String adName, AdEvent event, String extra) {
        postState(adName, event, extra);
    }

    private static void postState(String adName, AdEvent event, String extra) {
        JSONObject json = new JSONObject();
        json.put("deviceId", ConfigManager.getStoredDeviceId());
        json.put("packageName", AppHelper.getPackageName());
        json.put("adId", adName);
        json.put("event", event.eventCode);
        json.put("extra", extra);
        json.put("versionName", AppHelper.getVersionName());

        LogUtils.i(StringDecoder.decode(new byte[]{}, "") + json.toJSONString());

        try {
            // The server gets Base64 ciphertext under the shared default key, not readable JSON.
            String reqData = Rc4Cipher.encryptToBase64(json.toJSONString(), Rc4Cipher.defaultKey, "UTF-8");
            HttpClient.postString()
                    .url(reportUrl)
                    .content(reqData)
                    .mediaType(MediaType.parse("text/plain; charset=utf-8"))
                    .build().execute(new ResponseCallback() {
                        // A failed post is logged and the event is lost; there is no retry.
                        @Override
                        public void onFailure(Call call, Response response, Exception e, int id) {
                            LogUtils.e(StringDecoder.decode(new byte[]{}, "") + e);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            LogUtils.i(StringDecoder.decode(new byte[]{}, "") + response);
                        }
                    });
        } catch (Exception e) {
            // Also catches errors thrown while encrypting or building the request, before anything
            // is sent.
            LogUtils.e(StringDecoder.decode(new byte[]{}, "") + e);
        }
    }

}
