/*
 * Holds static flags and a counter behind synchronized init and release, which AppManager.activate
 * and deactivate call.
 */
package com.jaltalor.lifecycle;

public class SdkState {

    private static volatile boolean initialized = false;
    private static volatile boolean ready = false;
    private static int count = 0;

    public static synchronized void init() {}

    public static synchronized void release() {
    }
}
