/*
 * Stand-in for the game SDK's own exit dialog (the game SDK is not served anywhere): confirm gives
 * onSuccess, cancel onFail.
 */
package com.torvato.sdk.m.utils;

import android.app.Activity;
import android.app.AlertDialog;

import com.torvato.sdk.framework.interfaces.ResultCallback;

public class MViewUtil {
    public static void showAndoridExit(Activity activity, final ResultCallback callback) {
        new AlertDialog.Builder(activity)
                .setMessage("Exit the game?")
                .setCancelable(false)
                .setPositiveButton("Exit", (dialog, which) -> callback.onSuccess())
                .setNegativeButton("Cancel", (dialog, which) -> callback.onFail("exit cancelled"))
                .show();
    }
}
