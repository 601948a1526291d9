/*
 * A process-wide singleton that uses the rotation in RotatingPool to turn its configured hosts
 * into InterstitialAd objects, one host per call.
 */
package com.jaltalor.ad.pool;

import android.text.TextUtils;

import com.StringDecoder;
import com.jaltalor.ad.adapter.InterstitialAd;

public class FallbackSourcePool extends RotatingPool{
    private static final String encodedTag=StringDecoder.decode(new byte[]{}, "");

    private static final FallbackSourcePool INSTANCE=new FallbackSourcePool();

    private FallbackSourcePool(){
        super(StringDecoder.decode(new byte[]{}, ""));
    }

    @Override
    public void setHosts(String[] pool){
        super.setHosts(pool);
    }

    public static FallbackSourcePool getInstance(){
        return INSTANCE;
    }

    /**
     * Each call moves the rotation forward by one. The method returns null when no hosts are set
     * or when the chosen host is empty.
     */
    public InterstitialAd createSource(){
        final String tag=nextHost();
        return TextUtils.isEmpty(tag)? null : new InterstitialAd(tag);
    }
}
