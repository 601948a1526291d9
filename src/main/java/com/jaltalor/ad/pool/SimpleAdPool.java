/*
 * Exposes one shared rotating host pool, created under a fixed name.
 */
package com.jaltalor.ad.pool;

import com.StringDecoder;

public class SimpleAdPool extends RotatingPool {
    private static final String TAG = StringDecoder.decode(new byte[]{}, "");
    /**
     * Created eagerly when the class loads, so getInstance always returns this same object.
     */
    private static final SimpleAdPool INSTANCE = new SimpleAdPool();

    private SimpleAdPool() {
        super(StringDecoder.decode(new byte[]{}, ""));
    }

    @Override
    public void setHosts(String[] h) {
        super.setHosts(h);
    }

    public static SimpleAdPool getInstance() {
        return INSTANCE;
    }
}
