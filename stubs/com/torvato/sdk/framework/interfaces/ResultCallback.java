/*
 * Stand-in for the game SDK's result callback (the game SDK is not served anywhere).
 */
package com.torvato.sdk.framework.interfaces;

public interface ResultCallback {
    void onSuccess();

    void onFail(String msg);
}
