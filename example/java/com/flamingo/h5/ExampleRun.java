/*
 * Runs one scripted session of the example from the command line and reports it as plain text.
 * main stores the input file path in a system property, runs this class through JUnitCore and
 * exits with 0 or 1. The test reads the protocol answer from that file and starts the H5 game
 * server. It then drives ProtocolActivity and, if that started anything, builds MainActivity from
 * the same intent. MainActivity reads the same property and plays the listed calls while the
 * looper idles. After the server stops, only log lines whose tags are in PRINTED are echoed.
 */
package com.flamingo.h5;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.zk.chameleon.channel.temp.TempUtil;
import com.zk.chameleon.ui.dialog.ProtocolActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import h5.H5GameServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the example under Robolectric, which is Android here: the app from its manifest, the
 * launcher ProtocolActivity answered as the input file says, then the H5 shell's MainActivity
 * with the calls that the input lists. The H5 game server's stand-in runs for the whole run.
 * Prints what the game got, what the page's bridge logged and what the stand-ins received.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {
    /**
     * Log tags whose lines are printed after the run; lines under any other tag, such as
     * TorvatoSdk or Union, are dropped.
     */
    private static final List<String> PRINTED = Arrays.asList("Game", "postMessage", "ZKChannel", "LoginServer", "H5Server");

    public static void main(String[] args) {
        // JUnitCore cannot hand arguments to a test, so the path travels through this property;
        // calling main without an argument throws ArrayIndexOutOfBoundsException here.
        System.setProperty("example.input", args[0]);
        Result result = JUnitCore.runClasses(ExampleRun.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // The exit status is 0 only when the test method passed, so a calling script can check it.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        String input = new String(Files.readAllBytes(Paths.get(System.getProperty("example.input"))));
        // Only the exact value "accept" accepts and anything else declines; a file without a
        // "protocol" key throws JSONException before the server is started.
        boolean accept = "accept".equals(new org.json.JSONObject(input).getString("protocol"));
        // The server is keyed with the ZK_APPKEY meta-data of the app under Robolectric.
        H5GameServer server = new H5GameServer(TempUtil.getMetaData(RuntimeEnvironment.getApplication(), "ZK_APPKEY"));
        server.start();
        // The finally block stops the server and still prints the logs when a step throws.
        try {
            ActivityController<ProtocolActivity> protocol = Robolectric.buildActivity(ProtocolActivity.class).setup();
            // Runs what setup left queued on the main looper, so the protocol dialog exists before
            // the latest dialog is looked up.
            idle();
            ShadowAlertDialog.getLatestAlertDialog()
                    .getButton(accept ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
            idle();
            // On decline this is null, as ProtocolActivityTest shows, and the line reports
            // "started nothing".
            Intent started = shadowOf(protocol.get()).getNextStartedActivity();
            System.out.println("Protocol: " + (accept ? "accepted" : "declined") + ", started "
                    + (started == null ? "nothing" : started.getComponent().getClassName())
                    + ", protocol screen finishing: " + protocol.get().isFinishing());
            if (started != null) {
                // Passing the started intent gives MainActivity the same extras; setup posts its
                // play step, and the idle that follows runs it.
                ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, started).setup();
                idle();
                // Takes the activity through the rest of its lifecycle, so FeiQuSdk also receives
                // pause, stop and destroy.
                main.pause().stop().destroy();
            }
        } finally {
            server.stop();
            for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
                if (PRINTED.contains(item.tag)) {
                    System.out.println(item.tag + ": " + item.msg);
                }
            }
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
