/*
 * Keeps the process Application in a static field and builds static helpers on it: Gson parsing,
 * dp-to-pixel conversion, package and manifest lookups, text files in the internal files
 * directory, and typed values in a SharedPreferences file named after the package. setApplication
 * must run first with a non-null Application. The file, version, package-name and channel helpers
 * use the field directly, while the preference helpers return 0, an empty string or false, or do
 * nothing, while it is unset.
 */
package com.jaltalor.common;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.StringDecoder;
import com.google.gson.GsonBuilder;
import com.jaltalor.config.ConfigManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public final class AppHelper {

    /**
     * Shared by every helper below; stays null until setApplication receives a non-null value.
     */
    private static Application app;

    public static void setApplication(Application app) {
        // A null argument is logged and ignored, so an Application stored earlier is kept rather
        // than cleared.
        if (app == null) {
            Log.e(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        AppHelper.app = app;
    }

    public static Application getApplication() {
        return app;
    }

    public static <T> T fromJson(String json, Class<T> cls) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        // Builds a fresh default Gson on each call; null or empty input returns null before
        // parsing, and malformed JSON surfaces as Gson's parse exception.
        return new GsonBuilder().create().fromJson(json, cls);
    }

    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest: 10 dp at density 2.75 gives 27.5 + 0.5
        // = 28 px, where plain truncation would give 27.
        return (int)(dp * density + 0.5f);
    }

    public static String getVersionName() {
        // Stays empty if the package lookup fails.
        String result = "";
        PackageManager manager = app.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(app.getPackageName(), 0);
            result = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e(e);
        }
        return result;
    }

    public static String getPackageName() {
        return app.getPackageName();
    }

    public static void writeFile(String content, String name) {
        // Null or empty content returns early, so an existing file with that name is left as it
        // was rather than cleared.
        if (TextUtils.isEmpty(content)) return;
        try {
            // FileWriter without append mode truncates, so each write replaces the file's whole
            // content.
            File outputFile = new File(app.getFilesDir(), name);
            try (BufferedWriter writer = new BufferedWriter(new FileWriter(outputFile))) {
                writer.write(content);
                writer.flush();
            }
        } catch (IOException e) {
            LogUtils.e(e);
        }
    }

    public static String readFile(String name) {
        try {
            File outputFile = new File(app.getFilesDir(), name);
            // A missing file gives null, the same as a read error, so callers cannot tell the two
            // apart.
            if (!outputFile.exists()) return null;
            try (BufferedReader reader = new BufferedReader(new FileReader(outputFile))) {
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    // Every line, the last included, gets a trailing newline, so content written
                    // as "a\nb" reads back as "a\nb\n".
                    sb.append(line).append("\n");
                }
                return sb.toString();
            }
        } catch (IOException e) {
            LogUtils.e(e);
            return null;
        }
    }

    public static void saveCachedConfig(String content) {
        writeFile(content, "config.dat");
    }

    public static String getCachedConfig() {
        return readFile("config.dat");
    }

    public static void saveCachedToken(String content) {
        writeFile(content, "sls_token.dat");
    }

    public static String getCachedToken() {
        return readFile("sls_token.dat");
    }

    public static void incrementCounter(String name) {
        if (app == null) return;
        // All preference helpers here use this one private file named after the package, so their
        // keys share one namespace.
        SharedPreferences sharedPreferences = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
        int c = sharedPreferences.getInt(name, 0);
        c++;
        LogUtils.i(StringDecoder.decode(new byte[]{}, "") + name + StringDecoder.decode(new byte[]{}, "") + c);
        // apply() updates the in-memory value at once and writes to disk in the background, so an
        // immediate getInt already sees the new count.
        sharedPreferences.edit().putInt(name, c).apply();
    }

    public static int getInt(String name) {
        if (app == null) return 0;
        SharedPreferences sharedPreferences = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
        return sharedPreferences.getInt(name, 0);
    }

    public static String getString(String key) {
        if (app == null) return "";
        SharedPreferences sharedPreferences = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
        return sharedPreferences.getString(key, "");
    }

    public static void putString(String key, String value) {
        if (app == null) return;
        SharedPreferences sharedPreferences = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
        sharedPreferences.edit().putString(key, value).apply();
    }

    public static boolean getFlag(String key) {
        if (app == null) return false;
        SharedPreferences sharedPreferences = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(key, false);
    }

    public static void saveBoolean(String key, boolean value) {
        if (app == null) return;
        SharedPreferences sharedPreferences = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean(key, value).apply();
    }

    public static String getAppKey() {
        // The id comes from ConfigManager's app data, not from state held in this class.
        return ConfigManager.getAppData().appId;
    }

    public static String getChannelId() {
        try {
            ApplicationInfo info = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
            // Reads the CHANNEL meta-data entry from the manifest; a missing bundle, a missing key
            // or a failed lookup all yield an empty string.
            return info.metaData == null ? "" : info.metaData.getString("CHANNEL", "");
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e(e);
            return "";
        }
    }
}
