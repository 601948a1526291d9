package com.jaltalor.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.StringDecoder;

public class NetworkUtils {

        /**
         * Get the info of network.
         *
         * @param context Interface to global information about an application environment
         */
        private static NetworkInfo getActiveNetworkInfo(Context context) {
            ConnectivityManager connectivity = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return connectivity.getActiveNetworkInfo();
        }

        /**
         * Check if network is connected.
         *
         * @param context Interface to global information about an application environment.
         */
        public static boolean isNetworkConnected(Context context) {
            NetworkInfo info = getActiveNetworkInfo(context);
            return (info != null && info.isConnected());
        }
}
