/*
 * Adapts the platform's generic SDK hooks (PlatformCore) to the channel SDK reached through
 * ZKChannelInterface: each public m* hook calls its superclass version, logs, then delegates to a
 * private detail* helper or to submitRoleData. mInit must run first, because it stores the
 * Activity that every later channel call uses and starts the init whose callback sets
 * isPlatformInitSuccess; login polls that flag until it is true. A channel login yields two fields
 * that checkToken sends to the platform's own login request, and the outcome is reported as a
 * login or an account switch according to isPlatformSwitch. Role and server events replace the
 * shared roleData cache, which payment later reads for default values.
 */
package com.torvato.channel.feiqu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.torvato.open.utils.IiCc;
import com.torvato.sdk.framework.http.HttpCallBack;
import com.torvato.sdk.framework.interfaces.ResultCallback;
import com.torvato.sdk.m.controller.PlatformCore;
import com.torvato.sdk.m.http.MReqPublic;
import com.torvato.sdk.m.interfaces.MLoginCallback;
import com.torvato.sdk.m.model.constant.MsdkConstant;
import com.torvato.sdk.m.utils.MViewUtil;
import com.zk.chameleon.channel.InfomationType;
import com.zk.chameleon.channel.ZKChannelAccountActionListener;
import com.zk.chameleon.channel.ZKChannelInterface;
import com.zk.chameleon.channel.ZKChannelUnionCallBack;
import com.zk.chameleon.channel.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * FeiQu渠道Sdk接入类
 */
public class FeiQuSdk extends PlatformCore {
    /**
     * Log prefix made from the runtime class's simple name plus a fixed suffix, so a subclass logs
     * under its own name.
     */
    private final String PlatformName = getClass().getSimpleName() + IiCc.ee("");
    /**
     * Set only in mInit; every ZKChannelInterface call passes it, so any call made before mInit
     * hands the channel null.
     */
    private Activity activity;

    /**
     * The last map given to submitRoleData, held by reference rather than copied; detailUserPay
     * takes its role and server defaults from it, so before any role event those defaults come
     * from getValue.
     */
    private HashMap<String, String> roleData = new HashMap<>();//游戏角色信息

    /**
     * Becomes true only when the init callback reports code 0; detailUserLogin waits on it, and
     * nothing resets it.
     */
    private boolean isPlatformInitSuccess = false;//平台sdk初始化返回结果，true成功，false失败
    /**
     * True after the platform login check succeeds; false after a parsed login failure or a
     * channel logout notice. detailUserSwitch uses it to choose between logout and login.
     */
    private boolean isLogin = false;//当前登录用户登录状态
    /**
     * Read only when the platform login reply arrives, so it must be set before a login flow
     * starts: mUserLogin clears it and mUserSwitch sets it.
     */
    private boolean isPlatformSwitch = false;//是否为平台切换账号操作

    /**
     * Set by a role-create upload and consumed by the next upload in the second event branch,
     * which then clears it.
     */
    private boolean isCreate = false;//角色是否是为创建

    /**
     * 初始化平台SDK
     *
     * @param activity 游戏activity上下文对象
     */
    public void mInit(Context activity) {
        super.mInit(activity);
        // The cast throws ClassCastException unless an Activity is passed, and it must come before
        // detailInit, which uses the field.
        this.activity = (Activity) activity;

        sendLog(PlatformName + IiCc.ee(""));

        detailInit();
    }

    /**
     * 用户登录
     *
     * @param activity 游戏activity上下文对象
     */
    public void mUserLogin(Context activity) {
        super.mUserLogin(activity);
        sendLog(PlatformName + IiCc.ee(""));

        // Cleared before logging in so checkToken reports the outcome as a normal login rather
        // than as a switch.
        isPlatformSwitch = false; //用户登录切换标记
        detailUserLogin();
    }

    /**
     * 用户注销
     *
     * @param activity 游戏activity上下文对象
     */
    public void mUserLogout(Context activity) {
        super.mUserLogout(activity);
        sendLog(PlatformName + IiCc.ee(""));

        detailUserLogout();
    }

    /**
     * 切换账号登录
     *
     * @param activity 游戏activity上下文对象
     */
    public void mUserSwitch(Context activity) {
        super.mUserSwitch(activity);
        sendLog(PlatformName + IiCc.ee(""));

        // Set before detailUserSwitch so that, if it starts a login, the outcome goes through
        // switch handling.
        isPlatformSwitch = true;//用户登录切换标记
        detailUserSwitch();
    }

