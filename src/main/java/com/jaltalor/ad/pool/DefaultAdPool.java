/*
 * Provides one shared pool that builds a banner ad for the next host in the parent's rotation.
 */
package com.jaltalor.ad.pool;

import android.text.TextUtils;

import com.StringDecoder;
import com.jaltalor.ad.adapter.BannerAd;

public class DefaultAdPool extends RotatingPool {
    private static final String TAG = StringDecoder.decode(new byte[]{},
            "");
    private static final DefaultAdPool INSTANCE = new DefaultAdPool();

    private DefaultAdPool() {
        super(StringDecoder.decode(new byte[]{}, ""));
    }

    @Override
    public void setHosts(String[] h) {
        super.setHosts(h);
    }

    public static DefaultAdPool getInstance() {
        return INSTANCE;
    }

    public BannerAd createSource() {
        String adId = nextHost();
        // Returns null when the rotation yields a null or empty id, so callers must check before
        // loading.
        return TextUtils.isEmpty(adId) ? null : new BannerAd(adId);
    }
}
