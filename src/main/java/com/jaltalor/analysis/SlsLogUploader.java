/*
 * Uploads ad events to Alibaba Cloud SLS through the producer client, signed with temporary STS
 * credentials from a token service. applyConfig turns the uploader on, loads a cached token,
 * builds the client and refreshes the token, in that order. Each report runs on TaskScheduler,
 * refreshes the token, then queues one log. The statics are shared state: the client, the weakly
 * held config, the current token, tokenSet (the credentials are in the live config) and
 * tokenRequesting (a fetch is in flight). An expired token starts an async fetch; the reply is
 * decrypted, cached and applied.
 */
package com.jaltalor.analysis;

import android.text.TextUtils;

import com.StringDecoder;
import com.alibaba.fastjson.JSONObject;
import com.network.http.client.HttpClient;
import com.network.http.client.callback.ResponseCallback;
import com.aliyun.sls.android.producer.Log;
import com.aliyun.sls.android.producer.LogProducerCallback;
import com.aliyun.sls.android.producer.LogProducerClient;
import com.aliyun.sls.android.producer.LogProducerConfig;
import com.aliyun.sls.android.producer.LogProducerException;
import com.jaltalor.ad.AdStatus;
import com.jaltalor.common.AppHelper;
import com.jaltalor.common.LogUtils;
import com.jaltalor.common.Rc4Cipher;
import com.jaltalor.config.ConfigManager;
import com.jaltalor.config.ConfigResponse;
import com.jaltalor.game.App;
import com.jaltalor.lifecycle.TaskScheduler;

import java.lang.ref.WeakReference;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Response;

public final class SlsLogUploader {

    private static final String endpoint = StringDecoder.decode(new byte[]{}, "");
    private static final String project = StringDecoder.decode(new byte[]{}, "");
    private static final String logStore = StringDecoder.decode(new byte[]{}, "");

    private static LogProducerClient producerClient;
    /**
     * Starts empty, so the first ensureClient builds a client. If the config is collected, client
     * and config are rebuilt together.
     */
    private static WeakReference<LogProducerConfig> configRef = new WeakReference<>(null);
    /**
     * Set on entry to requestToken and cleared on every failure path and after the reply is
     * handled.
     */
    private static volatile boolean tokenRequesting = false;
    /**
     * Cleared whenever the config is rebuilt or the token expires, so applyToken pushes the
     * credentials again.
     */
    private static volatile boolean tokenSet = false;
    private static volatile boolean enabled = false;
    /**
     * Before any load, expiration is 0, so isTokenExpired is true.
     */
    private static volatile ApiResponse tokenResponse = new ApiResponse();

    public static void applyConfig(ConfigResponse config) {
        // The cached token is loaded first so createConfig builds with it rather than empty
        // credentials.
        enabled = config.data.k02 == 1;
        if (enabled) {
            loadCachedToken();
            ensureClient();
            refreshToken();
        }
    }

    /**
     * 异步上报一条事件日志到阿里云 SLS。
     */
    public static void report(AdStatus adStatus, AnalyticsEvent event) {
        if (!enabled) {
            return;
        }
        TaskScheduler.execute(() -> reportLog(adStatus, event));
    }

    private static void reportLog(AdStatus adStatus, AnalyticsEvent event) {
        refreshAndAddLog(adStatus, event);
    }

    private static void refreshAndAddLog(AdStatus adStatus, AnalyticsEvent event) {
        refreshToken();
        // The log is queued right away, even while a new token is still being fetched.
        addLog(adStatus, event);
    }

    private static boolean isTokenExpired() {
        // expiration is in seconds; 1000 becomes 1,000,000 ms before the comparison.
        return System.currentTimeMillis() > tokenResponse.token.expiration * 1000L;
    }

    private static void refreshToken() {
        LogUtils.i(StringDecoder.decode(new byte[]{}, "") + isTokenExpired());
        if (isTokenExpired()) {
            // Clearing the flag makes applyToken install the new token once it arrives.
            tokenSet = false;
            fetchToken();
        } else {
            applyToken();
        }
    }

    private static void applyToken() {
        LogUtils.i(StringDecoder.decode(new byte[]{}, ""));

        ensureClient();

        // If the config has been collected, tokenSet stays false and the next refresh tries again.
        if (!tokenSet) {
            LogUtils.i(StringDecoder.decode(new byte[]{}, "") + tokenSet);
            LogProducerConfig config = configRef.get();
            if (config != null) {
                StsToken token = tokenResponse.token;
                config.resetSecurityToken(token.accessKeyId, token.accessKeySecret, token.securityToken);
                tokenSet = true;
            }
        }
    }

