/*
 * Turns the OAID library's asynchronous lookup into two outcomes: a non-empty id goes to
 * onSuccess, while an empty or null result, or an error, goes to onFailure with a short message.
 */
package com.jaltalor.common;

import android.content.Context;
import android.text.TextUtils;

import com.github.gzuliyujiang.oaid.DeviceID;
import com.github.gzuliyujiang.oaid.IGetter;

/**
 * Asks the device for its OAID.
 */
public class DeviceIdFetcher {

    public interface Callback {
        void onSuccess(String oaid);

        void onFailure(String error);
    }

    public void fetch(Context context, Callback callback) {
        DeviceID.getOAID(context, new IGetter() {
            @Override
            public void onOAIDGetComplete(String result) {
                if (TextUtils.isEmpty(result)) {
                    callback.onFailure("empty oaid");
                } else {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onOAIDGetError(Exception error) {
                // String.valueOf turns a null error into the text "null" instead of throwing.
                callback.onFailure(String.valueOf(error));
            }
        });
    }
}
