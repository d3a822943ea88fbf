/*
 * Receives JSON messages from the page through postMessage and routes them by their name field. An
 * init message records the page's callback name and sends it LevelMap. A finish message reports
 * success or failure to TempUtil. LevelMap is filled in by TempUtil.tempTurnToH5 after the dialog
 * is opened, so it is normally set before the page sends its init message.
 */
package com.zk.chameleon.channel.temp;

import android.content.Context;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TempJsInterface {

    private final Context mContext;
    private final WebView mWebview;
    /**
     * Holds the callback function name from the latest init message. It is empty until that
     * message arrives.
     */
    public String LevelCallBack = "";
    public Map LevelMap;

    public TempJsInterface(Context context, WebView webview) {
        mContext = context;
        mWebview = webview;
    }
    /**
     * WebView runs this on a background thread, which is why TempUtil.returnjs switches to the UI
     * thread before it touches the view.
     */
    @JavascriptInterface
    public void postMessage(String msg) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("postMessage","invoke");
        String name = jsonObject.optString("name");
        JSONObject data = jsonObject.optJSONObject("data");
        // A missing result reads as 0, which counts as failure below.
        int play_result = data.optInt("result");
        String callback = data.optString("callback");
        Log.d("postMessage", name);
        Log.d("postMessage", jsonObject.toString());

        // 拿到了这个信息
        // 判断一下
        //  {"name":"little_game_init","data":{"callback":"dispatchLittleGameEvent","uid":"random_1630569670525"}}
        //  {"name":"little_game_finish","data":{"result":1}}
        switch (name) {
            case "little_game_init":
                // Stores the page's callback name and calls it with the map that tempTurnToH5 kept.
                LevelCallBack = callback;
                Log.d("postMessage", "setLevelcallBack");
                TempUtil.returnjs(mWebview, LevelCallBack, LevelMap);
                break;
            case "little_game_finish":
                // Only a result of exactly 1 counts as success. For example, {"result":0} or a
                // data object with no result reports false.
                TempUtil.H5GamePlayResultCallBack(play_result == 1);
                break;
        }
    }

}
