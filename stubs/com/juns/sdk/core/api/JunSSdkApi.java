/*
 * Stand-in for the platform's sign-in and billing SDK, which can't be had here. It logs each call
 * with its arguments under the tag "JunSSdk"; init and login succeed with a new device id and a new
 * token; pay answers unpaid (code 1001) unless a test's own call to setPaid has set it to pay
 * (code 2000); submitInfo succeeds; logout calls the registered logout callback; gameExit shows a
 * confirmation dialog. The lifecycle calls only log.
 */
package com.juns.sdk.core.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import com.juns.sdk.core.api.callback.JunSCallback;
import com.juns.sdk.core.api.callback.JunSLogoutCallback;
import com.juns.sdk.core.api.callback.JunSPayCallback;

import java.util.Arrays;
import java.util.UUID;

public class JunSSdkApi {
    private static final String TAG = "JunSSdk";
    private static JunSSdkApi instance;
    private JunSLogoutCallback logoutCallback;
    private boolean paid;

    public static JunSSdkApi getInstance() {
        if (instance == null) {
            instance = new JunSSdkApi();
        }
        return instance;
    }

    /** For tests only: whether the next payments succeed. */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public void sdkInit(Activity activity, String appKey, JunSCallback callback) {
        Log.i(TAG, "sdkInit appKey=" + appKey);
        callback.onSuccess("{\"sdkDeviceId\":\"" + UUID.randomUUID() + "\"}");
    }

    public void setLogoutCallback(JunSLogoutCallback callback) {
        Log.i(TAG, "setLogoutCallback");
        logoutCallback = callback;
    }

    public void sdkLogin(Activity activity, JunSCallback callback) {
        String token = UUID.randomUUID().toString();
        Log.i(TAG, "sdkLogin token=" + token);
        callback.onSuccess("{\"token\":\"" + token + "\"}");
    }

    public void sdkPay(Activity activity, JunSPayInfo info, JunSPayCallback callback) {
        Log.i(TAG, "sdkPay " + info);
        callback.onFinish(paid ? 2000 : 1001, paid ? "paid" : "unpaid");
    }

    public void sdkSubmitInfo(Activity activity, JunSSubmitInfo info, JunSCallback callback) {
        Log.i(TAG, "sdkSubmitInfo " + info);
        callback.onSuccess("");
    }

    public void sdkLogout(Activity activity) {
        Log.i(TAG, "sdkLogout");
        if (logoutCallback != null) {
            logoutCallback.onLogout();
        }
    }

    public void sdkGameExit(Activity activity, final JunSCallback callback) {
        Log.i(TAG, "sdkGameExit");
        new AlertDialog.Builder(activity).setMessage("Exit the game?")
                .setPositiveButton("Exit", (dialog, which) -> callback.onSuccess(""))
                .setNegativeButton("Cancel", (dialog, which) -> callback.onFail(0, "cancel"))
                .show();
    }

    public void sdkOnStart(Activity activity) { Log.i(TAG, "sdkOnStart"); }
    public void sdkOnResume(Activity activity) { Log.i(TAG, "sdkOnResume"); }
    public void sdkOnPause(Activity activity) { Log.i(TAG, "sdkOnPause"); }
    public void sdkOnStop(Activity activity) { Log.i(TAG, "sdkOnStop"); }
    public void sdkOnRestart(Activity activity) { Log.i(TAG, "sdkOnRestart"); }
    public void sdkOnDestroy(Activity activity) { Log.i(TAG, "sdkOnDestroy"); }

    public void sdkOnNewIntent(Activity activity, Intent intent) {
        Log.i(TAG, "sdkOnNewIntent " + intent);
    }

    public void sdkOnActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "sdkOnActivityResult " + requestCode + " " + resultCode + " " + data);
    }

    public void sdkOnConfigurationChanged(Activity activity, Configuration newConfig) {
        Log.i(TAG, "sdkOnConfigurationChanged " + newConfig);
    }

    public void sdkOnRequestPermissionsResult(Activity activity, int requestCode,
            String[] permissions, int[] grantResults) {
        Log.i(TAG, "sdkOnRequestPermissionsResult " + requestCode + " "
                + Arrays.toString(permissions) + " " + Arrays.toString(grantResults));
    }
}
