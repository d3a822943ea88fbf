/*
 * Stand-in for the channel SDK's facade, a sign-in and billing service that is not served
 * anywhere. init answers 0 where the app carries its channel settings (the ZK_APPID meta-data)
 * and fails with 1008 where it does not; login signs in the device's account; logout tells the
 * account listener; buy answers unpaid unless a test's own call has set it to pay; exit answers
 * -1, as the channel has no exit screen. Every call logs what it got under the tag ZKChannel.
 */
package com.zk.chameleon.channel;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.zk.chameleon.channel.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.UUID;

public class ZKChannelInterface {
    private static ZKChannelAccountActionListener accountListener;
    private static boolean payAnswersPaid = false;

    /** Only a test's own call sets this: the billing stand-in answers unpaid otherwise. */
    public static void setPayAnswersPaid(boolean paid) {
        payAnswersPaid = paid;
    }

    public static void onCreate(Activity activity, Bundle savedInstanceState) {
        LogUtil.i("onCreate " + savedInstanceState);
    }

    public static void init(Activity activity, ZKChannelUnionCallBack<Integer> callBack) {
        Bundle metaData = null;
        try {
            metaData = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("init: " + e);
        }
        if (metaData == null || metaData.get("ZK_APPID") == null) {
            LogUtil.i("init without ZK_APPID");
            callBack.onFailure(1008, "ZK_APPID meta-data missing");
            return;
        }
        LogUtil.i("init ZK_APPID=" + metaData.get("ZK_APPID"));
        callBack.onSuccess(0);
    }

    public static void login(Activity activity, ZKChannelUnionCallBack<JSONObject> callBack,
                             ZKChannelAccountActionListener listener) {
        accountListener = listener;
        SharedPreferences account = activity.getSharedPreferences("zk_channel_account", 0);
        String uid = account.getString("uid", null);
        if (uid == null) {
            uid = UUID.randomUUID().toString();
            account.edit().putString("uid", uid).apply();
        }
        JSONObject signedIn = new JSONObject();
        try {
            signedIn.put("uid", uid).put("token", UUID.randomUUID().toString());
        } catch (JSONException e) {
            callBack.onFailure(-1, e.getMessage());
            return;
        }
        LogUtil.i("login " + signedIn);
        callBack.onSuccess(signedIn);
    }

    public static void logout(Activity activity) {
        LogUtil.i("logout");
        if (accountListener != null) {
            accountListener.onAccountLogout();
        }
    }

    public static void buy(Activity activity, String productId, int price, String productName,
                           String productDesc, int count, String orderId, String roleId,
                           String roleName, String roleLevel, int balance, String vipLevel,
                           String partyName, String serverId, String serverName, String extension,
                           ZKChannelUnionCallBack<Integer> callBack) {
        LogUtil.i("buy product=" + productId + " price=" + price + " name=" + productName
                + " desc=" + productDesc + " count=" + count + " order=" + orderId
                + " role=" + roleId + "/" + roleName + "/" + roleLevel + " balance=" + balance
                + " vip=" + vipLevel + " party=" + partyName + " server=" + serverId + "/"
                + serverName + " ext=" + extension);
        if (payAnswersPaid) {
            callBack.onSuccess(price);
        } else {
            callBack.onFailure(-2, "unpaid");
        }
    }

    public static void exit(Activity activity, ZKChannelUnionCallBack callBack) {
        LogUtil.i("exit");
        callBack.onFailure(-1, "no channel exit screen");
    }

    public static void uploadInformation(Activity activity, InfomationType type, JSONObject info) {
        LogUtil.i("uploadInformation " + type + " " + info);
    }

    public static void onStart(Activity activity) {
        LogUtil.i("onStart");
    }

    public static void onResume(Activity activity) {
        LogUtil.i("onResume");
    }

    public static void onPause(Activity activity) {
        LogUtil.i("onPause");
    }

    public static void onStop(Activity activity) {
        LogUtil.i("onStop");
    }

    public static void onDestroy(Activity activity) {
        LogUtil.i("onDestroy");
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        LogUtil.i("onActivityResult " + requestCode + " " + resultCode + " " + data);
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                                  int[] grantResults) {
        LogUtil.i("onRequestPermissionsResult " + requestCode + " " + Arrays.toString(permissions)
                + " " + Arrays.toString(grantResults));
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        LogUtil.i("onNewIntent " + intent);
    }
}
