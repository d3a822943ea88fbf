/*
 * Checks TempUtil's H5 game steps with MainActivity as the shell, built without example.input so
 * no script runs. Each test starts the H5GameServer, keyed with the manifest's ZK_APPKEY, and
 * stops it afterwards. TempUtil keeps murl, mContext and dialogFragment in static fields, so tests
 * set them directly, and murl is cleared after each test. Network answers arrive on other threads,
 * so awaitUnionLog polls the Union log while idling the main looper.
 */
package com.zk.chameleon.channel.temp;

import android.app.Dialog;
import android.os.Looper;
import android.view.WindowManager;

import com.flamingo.h5.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.Map;

import h5.H5GameServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The H5 mini-game flow, against the H5 game server's stand-in and the example's shell activity. */
@RunWith(RobolectricTestRunner.class)
public class TempUtilTest {
    private final H5GameServer server =
            new H5GameServer(TempUtil.getMetaData(RuntimeEnvironment.getApplication(), "ZK_APPKEY"));
    private MainActivity shell;

    @Before
    public void setUp() throws Exception {
        server.start();
        shell = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        // murl is static and outlives the test, so it is cleared for the next one.
        TempUtil.murl = null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until TempUtil has logged the given line, from any thread. */
    private static void awaitUnionLog(String prefix) throws InterruptedException {
        // Tries at most 500 times, sleeping 20 ms between tries, which is about 10 s. One more
        // idle after a match runs anything posted along with the log line, before the caller
        // asserts.
        for (int i = 0; i < 500; i++) {
            idle();
            if (ShadowLog.getLogsForTag("Union").stream().anyMatch(item -> item.msg.startsWith(prefix))) {
                idle();
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no log " + prefix);
    }

    @Test
    public void initWebViewKeepsTheGameUrlOnlyWhenRetIsOne() throws Exception {
        TempUtil.initWebView(shell);
        awaitUnionLog("webview load url finish");
        // With the server's default answer, murl becomes the game page URL: ad_id feiqu and a
        // client_id of 43 word or hyphen characters.
        assertTrue(TempUtil.murl, TempUtil.murl.matches(
                "https://api\\.sample-games\\.example/h5game/10086/index\\.html\\?ad_id=feiqu&client_id=[\\w-]{43}"));

        String kept = TempUtil.murl;
        // With ret 0 the answer is still logged, but murl keeps the URL kept from the first run.
        server.setRet(0);
        // Clearing the log keeps awaitUnionLog from matching lines of the first run.
        ShadowLog.clear();
        TempUtil.initWebView(shell);
        awaitUnionLog("notifyObservers body = {\"ret\":0,");
        assertEquals(kept, TempUtil.murl);
    }

    @Test
    public void signJoinsTheSortedParametersWithoutATrailingAmpersandAndAppendsTheKey() {
        Map<String, Object> parameter = new HashMap<>();
        parameter.put("b", 2);
        // The parameters are joined in sorted key order, so HashMap order does not matter, and the
        // integer 2 is written as 2.
        parameter.put("a", "1");
        // md5("a=1&b=2feiqu-app-key")
        assertEquals("207f38a5b51e724c47b3cfde17ae8cd6", TempUtil.getSign(shell, parameter));
    }

    @Test
    public void tempTurnToH5ShowsTheGameSendsItTheMapAndThePageCanFinishIt() throws Exception {
        // Setting context and URL directly skips initWebView, so this test needs no network
        // answer.
        TempUtil.mContext = shell;
        TempUtil.murl = "https://api.sample-games.example/game.html";
        Map<String, Object> map = new HashMap<>();
        map.put("level", 3);
        // Two rounds, result 1 and then 0, each opening a fresh dialog. The two xyxCB lines after
        // the loop show that 1 reaches MainActivity.xyxCB as true and 0 as false.
        for (int result = 1; result >= 0; result--) {
            TempUtil.tempTurnToH5(map);
            idle();
            TempDialogFragment fragment = TempUtil.dialogFragment;
            TempWebView webView = fragment.getWebView();
            Dialog dialog = fragment.getDialog();
            assertTrue(dialog.isShowing());
            assertTrue((dialog.getWindow().getAttributes().flags
                    & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
            assertEquals(TempUtil.murl, shadowOf(webView).getLastLoadedUrl());

            // little_game_init names the page's callback, and TempUtil answers by evaluating that
            // function with the map as JSON.
            webView.getJsInterface().postMessage(
                    "{\"name\":\"little_game_init\",\"data\":{\"callback\":\"dispatchLittleGameEvent\"}}");
            idle();
            assertEquals("javascript:dispatchLittleGameEvent({\"level\":3})", shadowOf(webView).getLastEvaluatedJavascript());
            webView.getJsInterface().postMessage("{\"name\":\"little_game_finish\",\"data\":{\"result\":" + result + "}}");
            idle();
            // little_game_finish dismisses the dialog and removes the fragment under the tag
            // CheckUpdateDialog.
            assertFalse(dialog.isShowing());
            assertNull(shell.getFragmentManager().findFragmentByTag("CheckUpdateDialog"));
        }
        assertEquals("xyxCB true", ShadowLog.getLogsForTag("Game").get(0).msg);
        assertEquals("xyxCB false", ShadowLog.getLogsForTag("Game").get(1).msg);
    }

    @Test
    public void returnjsSendsOnlyToAValidCallbackName() {
        TempWebView webView = new TempWebView(shell);
        Map<String, Object> map = new HashMap<>();
        map.put("level", 3);
        // A string that is not a plain function name, here alert('x'), evaluates nothing; a dotted
        // name such as window.dispatchLittleGameEvent is called with the map.
        TempUtil.returnjs(webView, "alert('x')", map);
        idle();
        assertNull(shadowOf(webView).getLastEvaluatedJavascript());
        TempUtil.returnjs(webView, "window.dispatchLittleGameEvent", map);
        idle();
        assertEquals("javascript:window.dispatchLittleGameEvent({\"level\":3})",
                shadowOf(webView).getLastEvaluatedJavascript());
    }
}
