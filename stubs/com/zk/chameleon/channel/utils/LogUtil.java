/*
 * Stand-in for the channel SDK's logger (the channel SDK, a sign-in and billing service, is not
 * served anywhere). Logs under the tag ZKChannel.
 */
package com.zk.chameleon.channel.utils;

import android.util.Log;

public class LogUtil {
    public static final String TAG = "ZKChannel";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
