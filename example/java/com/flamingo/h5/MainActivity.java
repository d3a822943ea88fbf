/*
 * Hosts FeiQuSdk the way a game shell would. onCreate installs a logging callback and, when the
 * example.input property is set, posts play to the main looper. play walks the file's "calls"
 * array in order, maps each call name to one FeiQuSdk or TempUtil call, and idles the looper for a
 * second after each step. Every lifecycle callback calls super and then the FeiQuSdk method of the
 * same name. TempUtilTest builds this activity without the property, so no script runs there.
 */
package com.flamingo.h5;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.torvato.channel.feiqu.FeiQuSdk;
import com.torvato.sdk.m.interfaces.PlatformCallBack;
import com.zk.chameleon.channel.temp.TempUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.HashMap;
import java.util.Iterator;

import static org.robolectric.Shadows.shadowOf;

/**
 * The example's H5 shell and game activity, the host's part: it creates FeiQuSdk, hands it the
 * game's callback, forwards its lifecycle to it and makes the calls that the input file
 * (the system property example.input) lists. Every result that the game gets is logged under
 * the tag Game.
 */
public class MainActivity extends Activity {
    /**
     * One FeiQuSdk per activity instance, created with the object, so every forwarded lifecycle
     * call reaches the same SDK.
     */
    private final FeiQuSdk sdk = new FeiQuSdk();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A dynamic proxy implements every PlatformCallBack method alike: it logs the method name
        // plus its first argument, if there is one. For example, onLoginFail("x") logs
        // "onLoginFail x" and a call without arguments logs just its name.
        sdk.setPlatformCallBack((PlatformCallBack) Proxy.newProxyInstance(getClassLoader(),
                new Class<?>[]{PlatformCallBack.class}, (proxy, method, args) -> {
                    Log.i("Game", method.getName() + (args == null ? "" : " " + args[0]));
                    return null;
                }));
        // Posting instead of calling runs the script only when the main looper idles, after
        // onCreate has returned; ExampleRun idles right after setup.
        if (System.getProperty("example.input") != null) {
            new Handler(getMainLooper()).post(this::play);
        }
    }

    /** Called back by TempUtil when the H5 game finishes. */
    public void xyxCB(Boolean result) {
        Log.i("Game", "xyxCB " + result);
    }

    /**
     * The input file is read again here, and each step's optional "map" becomes a string map that
     * is empty when absent.
     */
    private void play() {
        try {
            JSONObject input = new JSONObject(new String(Files.readAllBytes(Paths.get(System.getProperty("example.input")))));
            JSONArray calls = input.getJSONArray("calls");
            for (int i = 0; i < calls.length(); i++) {
                JSONObject step = calls.getJSONObject(i);
                HashMap<String, String> map = toMap(step.optJSONObject("map"));
                // An unknown call name is only logged as "unknown call", so the script goes on
                // with its next step.
                switch (step.getString("call")) {
                    case "init": sdk.mInit(this); break;
                    case "login": sdk.mUserLogin(this); break;
                    case "switch": sdk.mUserSwitch(this); break;
                    case "logout": sdk.mUserLogout(this); break;
                    case "roleCreate": sdk.mRoleCreate(map); break;
                    case "serverSelect": sdk.serverSelect(map); break;
                    case "roleEnterGame": sdk.mRoleEnterGame(map); break;
                    case "roleUpgrade": sdk.mRoleUpgrade(map); break;
                    case "roleUpdate": sdk.mRoleUpdate(map); break;
                    case "pay": sdk.mUserPay(this, map); break;
                    case "exit":
                        sdk.mExitGame(this);
                        // Lets the exit dialog appear; only the answer "confirm" presses the
                        // positive button, and any other answer presses the negative one.
                        idle();
                        ShadowAlertDialog.getLatestAlertDialog().getButton("confirm".equals(step.getString("answer"))
                                ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
                        break;
                    case "h5Init":
                        // TempUtil.murl is assigned later from another thread. The loop polls at
                        // most 200 times 50 ms, about 10 s, idling the looper each pass. The test
                        // is by reference, so any newly assigned string ends the wait, even one
                        // equal to the old one.
                        String before = TempUtil.murl;
                        TempUtil.initWebView(this);
                        for (int wait = 0; wait < 200 && TempUtil.murl == before; wait++) {
                            Thread.sleep(50);
                            idle();
                        }
                        Log.i("Game", "H5 game url " + TempUtil.murl);
                        break;
                    // The copy widens the string map to the HashMap that tempTurnToH5 receives.
                    case "h5Show": TempUtil.tempTurnToH5(new HashMap<>(map)); break;
                    case "postMessage":
                        // Calls the bridge directly, as the page's JavaScript would; without an
                        // earlier h5Show, dialogFragment is null and the step fails.
                        TempUtil.dialogFragment.getWebView().getJsInterface().postMessage(step.getJSONObject("message").toString());
                        break;
                    default: Log.i("Game", "unknown call " + step);
                }
                // Runs what the step posted, with one second of clock time passing.
                idle();
            }
        } catch (Exception e) {
            // Rethrows unchecked, so a failing step escapes the posted Runnable through the looper
            // call that ran play.
            throw new IllegalStateException(e);
        }
    }

    /** A second of the device's time passes: what is due on the main thread runs. */
    private void idle() {
        // A second of clock time lets delayed work run, such as the login retry that FeiQuSdkTest
        // shows waiting one second.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * A null JSON object gives an empty map; each key's value is read with getString.
     */
    private static HashMap<String, String> toMap(JSONObject json) throws Exception {
        HashMap<String, String> map = new HashMap<>();
        if (json != null) {
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, json.getString(key));
            }
        }
        return map;
    }

    /**
     * This and each lifecycle override below call super first and then forward to the FeiQuSdk
     * method of the same name.
     */
    @Override
    protected void onStart() {
        super.onStart();
        sdk.mOnStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        sdk.mOnRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        sdk.mOnResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        sdk.mOnPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        sdk.mOnStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sdk.mOnDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        sdk.mOnActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        sdk.mOnRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        sdk.mOnNewIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        sdk.mOnConfigurationChanged(newConfig);
    }
}
