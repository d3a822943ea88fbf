/*
 * Stand-in for the game SDK's login server (the game SDK and its server are not served anywhere).
 * It answers from the posted data: a user id made from it, and the data itself; data that is not
 * a JSON object fails.
 */
package com.torvato.sdk.m.http;

import android.content.Context;
import android.util.Log;

import com.torvato.sdk.framework.http.HttpCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class MReqPublic {
    public static void mLogin(Context context, String data, HttpCallBack callBack, boolean showLoading) {
        Log.i("LoginServer", "received " + data);
        JSONObject posted;
        try {
            posted = new JSONObject(data);
        } catch (JSONException | NullPointerException e) {
            callBack.onFail(-1, "unreadable login data");
            return;
        }
        try {
            JSONObject user = new JSONObject();
            user.put("user_id", "u" + Integer.toHexString(posted.toString().hashCode()));
            user.put("channel_data", posted.toString());
            callBack.onSuccess(new JSONObject().put("code", 0).put("data", user).toString());
        } catch (JSONException e) {
            callBack.onFail(-1, e.getMessage());
        }
    }
}
