// Stand-in for the Android OAID library (not served by any registry): this stand-in's "device"
// has an OAID only when the system setting Settings.Global "oaid" holds a non-empty value.
package com.github.gzuliyujiang.oaid;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

public final class DeviceID {
    private static final String OAID_SETTING = "oaid";

    private DeviceID() {
    }

    public static void getOAID(Context context, IGetter getter) {
        String oaid = Settings.Global.getString(context.getContentResolver(), OAID_SETTING);
        if (TextUtils.isEmpty(oaid)) {
            getter.onOAIDGetError(new RuntimeException("OAID is not available on this device"));
        } else {
            getter.onOAIDGetComplete(oaid);
        }
    }
}
