/*
 * Stand-in for the game SDK's login callback (the game SDK is not served anywhere).
 */
package com.torvato.sdk.m.interfaces;

import android.os.Bundle;

public interface MLoginCallback {
    void onSuccess(Bundle bundle);

    void onSwitch();

    void onFail(String msg);
}
