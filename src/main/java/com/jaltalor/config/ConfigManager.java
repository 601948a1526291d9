/*
 * Builds the app's configuration from a bundled asset, a locally cached server response and a
 * remote config server, held in one process-wide instance. The constructor reads config.json
 * defaults, then overlays ad ids from the cached response. start() makes sure a device id is
 * stored, then posts an RC4-encrypted, Base64 form. The reply is decrypted through TaskScheduler,
 * cached, compared with current data and passed to registered listeners. requestCount drives both
 * the retry limit and which listener callbacks fire: the first request reports load or error, and
 * later ones report updates and ad reloads.
 */
package com.jaltalor.config;

import android.content.res.AssetManager;
import android.text.TextUtils;

import com.StringDecoder;
import com.alibaba.fastjson.JSONObject;
import com.github.gzuliyujiang.oaid.DeviceIdentifier;
import com.network.http.client.HttpClient;
import com.network.http.client.callback.ResponseCallback;
import com.jaltalor.ad.AdConstants;
import com.jaltalor.common.AppHelper;
import com.jaltalor.common.DeviceIdFetcher;
import com.jaltalor.common.LogUtils;
import com.jaltalor.common.Rc4Cipher;
import com.jaltalor.game.App;
import com.jaltalor.lifecycle.AppManager;
import com.jaltalor.lifecycle.TaskScheduler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.LinkedList;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Response;

public final class ConfigManager {

    /**
     * Incremented at the start of each requestConfig call, so a value of at most 1 marks the first
     * attempt; the dispatch methods and scheduleRetry read it.
     */
    private int requestCount = 0;
    /**
     * Set only by loadCachedConfig during construction, so updateAdData keeps comparing against
     * the startup cache even after newer responses are saved.
     */
    private ConfigResponse cachedConfig;
    /**
     * Starts as an empty ConfigResponse, is replaced by a copy of the cached response, then by
     * copies of server responses whose data differs.
     */
    private ConfigResponse currentConfig;
    /**
     * Becomes true only after a response with code 200 has been handled.
     */
    private boolean loaded = false;
    /**
     * Listeners must be added before start() if they are to receive the first-request callbacks,
     * which fire only while requestCount is at most 1.
     */
    private final List<SdkListener> listeners;
    private final AppConfig appData;
    private final ConfigBundle defaultConfig;
    private AdIdConfig adData;


    /**
     * The nested holder class creates INSTANCE on the first getInstance call, relying on class
     * initialization for one-time construction.
     */
    private static class SingletonHolder {
        private static final ConfigManager INSTANCE = new ConfigManager();
    }



    private ConfigManager() {
        this.currentConfig = new ConfigResponse();
        this.listeners = new LinkedList<>();

        // If the asset cannot be read, an empty ConfigBundle is used instead.
        this.defaultConfig = loadDefaultConfig();
        this.appData = defaultConfig.appData;
        LogUtils.i(StringDecoder.decode(new byte[]{}, "") + appData);
        // adData is rebuilt from defaultConfig.adData.copy() here and again in updateAdData, each
        // time before merging newer ids on top.
        this.adData = defaultConfig.adData.copy();
        // Must run before mergeCachedAdData, which reads cachedConfig.
        loadCachedConfig();
        mergeCachedAdData();
    }

    public static ConfigManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public static void addListener(SdkListener listener) {
        getInstance().listeners.add(listener);
    }

    public static boolean isLoaded() {
        return getInstance().loaded;
    }

    // Status is only reported for the first request, except ERROR_300 which is always reported.
    private void dispatchError(ResultCode error, String message) {
        if (requestCount <= 1 || error == ResultCode.ERROR_300) {
            for (SdkListener listener : listeners) {
                listener.onConfigError(error, message);
            }
        }
    }

    private void dispatchConfig(ConfigResponse response) {
        // Fires only for the first request; later successes reach listeners through
        // onConfigUpdated and onLoadAd instead.
        if (requestCount <= 1) {
            for (SdkListener listener : listeners) {
                listener.onConfigLoaded(response);
            }
        }
    }

    private void dispatchLoadAd() {
        if (requestCount > 1) {
            for (SdkListener listener : listeners) {
                listener.onLoadAd();
            }
        }
    }

    private void dispatchConfigChanged(ConfigResponse response) {
        if (requestCount > 1) {
            for (SdkListener listener : listeners) {
                listener.onConfigUpdated(response);
            }
        }
    }