    /**
     * 用户支付
     *
     * @param activity 游戏activity上下文对象
     * @param payData
     */
    public void mUserPay(final Context activity, HashMap<String, String> payData) {
        super.mUserPay(activity, payData);
        sendLog(PlatformName + IiCc.ee(""));

        detailUserPay(payData);
    }

    /**
     * 退出游戏
     *
     * @param activity 游戏activity上下文对象
     */
    public void mExitGame(Context activity) {
        super.mExitGame(activity);
        sendLog(PlatformName + IiCc.ee(""));

        detailExitGame();
    }

    /**
     * 用户创建角色
     *
     * @param roleData
     */
    public void mRoleCreate(HashMap<String, String> roleData) {
        super.mRoleCreate(roleData);
        sendLog(PlatformName + IiCc.ee(""));

        // The second argument is the tag that submitRoleData matches to choose which information
        // type it uploads.
        submitRoleData(roleData, IiCc.ee(""));
    }

    /**
     * 选择游戏服务器
     *
     * @param serverData
     */
    public void serverSelect(HashMap<String, String> serverData) {
        super.serverSelect(serverData);
        sendLog(PlatformName + IiCc.ee(""));

        // Server data takes the same path as role data, so it also replaces the roleData cache
        // that payment reads.
        submitRoleData(serverData, IiCc.ee(""));
    }

    /**
     * 角色进入游戏
     *
     * @param roleData
     */
    public void mRoleEnterGame(HashMap<String, String> roleData) {
        super.mRoleEnterGame(roleData);
        sendLog(PlatformName + IiCc.ee(""));

        submitRoleData(roleData, IiCc.ee(""));
    }

    /**
     * 角色升级
     *
     * @param roleData
     */
    public void mRoleUpgrade(HashMap<String, String> roleData) {
        super.mRoleUpgrade(roleData);
        sendLog(PlatformName + IiCc.ee(""));

        submitRoleData(roleData, IiCc.ee(""));
    }

    /**
     * 角色信息修改
     *
     * @param roleData
     */
    public void mRoleUpdate(HashMap<String, String> roleData) {
        super.mRoleUpdate(roleData);
        sendLog(PlatformName + IiCc.ee(""));

        submitRoleData(roleData, IiCc.ee(""));
    }

    /**
     * 以下为android生命周期事件
     */
    @Override
    public void mOnRestart() {
        // Restart and configuration changes are only logged; the other lifecycle hooks below also
        // forward to the channel.
        super.mOnRestart();
        sendLog(PlatformName + IiCc.ee(""));

    }

    public void mOnStart() {
        super.mOnStart();
        sendLog(PlatformName + IiCc.ee(""));

        // Forwards the Activity stored by mInit, not the Activity that is current at call time.
        ZKChannelInterface.onStart(activity);

    }

    public void mOnResume() {
        super.mOnResume();
        sendLog(PlatformName + IiCc.ee(""));

        ZKChannelInterface.onResume(activity);
    }

    public void mOnPause() {
        super.mOnPause();
        sendLog(PlatformName + IiCc.ee(""));

        ZKChannelInterface.onPause(activity);
    }

    public void mOnStop() {
        super.mOnStop();
        sendLog(PlatformName + IiCc.ee(""));

        ZKChannelInterface.onStop(activity);
    }

    public void mOnDestroy() {
        super.mOnDestroy();
        sendLog(PlatformName + IiCc.ee(""));

        ZKChannelInterface.onDestroy(activity);
    }

    public void mOnActivityResult(int requestCode, int resultCode, Intent data) {
        super.mOnActivityResult(requestCode, resultCode, data);
        sendLog(PlatformName + IiCc.ee(""));

        ZKChannelInterface.onActivityResult(activity, requestCode, resultCode, data);
    }

    public void mOnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.mOnRequestPermissionsResult(requestCode, permissions, grantResults);
        sendLog(PlatformName + IiCc.ee(""));

        ZKChannelInterface.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    public void mOnNewIntent(Intent intent) {
        super.mOnNewIntent(intent);
        sendLog(PlatformName + IiCc.ee(""));

        ZKChannelInterface.onNewIntent(activity, intent);
    }

    public void mOnConfigurationChanged(Configuration newConfig) {
        super.mOnConfigurationChanged(newConfig);
        sendLog(PlatformName + IiCc.ee(""));
    }