    private static void ensureClient() {
        // Rebuilds if either the client is missing or the weak config is gone.
        if (producerClient != null && configRef.get() != null) {
            return;
        }

        try {
            // createConfig already installs the token, but the flag is cleared so a later
            // applyToken writes the current credentials again.
            tokenSet = false;

            LogProducerConfig config = createConfig();

            LogProducerCallback callback = (resultCode, requestId, errorMessage, logCount, latencyMs) ->
                    onLogResult(resultCode, requestId, errorMessage, logCount, latencyMs);

            producerClient = new LogProducerClient(config, callback);

            configRef.clear();
            // Only the weak reference is kept here; the producer client also holds the config.
            configRef = new WeakReference<>(config);

        } catch (Exception e) {
            LogUtils.e(StringDecoder.decode(new byte[]{}, "") + e);
        }
    }

    private static void onLogResult(int resultCode, String requestId, String errorMessage, int logCount, int latencyMs) {
        LogUtils.i(StringDecoder.decode(new byte[]{}, "") + resultCode
                + StringDecoder.decode(new byte[]{}, "") + requestId
                + StringDecoder.decode(new byte[]{}, "") + errorMessage);
    }

    private static LogProducerConfig createConfig() throws LogProducerException {
        LogProducerConfig config = new LogProducerConfig(App.getContext(), endpoint, project, logStore);
        config.setDropDelayLog(1);
        config.setDropUnauthorizedLog(0);
        StsToken token = tokenResponse.token;
        config.resetSecurityToken(token.accessKeyId, token.accessKeySecret, token.securityToken);
        return config;
    }

    private static void addLog(AdStatus adStatus, AnalyticsEvent event) {
        Log log = new Log();
        log.putContent("deviceId", ConfigManager.getStoredDeviceId());
        log.putContent("packageName", AppHelper.getPackageName());
        log.putContent("adStatus", adStatus.state);
        log.putContent("event", event.eventName);
        // Seconds, matching the unit of the token expiration.
        log.putContent("time", currentTimeSeconds());
        producerClient.addLog(log);
    }

    private static long currentTimeSeconds() {
        return System.currentTimeMillis() / 1000L;
    }

    /**
     * 发送请求从服务器生成 Token
     */
    private static void fetchToken() {
        // Runs on the scheduler so a report does not wait on the token request.
        TaskScheduler.execute(SlsLogUploader::requestToken);
    }

    /**
     * 发送请求从服务器生成 Token
     */
    private static void requestToken() {
        // While a fetch is in flight, later expired checks return here instead of sending another
        // request.
        if (tokenRequesting) {
            return;
        }
        tokenRequesting = true;
        JSONObject json = new JSONObject();
        json.put("packageName", AppHelper.getPackageName());

        LogUtils.i(StringDecoder.decode(new byte[]{}, "") + json.toJSONString());

        try {
            String reqData = Rc4Cipher.encryptToBase64(json.toJSONString(), Rc4Cipher.defaultKey, "UTF-8");
            HttpClient.postString()
                    .url(ConfigManager.getAppData().slsTokenUrl)
                    .content(reqData)
                    .mediaType(MediaType.parse("text/plain; charset=utf-8"))
                    .build().execute(new ResponseCallback() {
                        @Override
                        public void onFailure(Call call, Response response, Exception e, int id) {
                            tokenRequesting = false;
                            LogUtils.e(StringDecoder.decode(new byte[]{}, "") + e);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            // The reply is decrypted and parsed on the scheduler, not on the HTTP
                            // callback thread.
                            TaskScheduler.execute(() -> handleTokenResponse(response));
                        }
                    });
        } catch (Exception e) {
            tokenRequesting = false;
            LogUtils.e(StringDecoder.decode(new byte[]{}, "") + e);
        }
    }

    private static void handleTokenResponse(String response) {
        try {
            // The reply is Base64 RC4 ciphertext under the same key as the request.
            String json = Rc4Cipher.decryptFromBase64(response, Rc4Cipher.defaultKey, "UTF-8");

            LogUtils.d(StringDecoder.decode(new byte[]{}, ""));
            ApiResponse result = AppHelper.fromJson(json, ApiResponse.class);
            // A non-200 reply keeps the old token, so the next report sees it expired and fetches
            // again.
            if (result.code == 200) {
                cacheToken(result);
                tokenResponse = result;
                applyToken();
                tokenRequesting = false;
            }

        } catch (Exception e) {
            LogUtils.e(StringDecoder.decode(new byte[]{}, "") + e);
        } finally {
            // Clears the flag on every path, including parse errors and non-200 replies.
            tokenRequesting = false;
        }

    }

    private static void loadCachedToken() {
        tokenSet = false;
        String json = AppHelper.getCachedToken();
        LogUtils.w(StringDecoder.decode(new byte[]{}, ""));
        if (!TextUtils.isEmpty(json)) {
            ApiResponse cachedToken = AppHelper.fromJson(json, ApiResponse.class);
            if (cachedToken != null) {
                // A cached token may already be expired; the refreshToken that follows in
                // applyConfig then fetches a new one.
                tokenResponse = cachedToken;
            }
        }
    }

    private static void cacheToken(ApiResponse token) {
        // The whole reply, code included, is stored so loadCachedToken can parse it with the same
        // class.
        String json = JSONObject.toJSONString(token);
        AppHelper.saveCachedToken(json);
    }

}
