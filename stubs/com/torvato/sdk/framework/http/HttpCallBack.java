/*
 * Stand-in for the game SDK's HTTP callback (the game SDK is not served anywhere).
 */
package com.torvato.sdk.framework.http;

public interface HttpCallBack {
    void onSuccess(String result);

    void onFail(int code, String msg);
}
