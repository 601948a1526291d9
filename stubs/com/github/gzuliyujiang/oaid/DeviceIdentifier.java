// Stand-in for the Android OAID library (not served by any registry): a random GUID made once
// and kept in the stand-in's own SharedPreferences file.
package com.github.gzuliyujiang.oaid;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

public final class DeviceIdentifier {
    private static final String PREFS_NAME = "oaid_stand_in_device_identifier";
    private static final String KEY_GUID = "guid";

    private DeviceIdentifier() {
    }

    public static synchronized String getGUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String guid = prefs.getString(KEY_GUID, null);
        if (TextUtils.isEmpty(guid)) {
            guid = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_GUID, guid).commit();
        }
        return guid;
    }
}