    /**
     * ERROR_300 is reported to listeners on every attempt but is never retried; every other error
     * schedules another request.
     */
    private void reportError(ResultCode error, String message) {
        LogUtils.e(StringDecoder.decode(new byte[]{}, "") + error + StringDecoder.decode(new byte[]{}, "") + message);
        dispatchError(error, message);
        if(error != ResultCode.ERROR_300){
            scheduleRetry();
        }
    }

    public static AppConfig getAppData() {
        return getInstance().appData;
    }

    public static AdIdConfig getAdData() {
        return getInstance().adData;
    }

    public static ConfigResponse getCurrentConfig(){
        return getInstance().currentConfig;
    }

    private void loadCachedConfig() {
        String json = AppHelper.getCachedConfig();
        LogUtils.d(StringDecoder.decode(new byte[]{}, "")+json);
        // A missing or empty cache, or JSON that parses to null, leaves both cachedConfig and the
        // empty currentConfig untouched.
        if (!TextUtils.isEmpty(json)){
            ConfigResponse response = AppHelper.fromJson(json, ConfigResponse.class);
            if (response != null) {
                this.cachedConfig = response;
                this.currentConfig = response.copy();
            }
        }
    }

    private void mergeCachedAdData() {
        LogUtils.d(StringDecoder.decode(new byte[]{}, "")+cachedConfig);
        if (cachedConfig != null) {
            adData.merge(cachedConfig.adData);
        }
    }

    private void saveConfig(ConfigResponse r) {
        AppHelper.saveCachedConfig(JSONObject.toJSONString(r));
    }

    private void updateConfig(ConfigResponse r) {
        // On the first request currentConfig is still replaced, but dispatchConfigChanged stays
        // silent because requestCount is 1.
        if (!r.isDataEqual(currentConfig.data)) {
            dispatchConfigChanged(r);
            this.currentConfig = r.copy();
        }
    }

    private void updateAdData(AdIdConfig newAdData) {
        // With no cache, any non-empty ad data counts as a change; with a cache, only ad data
        // differing from the cached copy does.
        boolean unchanged = cachedConfig != null
                ? newAdData.isEqual(cachedConfig.adData)
                : newAdData.isEmpty();
        if (!unchanged) {
            // Merging onto fresh defaults rather than onto the previous adData means ids missing
            // from the new data fall back to the bundled values.
            this.adData = defaultConfig.adData.copy();
            adData.merge(newAdData);
            dispatchLoadAd();
        }
    }

    private static ConfigBundle loadDefaultConfig() {
        LogUtils.d(StringDecoder.decode(new byte[]{}, ""));
        AssetManager assets = App.getContext().getAssets();
        StringBuilder buffer = new StringBuilder();
        try (InputStream is = assets.open("config.json");
             BufferedReader reader = new BufferedReader(new InputStreamReader(is))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are joined without separators, which keeps JSON content intact apart from
                // line breaks inside string values.
                buffer.append(line);
            }
        } catch (IOException e) {
            LogUtils.e(StringDecoder.decode(new byte[]{}, "")
                    + e.getMessage());
            return new ConfigBundle();
        }

