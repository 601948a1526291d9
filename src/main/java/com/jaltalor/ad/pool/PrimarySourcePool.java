/*
 * A process-wide singleton that uses the rotation in RotatingPool to turn its configured hosts
 * into SplashAd objects, one host per call.
 */
package com.jaltalor.ad.pool;

import android.text.TextUtils;

import com.StringDecoder;
import com.jaltalor.ad.adapter.SplashAd;

public class PrimarySourcePool extends RotatingPool{
    private static final String encodedTag=StringDecoder.decode(new byte[]{}, "");

    private static final PrimarySourcePool INSTANCE=new PrimarySourcePool();

    private PrimarySourcePool(){
        super(StringDecoder.decode(new byte[]{}, ""));
    }

    @Override
    public void setHosts(String[] pool){
        super.setHosts(pool);
    }

    public static PrimarySourcePool getInstance(){
        return INSTANCE;
    }

    /**
     * Each call moves the rotation forward by one. The method returns null when no hosts are set
     * or when the chosen host is empty.
     */
    public SplashAd createSource(){
        final String tag=nextHost();
        return TextUtils.isEmpty(tag)? null : new SplashAd(tag);
    }
}
