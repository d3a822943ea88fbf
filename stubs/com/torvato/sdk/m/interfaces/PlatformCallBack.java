/*
 * Stand-in for the game's platform callback, which the game SDK hands to the channel plug-in
 * (the game SDK is not served anywhere): the results that reach the game.
 */
package com.torvato.sdk.m.interfaces;

import android.os.Bundle;

public interface PlatformCallBack {
    void onInitSuccess();

    void onInitFail(String msg);

    void onLoginSuccess(Bundle bundle);

    void onLoginFail(String msg);

    void onSwitchSuccess(Bundle bundle);

    void onSwitchFail(String msg);

    void onLogoutSuccess();

    void onPaySuccess(Bundle bundle);

    void onPayFail(String msg);

    void onExitGameSuccess();

    void onExitGameFail();
}
