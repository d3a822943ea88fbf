/*
 * Checks FeiQuSdk from the game's side. Each test builds a plain Activity and a fresh FeiQuSdk
 * whose PlatformCallBack proxy appends every call to game. The tests assert on that list and on
 * log lines: ZKChannel for calls into the channel SDK, LoginServer for token checks and TorvatoSdk
 * for the application hook. The looper is idled or its clock advanced wherever a result arrives
 * later.
 */
package com.torvato.channel.feiqu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.torvato.sdk.m.interfaces.PlatformCallBack;
import com.torvato.sdk.m.model.constant.MsdkConstant;
import com.zk.chameleon.channel.ZKChannelInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** FeiQuSdk as the game SDK calls it, against the channel SDK's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FeiQuSdkTest {
    /**
     * Entries read as the method name plus, when arguments exist, a space and the first argument,
     * such as "onPayFail unpaid".
     */
    private final List<String> game = new ArrayList<>();
    private Activity activity;
    private FeiQuSdk sdk;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        sdk = new FeiQuSdk();
        sdk.setPlatformCallBack((PlatformCallBack) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{PlatformCallBack.class}, (proxy, method, args) -> {
                    game.add(method.getName() + (args == null ? "" : " " + args[0]));
                    return null;
                }));
    }

    @After
    public void tearDown() {
        // The paid switch is static, so it is reset after each test to keep one test's setting out
        // of the next.
        ZKChannelInterface.setPayAnswersPaid(false);
    }

    /**
     * The messages logged under the ZKChannel tag, in order.
     */
    private static List<String> channel() {
        return ShadowLog.getLogsForTag("ZKChannel").stream().map(item -> item.msg).collect(Collectors.toList());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A pay order of 6 numbered A1001, whose PAY_ORDER_CCH_DATA value FeiQuSdk parses as JSON, as
     * the not-json test shows.
     */
    private static HashMap<String, String> order(String channelData) {
        HashMap<String, String> order = new HashMap<>();
        order.put(MsdkConstant.PAY_MONEY, "6");
        order.put(MsdkConstant.PAY_ORDER_NO, "A1001");
        order.put(MsdkConstant.PAY_ORDER_CCH_DATA, channelData);
        return order;
    }

    @Test
    public void appStartRunsTheChannelApplicationAndTheGameSdk() {
        // The manifest's application class runs at start: it logs under ZKChannel and hands itself
        // to the game SDK's initApplication first.
        assertTrue(RuntimeEnvironment.getApplication() instanceof FeiQuApplication);
        assertTrue(channel().contains("ChannelProxyApplication onCreate"));
        assertEquals("initApplication " + FeiQuApplication.class.getName(),
                ShadowLog.getLogsForTag("TorvatoSdk").get(0).msg);
    }

    @Test
    public void initSucceedsWithTheChannelSettingsAndFailsWith1008Without() {
        sdk.mInit(activity);
        assertEquals(Collections.singletonList("onInitSuccess"), game);

        // Removing ZK_APPID from the live package info makes the next init see the meta-data as
        // missing, and it fails with that message.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.remove("ZK_APPID");
        sdk.mInit(activity);
        assertEquals(Arrays.asList("onInitSuccess", "onInitFail ZK_APPID meta-data missing"), game);
    }

    @Test
    public void loginChecksTheTokenWithTheLoginServerAndReportsToTheGame() {
        sdk.mInit(activity);
        sdk.mUserLogin(activity);
        // Exactly one token check went to the login server, and the second game entry carries the
        // user bundle, whose user_id begins with u.
        assertEquals(1, ShadowLog.getLogsForTag("LoginServer").size());
        assertEquals(2, game.size());
        assertTrue(game.get(1), game.get(1).startsWith("onLoginSuccess Bundle[{user_id=u"));
    }

    @Test
    public void loginAskedBeforeInitSucceededIsRetriedEverySecond() {
        // Asked before init, login reports nothing, however long the clock runs.
        sdk.mUserLogin(activity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(game.isEmpty());

        sdk.mInit(activity);
        // The retry is rescheduled each second. After idleFor(3 s) the clock stands at 3000 ms,
        // where a retry has just run and booked the next one for 4000 ms. At 3999 ms only init has
        // reported; one more millisecond reaches 4000 ms and the login succeeds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertEquals(Collections.singletonList("onInitSuccess"), game);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertTrue(game.toString(), game.get(1).startsWith("onLoginSuccess"));
    }

    @Test
    public void logoutReachesTheGameThroughTheAccountListener() {
        sdk.mInit(activity);
        sdk.mUserLogin(activity);
        sdk.mUserLogout(activity);
        assertEquals("onLogoutSuccess", game.get(2));
    }

    @Test
    public void switchLogsInAsASwitchWhenLoggedOutAndLogsOutWhenLoggedIn() {
        sdk.mInit(activity);
        sdk.mUserSwitch(activity);
        // A switch while logged out logs in and reports it as a switch. A switch while logged in
        // only logs out, and the size of 3 shows that no new login follows.
        assertTrue(game.toString(), game.get(1).startsWith("onSwitchSuccess Bundle[{user_id=u"));
        sdk.mUserSwitch(activity);
        assertEquals("onLogoutSuccess", game.get(2));
        assertEquals(3, game.size());
    }

    @Test
    public void payIsUnpaidByDefaultAndPaidOnlyByTheTestsOwnSetting() {
        sdk.mInit(activity);
        sdk.mUserPay(activity, order("{}"));
        // By default the channel answers unpaid and the game gets onPayFail unpaid; with the
        // switch on, it gets onPaySuccess with an empty Bundle.
        ZKChannelInterface.setPayAnswersPaid(true);
        sdk.mUserPay(activity, order("{}"));
        assertEquals(Arrays.asList("onInitSuccess", "onPayFail unpaid", "onPaySuccess Bundle[{}]"), game);
    }

    @Test
    public void payWithOrderDataThatIsNotJsonFailsWithoutBuying() {
        sdk.mInit(activity);
        sdk.mUserPay(activity, order("not json"));
        // The failure carries an empty message, and no ZKChannel line starts with buy, so the
        // channel's buy was never called.
        assertEquals(Arrays.asList("onInitSuccess", "onPayFail "), game);
        assertTrue(channel().stream().noneMatch(msg -> msg.startsWith("buy")));
    }

    @Test
    public void exitShowsTheGamesDialogWhichConfirmsOrCancels() {
        sdk.mInit(activity);
        sdk.mExitGame(activity);
        // The positive button confirms and the negative one cancels; the idle after each click
        // lets the result reach the game's callback.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        sdk.mExitGame(activity);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(Arrays.asList("onInitSuccess", "onExitGameSuccess", "onExitGameFail"), game);
    }

    @Test
    public void roleReportsAreUploadedAndTheLastRoleIsUsedForPay() {
        sdk.mInit(activity);
        HashMap<String, String> role = new HashMap<>();
        role.put(MsdkConstant.SUBMIT_ROLE_ID, "R1");
        role.put(MsdkConstant.SUBMIT_ROLE_NAME, "Archer");
        role.put(MsdkConstant.SUBMIT_ROLE_LEVEL, "7");
        role.put(MsdkConstant.SUBMIT_SERVER_ID, "S1");
        role.put(MsdkConstant.SUBMIT_SERVER_NAME, "Dawn");
        role.put(MsdkConstant.SUBMIT_ROLE_BALANCE, "60");
        // Each of the five role reports yields one uploadInformation line; only the last report
        // carries the full role.
        sdk.mRoleCreate(new HashMap<>());
        sdk.serverSelect(new HashMap<>());
        sdk.mRoleEnterGame(new HashMap<>());
        sdk.mRoleUpgrade(new HashMap<>());
        sdk.mRoleUpdate(role);
        assertEquals(5, channel().stream().filter(msg -> msg.startsWith("uploadInformation")).count());

        sdk.mUserPay(activity, order("{}"));
        String buy = channel().stream().filter(msg -> msg.startsWith("buy")).findFirst().get();
        // The buy line uses the role and server of the last report: role R1/Archer/7, balance 60,
        // server S1/Dawn.
        assertTrue(buy, buy.contains(" role=R1/Archer/7 balance=60 ") && buy.contains(" server=S1/Dawn "));
    }

    @Test
    public void lifecycleIsForwardedToTheChannel() {
        sdk.mInit(activity);
        sdk.mOnStart();
        sdk.mOnResume();
        sdk.mOnPause();
        sdk.mOnStop();
        sdk.mOnDestroy();
        sdk.mOnActivityResult(1, 2, null);
        sdk.mOnRequestPermissionsResult(3, new String[]{"p"}, new int[]{0});
        sdk.mOnNewIntent(new Intent("next"));
        List<String> channel = channel();
        // Only the last eight ZKChannel lines are compared, so the lines init logged earlier are
        // skipped. The permission arrays print as [p] and [0].
        assertEquals(Arrays.asList("onStart", "onResume", "onPause", "onStop", "onDestroy",
                "onActivityResult 1 2 null", "onRequestPermissionsResult 3 [p] [0]", "onNewIntent Intent { act=next }"),
                channel.subList(channel.size() - 8, channel.size()));
    }
}
