/*
 * Static helpers that run the H5 mini-game flow. initWebView stores the context, builds a signed
 * map of game, channel and device IDs, and posts it with HttpUtil; a successful reply saves the
 * returned page address in murl. tempTurnToH5 then opens a TempDialogFragment on murl and leaves a
 * map on its bridge for the page. H5GamePlayResultCallBack closes the dialog and passes the result
 * to the host activity by reflection. mContext, murl and dialogFragment are shared static state,
 * so the login reply must have arrived before tempTurnToH5 is called.
 */
package com.zk.chameleon.channel.temp;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.MediaDrm;
import android.os.Build;
import android.util.Base64;
import android.util.Log;
import android.webkit.WebView;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class TempUtil {

    /**
     * Set only when the login reply succeeds. It stays null until then.
     */
    public static String murl;
    /**
     * Set by initWebView. It must be an Activity, because it is cast to get the fragment manager
     * and is used as the target of the reflective call.
     */
    public static Context mContext;
    public static TempDialogFragment dialogFragment;

    public static void tempTurnToH5(Map<String, Object> map) {
        // Each call makes a new dialog and replaces the one held in dialogFragment.
        dialogFragment = new TempDialogFragment();
        dialogFragment.setContext(mContext);
        dialogFragment.setUrl(murl);
        dialogFragment.show(((Activity) mContext).getFragmentManager(), "CheckUpdateDialog");
        Log.d("Union","tempTurnToH5");
        // The page names its callback only in its init message, after it has loaded, so the map
        // waits on the bridge, which sends it then.
        dialogFragment.getWebView().getJsInterface().LevelMap = map;
    }

    public static void H5GamePlayResultCallBack(Boolean isSuccess) {
        // Dismissing the fragment's dialog leads to TempDialogFragment.onDismiss, which destroys
        // the web view.
        dialogFragment.getDialog().dismiss();
        dialogFragment = null;
        Log.d("Union", "H5GamePlayResultCallBack" + isSuccess);
        try {
            // The host class is looked up by name at runtime. It needs a public xyxCB(Boolean)
            // method, and mContext must be an instance of it. Any failure is only printed.
            Class<?> mainActivityClass = Class.forName("com.flamingo.h5.MainActivity");
            Method xyxCB = mainActivityClass.getMethod("xyxCB", Boolean.class);
            xyxCB.invoke(mContext, isSuccess);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static class Hash {

        private static final char[] hexArray = "0123456789abcdef".toCharArray();

        public Hash() {
        }

        /**
         * Returns the lowercase hex MD5 of the UTF-8 bytes, or null if the algorithm or encoding
         * is not available.
         */
        public String md5(String msg) {
            try {
                MessageDigest digest = MessageDigest.getInstance("MD5");
                digest.reset();
                digest.update(msg.getBytes("UTF-8"));
                byte[] messageDigest = digest.digest();
                return bytesToHex(messageDigest);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            return null;
        }

        /**
         * Same as md5 but with SHA-256, which gives 64 hex characters.
         */
        public String sha256(String msg) {
            MessageDigest messageDigest;
            try {
                messageDigest = MessageDigest.getInstance("SHA-256");
                messageDigest.reset();
                messageDigest.update(msg.getBytes("UTF-8"));
                byte[] digestBytes = messageDigest.digest();
                return bytesToHex(digestBytes);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            return null;
        }

        /**
         * Each byte becomes two characters, high nibble first. For example, byte -1 becomes v=255
         * and gives "ff", and 0x0A gives "0a".
         */
        public static String bytesToHex(byte[] bytes) {
            char[] hexChars = new char[bytes.length * 2];

            for (int j = 0; j < bytes.length; ++j) {
                // Masking with 255 maps the signed byte to 0..255, so the shift doesn't carry the
                // sign bit.
                int v = bytes[j] & 255;
                hexChars[j * 2] = hexArray[v >>> 4];
                hexChars[j * 2 + 1] = hexArray[v & 15];
            }

            return new String(hexChars);
        }
    }

    /**
     * Returns the DRM device unique ID as unpadded URL-safe Base64, or an empty string when
     * MediaDrm can't be created for this UUID.
     */
    public static String getUUIDDRM() {
        UUID WIDEVINE_UUID = new UUID(-1301668207276963122L, -6645017420763422227L);
        MediaDrm wvDrm = null;
        try {
            wvDrm = new MediaDrm(WIDEVINE_UUID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (wvDrm == null) {
            return "";
        }
        // URL_SAFE makes the output use - and _. Line breaks and = padding are then removed.
        String uuid = Base64.encodeToString(wvDrm.getPropertyByteArray(MediaDrm.PROPERTY_DEVICE_UNIQUE_ID), Base64.URL_SAFE);
        wvDrm.release();
        return uuid.replace("\n", "").replace("=", "");
    }

    /**
     * Signs the map by sorting entries by key, joining them as key=value with &, appending the
     * ZK_APPKEY meta-data with no separator, and taking the MD5. For example, {b=2, a=1} with app
     * key K hashes "a=1&b=2K".
     */
    public static String getSign(Context mContext, Map<String, Object> parameter) {
        //排序
        Map<String, Object> sortMap = sortMapByKey(parameter);
        StringBuilder original_sign_sb = new StringBuilder();
        //拼接参数
        for (Map.Entry<String, Object> entry : sortMap.entrySet()) {
            original_sign_sb.append(entry.getKey() + "=" + entry.getValue() + "&");
        }
        // Removes the trailing &.
        original_sign_sb.deleteCharAt(original_sign_sb.length() - 1);
        Log.d("Union", "original_sign = " + original_sign_sb);
        original_sign_sb.append(getMetaData(mContext, "ZK_APPKEY"));
        return new Hash().md5(original_sign_sb.toString());
    }

    public static Map<String, Object> sortMapByKey(Map<String, Object> parameter) {
        if (parameter == null || parameter.isEmpty()) {
            return null;
        }
        // Keys are ordered by String.compareTo, so uppercase letters sort before lowercase ones.
        Map<String, Object> sortMap = new TreeMap<>(new MapKeyComparator());
        // The sorted map is a separate map, so the caller's map keeps its own order.
        sortMap.putAll(parameter);
        return sortMap;
    }

    /**
     * 实现Comparator接口，做排序，升序
     */
    static class MapKeyComparator implements Comparator<String> {
        @Override
        public int compare(String str1, String str2) {
            return str1.compareTo(str2);
        }
    }
    public static void initWebView(Context context) {


        mContext = context;
        Map<String, Object> parameter = new HashMap<>();
        parameter.put("game_id", getMetaData(context, "ZK_APPID"));
        parameter.put("ad_id", getMetaData(context, "ZK_Channel"));
        parameter.put("plat_id", 1);
        // client_id and imei both get the same DRM-based ID.
        parameter.put("client_id", TempUtil.getUUIDDRM());
        parameter.put("imei", TempUtil.getUUIDDRM());
        // Reads the OAID from the "user" preferences and falls back to "UNKNOWN".
        String OAID = context.getSharedPreferences("user", Context.MODE_PRIVATE).getString("zkOaid", "UNKNOWN");
        parameter.put("oaid", OAID);
        parameter.put("wifi", "");
        parameter.put("trace_id", UUID.randomUUID().toString().toLowerCase());
        // The timestamp is in whole seconds.
        parameter.put("ts", String.valueOf(System.currentTimeMillis() / 1000));
        // sign is computed before it is added, so it covers every other entry but not itself.
        parameter.put("sign", getSign(context, parameter));
        Log.d("Union", "request params : " + new Gson().toJson(parameter));

        //请求url
        String url = "https://api.sample-games.example/pilot/login/after/h5game";
        // The reply callback can run off the main thread, so murl is set through runOnUiThread.
        HttpUtil.getInstance().post(url, parameter, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("Union", "TempUtil onFail ");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.d("Union", "notifyObservers = " + response.toString());
                // A response body can be read only once, so it is kept in body for both the log
                // and the parse.
                String body = response.body().string();
                Log.d("Union", "notifyObservers body = " + body);
                if (response.code() == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(body);
                        // Only ret == 1 with a data object updates murl. A network failure, a
                        // non-200 code or a parse error leaves murl unchanged and is only logged.
                        if (jsonObject.optInt("ret") == 1) {
                            JSONObject data = jsonObject.optJSONObject("data");
                            if (data != null) {
                                String url = data.optString("url");
                                // type is read only for logging.
                                int type = data.optInt("type");
                                Log.d("Union", url);
                                Log.d("Union", type+"");
                                ((Activity) context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        murl = url;
                                        Log.d("Union", "webview load url finish");
                                    }
                                });
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    //得到元数据
    public static String getMetaData(Context mContext, String tag) {
        if (mContext != null) {
            ApplicationInfo ai;
            try {
                ai = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                Log.e("Union", "sdkinfo getMetaData catch exception, error message:" + e.getMessage());
                e.printStackTrace();
                return null;
            }
            if (ai.metaData != null) {
                // A missing key gives the string "null", not null, because String.valueOf is used.
                return String.valueOf(ai.metaData.get(tag));
            } else {
                Log.e("Union", "sdkinfo metaData is null");
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Accepts only dot-separated identifiers such as dispatchLittleGameEvent or a.b. This limits
     * the page-supplied name to a plain function reference before it is put into the script.
     */
    private static boolean isCallbackName(String name) {
        return name != null && name.matches("[A-Za-z_$][A-Za-z0-9_$]*(\\.[A-Za-z_$][A-Za-z0-9_$]*)*");
    }

    /**
     * Calls the page function jsStr with map as JSON. For example, callback
     * dispatchLittleGameEvent with map {a=1} runs dispatchLittleGameEvent({"a":1}). A null map is
     * sent as null.
     */
    public static void returnjs(WebView mWebView, String jsStr, Map map) {
        if (!isCallbackName(jsStr)) {
            Log.d("postMessage", "invalid callback name");
            return;
        }
        ((Activity) mWebView.getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String mapstr = new Gson().toJson(map);
                String result = jsStr + "(" + mapstr + ")";
                Log.d("postMessage", result);
                // evaluateJavascript exists from KitKat on. Older versions load the script as a
                // javascript: URL instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    mWebView.evaluateJavascript("javascript:" + result, null);
                }else{
                    mWebView.loadUrl("javascript:" + result);
                }
            }
        });
    }
}
