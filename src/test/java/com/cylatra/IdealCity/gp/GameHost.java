/*
 * Drives the game side from a text file: each non-blank line is dispatched, the main looper is
 * run, a login line also waits for an answer, and print() then echoes only what appeared since its
 * last call, tracked by the three fields. The login server runs from before the activity is built
 * until after it is destroyed.
 */
package com.cylatra.IdealCity.gp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.util.Log;
import android.widget.TextView;

import app.sdk.SdkManager;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import login.LoginServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The example: plays the game's part. Starts the login server stand-in, builds MainActivity, sends
 * each line of the events file (-Devents=FILE) to SdkManager.dispatchEvent, and prints what reached
 * the game, the SDK stand-in's log and any toast or dialog. Run: mvn -q test -Dtest=GameHost
 */
@RunWith(RobolectricTestRunner.class)
public class GameHost {
    /**
     * How many ShadowLog entries print() has walked so far, printed or skipped.
     */
    private int printed;
    /**
     * Toast count and dialog last reported, so each toast or dialog is printed once.
     */
    private int toasts;
    private Dialog dialog;

    @Test
    public void play() throws Exception {
        LoginServer server = new LoginServer(0, LoginHelper.appSecret);
        // Set before the activity is built, so anything that reads login.url during setup or later
        // sees this server.
        System.setProperty("login.url", server.url());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        print();
        // Without -Devents the file is example/events.txt.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("events", "example/events.txt")))) {
            if (line.trim().isEmpty()) continue;
            System.out.println("game > " + line);
            int before = ShadowLog.getLogsForTag("Unity").size();
            SdkManager.getInstance().dispatchEvent(line);
            shadowOf(Looper.getMainLooper()).idle();
            // A login answer can arrive after dispatchEvent returns, so this waits up to 100 × 100
            // ms = 10 s for a new message under the Unity tag; other events are not waited for.
            for (int i = 0; i < 100 && line.contains("\"Login\"")
                    && ShadowLog.getLogsForTag("Unity").size() == before; i++) {
                Thread.sleep(100);
            }
            if (line.contains("\"CopyToBoard\"")) {
                System.out.println("  clipboard: " + SdkManager.getInstance().readClipboard());
            }
            print();
        }
        System.out.println("activity > pause, stop, destroy");
        // Each step reaches MainActivity's lifecycle methods, which forward to SdkManager; the
        // print after shows what they logged.
        controller.pause().stop().destroy();
        print();
        server.stop();
    }

    private void print() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (; printed < logs.size(); printed++) {
            ShadowLog.LogItem item = logs.get(printed);
            if (item.tag.equals("Unity") || item.tag.equals("JunSSdk")) {
                System.out.println("  " + item.tag + ": " + item.msg);
            }
        }
        // Only the latest toast's text is printed, even if several appeared since the last call.
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
        // Compared by identity; a dialog without an android.R.id.message view is printed by its
        // toString.
        if (ShadowDialog.getLatestDialog() != dialog) {
            dialog = ShadowDialog.getLatestDialog();
            TextView message = dialog.findViewById(android.R.id.message);
            System.out.println("  dialog: " + (message != null ? message.getText() : dialog));
        }
    }
}