        return AppHelper.fromJson(buffer.toString(), ConfigBundle.class);
    }

    private void handleResponse(String body) {
        try {
            String json = Rc4Cipher.decryptFromBase64(body, Rc4Cipher.defaultKey, "UTF-8");
            AppManager.logMessage(StringDecoder.decode(new byte[]{}, "") + json, true);

            ConfigResponse response = AppHelper.fromJson(json, ConfigResponse.class);

            // Saving, updating and storing ufrom and adSourceId all happen before dispatchConfig,
            // so first-load listeners see the new adData and appData.
            if (response.code == 200) {
                LogUtils.d(StringDecoder.decode(new byte[]{}, "") + response.data.k06 + StringDecoder.decode(new byte[]{}, "") + response.adData);
                this.loaded = true;
                saveConfig(response);
                updateConfig(response);
                updateAdData(response.adData);
                if (!TextUtils.isEmpty(response.ufrom)) {
                    AppHelper.putString(AdConstants.KEY_UFROM, response.ufrom);
                }
                if (!TextUtils.isEmpty(response.data.ds)) {
                    appData.adSourceId = response.data.ds;
                }

                dispatchConfig(response);
            } else if (response.code == 102) {
                reportError(ResultCode.ERROR_102,StringDecoder.decode(new byte[]{}, ""));
            } else if (response.code == 103) {
                reportError(ResultCode.ERROR_103,StringDecoder.decode(new byte[]{}, ""));
            } else if (response.code == 300) {
                reportError(ResultCode.ERROR_300,StringDecoder.decode(new byte[]{}, ""));
            } else {
                reportError(ResultCode.UNEXPECTED_CODE,
                        StringDecoder.decode(new byte[]{}, ""));
            }
        } catch (Exception e) {
            LogUtils.e(e);
            reportError(ResultCode.PARSE_ERROR, StringDecoder.decode(new byte[]{}, ""));
        }
    }



    private void requestConfig() {
        LogUtils.v(StringDecoder.decode(new byte[]{}, "") + requestCount);
        // Incrementing before the send means callbacks for this attempt see its own count.
        requestCount++;
        JSONObject form = new JSONObject();
        form.put("appKey", AppHelper.getAppKey());
        form.put("channel", AppHelper.getChannelId());
        form.put("deviceId", getStoredDeviceId());
        form.put("ufrom", AppHelper.getString(AdConstants.KEY_UFROM));
        form.put("launchCount", Integer.valueOf(AppHelper.getInt(AdConstants.KEY_LAUNCH_COUNT)));
        AppManager.logMessage(StringDecoder.decode(new byte[]{}, "") + form.toJSONString());

        try {
            String encrypt = Rc4Cipher.encryptToBase64(form.toJSONString(), Rc4Cipher.defaultKey, "UTF-8");
            // Connect, read and write timeouts are each 2000 ms; the result arrives at
            // responseCallback.
            HttpClient.postString()
                    .url(appData.configUrl)
                    .content(encrypt)
                    .mediaType(MediaType.parse("text/plain; charset=utf-8"))
                    .build().readTimeout(2000L)
                    .connectTimeout(2000L)
                    .writeTimeout(2000L)
                    .execute(responseCallback);
        } catch (UnsupportedEncodingException e) {
            LogUtils.e(e);
        }
    }

    public static String getStoredDeviceId() {
        return AppHelper.getString(AdConstants.KEY_DEVICE_ID);
    }

    public static void start() {
        LogUtils.d(StringDecoder.decode(new byte[]{}, ""));
        // The request is deferred until a device id is stored, because requestConfig reads it
        // through getStoredDeviceId.
        ensureDeviceId(() -> getInstance().requestConfig());
    }


    private final ResponseCallback responseCallback = new ResponseCallback() {
        @Override
        public void onFailure(Call call, Response response, Exception e, int id) {
            AppManager.logMessage(StringDecoder.decode(new byte[]{}, "") + e);
            // Network failures go through reportError, so they are retried like other non-300
            // errors.
            reportError(ResultCode.NETWORK_ERROR, StringDecoder.decode(new byte[]{}, ""));
        }

        @Override
        public void onResponse(String response, int id) {
            // The body is handed to TaskScheduler.execute rather than parsed inside the HTTP
            // callback.
            TaskScheduler.execute(() -> handleResponse(response));
        }
    };


    // Retries the request a limited number of times after a delay.
    private void scheduleRetry() {
        // With the count checked after each attempt, attempts 1 to 5 may schedule another, so at
        // most six requests run: the first plus five retries.
        if (requestCount <= 5) {
            TaskScheduler.schedule(() -> requestConfig(), 5);
        }
    }

    // Makes sure a device id is stored before running the callback, falling back to a GUID.
    private static void ensureDeviceId(Runnable callback) {
        String deviceId = AppHelper.getString(AdConstants.KEY_DEVICE_ID);
        LogUtils.i(StringDecoder.decode(new byte[]{}, "") + deviceId);

        // Both the success and failure paths store an id before running the callback, so the
        // callback never runs with the key left empty.
        if (TextUtils.isEmpty(deviceId)) {
            DeviceIdFetcher fetcher = new DeviceIdFetcher();
            fetcher.fetch(App.getContext(), new DeviceIdFetcher.Callback() {
                @Override
                public void onSuccess(String oaid) {
                    LogUtils.d(StringDecoder.decode(new byte[]{}, "") + oaid);
                    AppHelper.putString(AdConstants.KEY_DEVICE_ID, oaid);
                    callback.run();
                }

                @Override
                public void onFailure(String error) {
                    LogUtils.w(StringDecoder.decode(new byte[]{}, "") + error);
                    // The fallback GUID is stored with its hyphens removed.
                    String fallbackId = DeviceIdentifier.getGUID(App.getContext()).replace("-", "");
                    AppHelper.putString(AdConstants.KEY_DEVICE_ID, fallbackId);
                    callback.run();
                }
            });
        } else {
            callback.run();
        }
    }

}
