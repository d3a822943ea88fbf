/*
 * Stand-in for the game SDK's base class of a channel plug-in (the game SDK is not served
 * anywhere). The m* and lifecycle methods keep what they are given; results go to the game's
 * callback, which the host hands in with setPlatformCallBack.
 */
package com.torvato.sdk.m.controller;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.torvato.sdk.m.interfaces.MLoginCallback;
import com.torvato.sdk.m.interfaces.PlatformCallBack;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PlatformCore {
    protected Context context;
    protected HashMap<String, String> payData;
    protected HashMap<String, String> roleData;
    protected Intent intent;
    protected Configuration configuration;
    private PlatformCallBack platformCallBack;

    public void setPlatformCallBack(PlatformCallBack callBack) {
        platformCallBack = callBack;
    }

    public PlatformCallBack getPlatformCallBack() {
        return platformCallBack;
    }

    public void sendLog(String msg) {
        Log.d("TorvatoSdk", msg);
    }

    public void mInit(Context context) {
        this.context = context;
    }

    public void mUserLogin(Context context) {
        this.context = context;
    }

    public void mUserLogout(Context context) {
        this.context = context;
    }

    public void mUserSwitch(Context context) {
        this.context = context;
    }

    public void mUserPay(Context context, HashMap<String, String> payData) {
        this.context = context;
        this.payData = payData;
    }

    public void mExitGame(Context context) {
        this.context = context;
    }

    public void mRoleCreate(HashMap<String, String> roleData) {
        this.roleData = roleData;
    }

    public void serverSelect(HashMap<String, String> serverData) {
        this.roleData = serverData;
    }

    public void mRoleEnterGame(HashMap<String, String> roleData) {
        this.roleData = roleData;
    }

    public void mRoleUpgrade(HashMap<String, String> roleData) {
        this.roleData = roleData;
    }

    public void mRoleUpdate(HashMap<String, String> roleData) {
        this.roleData = roleData;
    }

    public void mOnRestart() {
    }

    public void mOnStart() {
    }

    public void mOnResume() {
    }

    public void mOnPause() {
    }

    public void mOnStop() {
    }

    public void mOnDestroy() {
    }

    public void mOnActivityResult(int requestCode, int resultCode, Intent data) {
        this.intent = data;
    }

    public void mOnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void mOnNewIntent(Intent intent) {
        this.intent = intent;
    }

    public void mOnConfigurationChanged(Configuration newConfig) {
        this.configuration = newConfig;
    }

    public String mapToJson(Map<String, String> map) {
        return new JSONObject(map).toString();
    }

    /** Reads the login server's answer, {"code":0,"data":{...}}, into a Bundle of the data. */
    public void mLoginSuccess(String result, MLoginCallback callback) {
        try {
            JSONObject answer = new JSONObject(result);
            if (answer.getInt("code") != 0) {
                callback.onFail(answer.optString("msg", "login refused"));
                return;
            }
            JSONObject data = answer.getJSONObject("data");
            Bundle bundle = new Bundle();
            for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
                String key = keys.next();
                bundle.putString(key, data.getString(key));
            }
            callback.onSuccess(bundle);
        } catch (Exception e) {
            callback.onFail("unreadable login answer: " + result);
        }
    }

    public void handleLoginAndSwitchCallbackBundle(boolean isSwitch, Bundle bundle) {
        if (isSwitch) {
            platformCallBack.onSwitchSuccess(bundle);
        } else {
            platformCallBack.onLoginSuccess(bundle);
        }
    }

    public void handleLoginAndSwitchCallbackFail(boolean isSwitch, String msg) {
        if (isSwitch) {
            platformCallBack.onSwitchFail(msg);
        } else {
            platformCallBack.onLoginFail(msg);
        }
    }
}
