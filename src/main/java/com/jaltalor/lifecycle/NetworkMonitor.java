/*
 * Polls connectivity on the main looper and notifies listeners only when the state flips. start
 * posts a check that re-posts itself every 5 seconds while connected and every second while
 * disconnected, until stop removes it. connected starts false, so the first check fires
 * onConnected only if the network is up.
 */
package com.jaltalor.lifecycle;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jaltalor.common.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class NetworkMonitor {

    private final Context appContext;
    private final List<ConnectionListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable checkRunnable = this::checkConnection;
    private boolean connected = false;
    /**
     * Makes repeated start calls no-ops and ends rescheduling after stop.
     */
    private boolean running = false;

    public NetworkMonitor(Context context) {
        this.appContext = context.getApplicationContext();
    }

    public void addListener(ConnectionListener listener) {
        if (listener != null) {
            synchronized (listeners) {
                listeners.add(listener);
            }
        }
    }

    public interface ConnectionListener {
        void onDisconnected();
        void onConnected();
    }

    public boolean isConnected() {
        return connected;
    }

    public synchronized void start() {
        if (running) return;
        running = true;
        handler.post(checkRunnable);
    }

    public synchronized void stop() {
        running = false;
        handler.removeCallbacks(checkRunnable);
    }

    /**
     * Runs on the main thread, so listeners are called there while the listener list lock is held.
     */
    private void checkConnection() {
        boolean nowConnected = NetworkUtils.isNetworkConnected(appContext);
        // Equal readings notify no one: a connected poll after a connected state only reschedules.
        if (nowConnected != this.connected) {
            this.connected = nowConnected;
            synchronized (listeners) {
                for (ConnectionListener listener : listeners) {
                    if (connected) {
                        listener.onConnected();
                    } else {
                        listener.onDisconnected();
                    }
                }
            }
        }
        // poll less often while connected
        if (running) {
            handler.postDelayed(checkRunnable, connected ? 5000 : 1000);
        }
    }
}