    /**
     * Sdk初始化
     */
    private void detailInit() {
        // The channel's onCreate hook is called here with null saved state, just before init,
        // rather than from an Activity callback.
        ZKChannelInterface.onCreate(activity, null);
        ZKChannelInterface.init(activity, new ZKChannelUnionCallBack<Integer>() {
            @Override
            public void onSuccess(Integer code) {
                sendLog(PlatformName + IiCc.ee("") + code);
                // Only code 0 counts as success. Any other code that reaches onSuccess is logged,
                // leaves the flag false and reports neither success nor failure, so a pending
                // login keeps polling.
                if (code == 0) {
                    isPlatformInitSuccess = true;
                    getPlatformCallBack().onInitSuccess();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                sendLog(PlatformName + IiCc.ee("") + code + IiCc.ee("") + msg);
                // Only failure code 1008 is forwarded as onInitFail; other failure codes are just
                // logged.
                if (code == 1008) {
                    getPlatformCallBack().onInitFail(msg);
                }
            }
        });
    }

    private void detailUserLogin() {
        if (isPlatformInitSuccess) {
            ZKChannelInterface.login(activity, new ZKChannelUnionCallBack<JSONObject>() {
                @Override
                public void onSuccess(JSONObject jsonObj) {
                    // optString returns an empty string for an absent key, so a missing field
                    // reaches checkToken as empty rather than null.
                    String uid = jsonObj.optString(IiCc.ee(""));
                    String token = jsonObj.optString(IiCc.ee(""));

                    HashMap<String, String> map = new HashMap<>();
                    map.put(IiCc.ee(""), uid);
                    map.put(IiCc.ee(""), token);

                    // The channel's answer is not final; the platform server must accept it in
                    // checkToken before a login is reported.
                    checkToken(map);
                }

                @Override
                public void onFailure(int code, String msg) {
                    getPlatformCallBack().onLoginFail(msg);
                }
            }, new ZKChannelAccountActionListener() {
                @Override
                public void onAccountLogout() {
                    // Only this listener reports onLogoutSuccess; detailUserLogout itself reports
                    // nothing.
                    isLogin = false;
                    getPlatformCallBack().onLogoutSuccess();
                }
            });
        } else {
            // 平台尚未初始化完成，延迟后重试登录
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Re-enters this method after 1000 ms with no retry limit, so polling
                    // continues until init reports code 0. The Handler above binds to the calling
                    // thread's Looper, so mUserLogin must run on a thread that has one.
                    detailUserLogin();
                }
            }, 1000);
        }
    }

    private void detailUserLogout() {
        // Only asks the channel to log out; isLogin and the platform callback change only if the
        // account listener registered at login fires.
        ZKChannelInterface.logout(activity);
    }

    private void detailUserSwitch() {
        // When logged in, this only logs out and starts no new login. When logged out, it starts a
        // login whose outcome is reported as a switch, because mUserSwitch set isPlatformSwitch.
        if (isLogin) {
            detailUserLogout();
        } else {
            detailUserLogin();
        }
    }

    private void detailUserPay(HashMap<String, String> payData) {
        try {
            String money = payData.get(MsdkConstant.PAY_MONEY);
            String mOrderID = payData.get(MsdkConstant.PAY_ORDER_NO);
            String goodsName = payData.get(MsdkConstant.PAY_ORDER_NAME);
            String goodsDesc = payData.get(MsdkConstant.PAY_ORDER_EXTRA);
            String roleID = payData.get(MsdkConstant.PAY_ROLE_ID);
            String roleName = payData.get(MsdkConstant.PAY_ROLE_NAME);
            String roleLevel = payData.get(MsdkConstant.PAY_ROLE_LEVEL);
            String serverCode = payData.get(MsdkConstant.PAY_SERVER_ID);
            String serverName = payData.get(MsdkConstant.PAY_SERVER_NAME);
            String goodsID = payData.get(MsdkConstant.PAY_ORDER_NO_M);
            String extend = payData.get(MsdkConstant.PAY_ORDER_CCH_DATA);

            // The order's extra data must be a JSON string; if it is null or invalid, the
            // constructor throws and the outer catch reports onPayFail.
            JSONObject jsonObject = new JSONObject(extend);


            // Role and server values come from the roleData cache of the latest role event, not
            // from payData, and serve only as defaults below.
            String role_Id = getValue(roleData, MsdkConstant.SUBMIT_ROLE_ID);
            String role_Level = getValue(roleData, MsdkConstant.SUBMIT_ROLE_LEVEL);
            String role_Name = getValue(roleData, MsdkConstant.SUBMIT_ROLE_NAME);
            String service_Id = getValue(roleData, MsdkConstant.SUBMIT_SERVER_ID);
            String service_Name = getValue(roleData, MsdkConstant.SUBMIT_SERVER_NAME);

            String create_Time = getValue(roleData, MsdkConstant.SUBMIT_TIME_CREATE);

            String vip_Level = getValue(roleData, MsdkConstant.SUBMIT_ROLE_VIP);
            String balance = getValue(roleData, MsdkConstant.SUBMIT_ROLE_BALANCE, IiCc.ee(""));
            String party_Name = getValue(roleData, MsdkConstant.SUBMIT_ROLE_PARTYNAME, IiCc.ee(""));

            getValue(roleData, MsdkConstant.SUBMIT_EXTRA);

            int balanceNum;
            try {
                // Balance must be an integer string: "150" becomes 150, while "12.5" or an empty
                // value throws here and becomes 0.
                balanceNum = Integer.parseInt(balance);
            } catch (Exception e) {
                balanceNum = 0;
            }

            // Most buy arguments come straight from the extra JSON. Arguments with a second
            // parameter take the JSON value when its key is present and otherwise the matching
            // local in the same position, such as the cached role id or the parsed balance.
            ZKChannelInterface.buy(activity, jsonObject.optString(IiCc.ee("")), jsonObject.optInt(IiCc.ee("")), jsonObject.optString(IiCc.ee("")), jsonObject.optString(IiCc.ee("")), jsonObject.optInt(IiCc.ee("")), jsonObject.optString(IiCc.ee("")),
                    jsonObject.optString(IiCc.ee(""), role_Id), jsonObject.optString(IiCc.ee(""), role_Name),
                    jsonObject.optString(IiCc.ee(""), role_Level), jsonObject.optInt(IiCc.ee(""), balanceNum),
                    jsonObject.optString(IiCc.ee(""), vip_Level), jsonObject.optString(IiCc.ee(""), party_Name),
                    jsonObject.optString(IiCc.ee(""), service_Id), jsonObject.optString(IiCc.ee(""), service_Name),
                    jsonObject.optString(IiCc.ee("")), new ZKChannelUnionCallBack<Integer>() {
                        @Override
                        public void onSuccess(Integer integer) {
                            LogUtil.i(IiCc.ee("") + integer);
                            // Success passes an empty Bundle, so no order details reach the
                            // platform callback.
                            getPlatformCallBack().onPaySuccess(new Bundle());
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            LogUtil.e(IiCc.ee("") + code + IiCc.ee("") + msg);
                            getPlatformCallBack().onPayFail(msg);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception thrown synchronously while reading payData, parsing the JSON or
            // calling buy ends here as one generic pay failure.
            getPlatformCallBack().onPayFail(IiCc.ee(""));
        }
    }

    private void detailExitGame() {
        ZKChannelInterface.exit(activity, new ZKChannelUnionCallBack() {
            @Override
            public void onSuccess(Object o) {
                getPlatformCallBack().onExitGameSuccess();
            }

            @Override
            public void onFailure(int code, String msg) {
                // Code -1 falls back to the dialog from MViewUtil, whose success or failure is
                // mapped to exit success or failure; any other code reports exit failure directly.
                if (code == -1) {
                    MViewUtil.showAndoridExit(activity, new ResultCallback() {
                        @Override
                        public void onSuccess() {
                            getPlatformCallBack().onExitGameSuccess();
                        }

                        @Override
                        public void onFail(String msg) {
                            getPlatformCallBack().onExitGameFail();
                        }
                    });
                } else {
                    getPlatformCallBack().onExitGameFail();
                }
            }
        });
    }

    private void submitRoleData(HashMap<String, String> roleData, String eventType) {
        try {
            // The cache is replaced before anything can throw, so even a call that later fails or
            // matches no tag changes the defaults that payment uses.
            this.roleData = roleData;

            sendLog(PlatformName + IiCc.ee("") + roleData.toString());

            String role_Id = getValue(roleData, MsdkConstant.SUBMIT_ROLE_ID);
            String role_Level = getValue(roleData, MsdkConstant.SUBMIT_ROLE_LEVEL);
            String role_Name = getValue(roleData, MsdkConstant.SUBMIT_ROLE_NAME);
            String service_Id = getValue(roleData, MsdkConstant.SUBMIT_SERVER_ID);
            String service_Name = getValue(roleData, MsdkConstant.SUBMIT_SERVER_NAME);

            String create_Time = getValue(roleData, MsdkConstant.SUBMIT_TIME_CREATE);

            String vip_Level = getValue(roleData, MsdkConstant.SUBMIT_ROLE_VIP);
            // Balance and party name get an explicit default; the other fields use the default of
            // the two-argument getValue.
            String balance = getValue(roleData, MsdkConstant.SUBMIT_ROLE_BALANCE, IiCc.ee(""));
            String party_Name = getValue(roleData, MsdkConstant.SUBMIT_ROLE_PARTYNAME, IiCc.ee(""));

            String extend = getValue(roleData, MsdkConstant.SUBMIT_EXTRA);



            // The upload JSON is rebuilt on each call from these eight role and server fields; the
            // second branch adds two more before sending.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(IiCc.ee(""), service_Name);
            jsonObject.put(IiCc.ee(""), service_Id);
            jsonObject.put(IiCc.ee(""), role_Level);
            jsonObject.put(IiCc.ee(""), role_Name);
            jsonObject.put(IiCc.ee(""), role_Id);
            jsonObject.put(IiCc.ee(""), balance);
            jsonObject.put(IiCc.ee(""), party_Name);
            jsonObject.put(IiCc.ee(""), vip_Level);

            // 按事件类型上报角色信息
            if (eventType.equals(IiCc.ee(""))) {
                // The tag is compared with four fixed tags in order; the first match picks the
                // InfomationType, and a tag that matches none uploads nothing.
                isCreate = true;
                ZKChannelInterface.uploadInformation(activity, InfomationType.ROLE_CREATE, jsonObject);
            } else if (eventType.equals(IiCc.ee(""))) {
                // One of two values is chosen by whether a role-create upload came first; the flag
                // is cleared at the end of this branch, so only the first such upload after a
                // create sees it.
                jsonObject.put(IiCc.ee(""), isCreate ? IiCc.ee("") : IiCc.ee(""));
                jsonObject.put(IiCc.ee(""), IiCc.ee(""));
                ZKChannelInterface.uploadInformation(activity, InfomationType.ENTER_LOGIN_SERVER, jsonObject);
                if (isCreate) isCreate = false;
            } else if (eventType.equals(IiCc.ee(""))) {
                ZKChannelInterface.uploadInformation(activity, InfomationType.ENTER_GAME_SERVER, jsonObject);
            } else if (eventType.equals(IiCc.ee(""))) {
                ZKChannelInterface.uploadInformation(activity, InfomationType.ROLE_LEVEL_UP, jsonObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A failure here is only logged; the platform callback hears nothing.
            sendLog(PlatformName + IiCc.ee(""));
        }
    }

    private void checkToken(HashMap<String, String> data) {
        sendLog(IiCc.ee("") + data.toString());
        // The channel fields go to the platform login request as JSON built by mapToJson.
        MReqPublic.mLogin(activity, mapToJson(data), new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                // HTTP success is not yet login success: mLoginSuccess parses the server reply and
                // calls back with either a result Bundle or a failure message.
                mLoginSuccess(result, new MLoginCallback() {

                    @Override
                    public void onSuccess(Bundle bundle) {
                        isLogin = true;
                        // isPlatformSwitch is read when the reply arrives, so a call to mUserLogin
                        // or mUserSwitch while the request is in flight changes how the outcome is
                        // reported.
                        handleLoginAndSwitchCallbackBundle(isPlatformSwitch, bundle);
                    }

                    @Override
                    public void onSwitch() {
                    }

                    @Override
                    public void onFail(String msg) {
                        isLogin = false;
                        handleLoginAndSwitchCallbackFail(isPlatformSwitch, msg);
                    }
                });
            }

            @Override
            public void onFail(int code, String msg) {
                // A request-level failure reports a login or switch failure but leaves isLogin
                // unchanged, unlike the parsed failure above.
                handleLoginAndSwitchCallbackFail(isPlatformSwitch, msg);
            }
        }, false);
    }

    private String getValue(Map<String, String> map, String key) {
        // Uses one fixed default from IiCc.ee for every key.
        return getValue(map, key, IiCc.ee(""));
    }

    private String getValue(Map<String, String> map, String key, String def) {
        // Returns the stored value only when the map is non-null, contains the key, and the value
        // is neither null nor empty; for example, a key mapped to "" returns def.
        if (map != null && map.containsKey(key)) {
            String str = map.get(key);
            if (!TextUtils.isEmpty(str)) {
                return str;
            }
        }
        return def;
    }
}
