/*
 * Stand-in for the game SDK's application hook (the game SDK is not served anywhere).
 * It keeps the application that the channel's Application hands in.
 */
package com.torvato.sdk;

import android.app.Application;
import android.util.Log;

public class TorvatoApplication {
    private static Application application;

    public static void initApplication(Application app) {
        application = app;
        Log.i("TorvatoSdk", "initApplication " + app.getClass().getName());
    }
}
