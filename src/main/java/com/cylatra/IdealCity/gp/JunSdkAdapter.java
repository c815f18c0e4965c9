/*
 * Bridges the game's SdkCallback requests to JunSSdkApi and reports results back to Unity as JSON
 * messages sent to GameManager.OnGameSDKCallBack, each tagged by callBackHandle. init must run
 * first: it stores the activity that every later SDK call and toast uses, starts SDK
 * initialization (which alone sets the initialized flag) and registers the logout listener. login
 * and pay check that flag and then run their SDK work on the UI thread. A successful SDK login
 * passes its token to LoginHelper, which verifies it and sends the final LoginResult. The activity
 * lifecycle methods forward each event to the SDK unchanged.
 */
package com.cylatra.IdealCity.gp;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.widget.Toast;

import app.sdk.SdkCallback;

import com.juns.sdk.core.api.JunSPayInfo;
import com.juns.sdk.core.api.JunSSdkApi;
import com.juns.sdk.core.api.JunSSubmitInfo;
import com.juns.sdk.core.api.callback.JunSCallback;
import com.juns.sdk.core.api.callback.JunSLogoutCallback;
import com.juns.sdk.core.api.callback.JunSPayCallback;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class JunSdkAdapter implements SdkCallback {

    /**
     * Sole instance, created lazily by getInstance.
     */
    private static JunSdkAdapter instance;
    private String appKey = "YOUR_APP_KEY";
    /**
     * Set only by init; every SDK call and toast below passes this activity.
     */
    private Activity activity = null;
    private String logTag = "JUNSSDKAdapter";

    /**
     * Becomes true only in the init success callback and is never reset; login and pay both check
     * it.
     */
    private boolean initialized = false;//sdk是否完成初始化
    private long timestamp = 0L;

    private boolean active = false;
    /**
     * Written by pay before it moves to the UI thread. startPay copies it into a local as it
     * starts, so the PayResult message carries the value read at that moment, not a later
     * overwrite.
     */
    private String callBackInfo = "";

    private JunSdkAdapter() { }

    /**
     * Callback that ignores both outcomes; submitInfo passes it because event reports expect no
     * reply.
     */
    private JunSCallback createEmptyCallback() {
        return new JunSCallback() {
            @Override
            public void onSuccess(String result) {}

            @Override
            public void onFail(int code, String msg) {}
        };
    }

    /**
     * On failure this reports LoginResult with result 0 to Unity directly; on success it sends
     * nothing itself and leaves the final LoginResult to LoginHelper after server verification.
     */
    private void startSdkLogin() {
        JunSSdkApi.getInstance().sdkLogin(activity, new JunSCallback() {
            @Override
            public void onFail(int code, String msg) {
                showToast("SDK登录失败：\ncode --> " + code  + "\nmsg --> " + msg);

                // Same message shape as LoginHelper.sendLoginResult but without accountId.
                JSONObject outPut = new JSONObject();
                try {
                    outPut.put("callBackHandle", "LoginResult");
                    outPut.put("result", 0);
                    outPut.put("errorMsg", msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // 将结果回调给 unity
                UnityPlayer.UnitySendMessage("GameManager", "OnGameSDKCallBack", outPut.toString());
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jObj = new JSONObject(result);
                    // getString throws when token is absent; the catch below only prints the
                    // error, so no LoginResult reaches Unity for that attempt.
                    String token = jObj.getString("token");
                    // 登录验证
                    LoginHelper.getInstance().login(token);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static JunSdkAdapter getInstance() {
        if (instance == null) {
            instance = new JunSdkAdapter();
        }
        return instance;
    }
    /**
     * Builds the order from the game's JSON; absent fields become 0 for optInt and an empty string
     * for optString. The order id is the fixed prefix plus the current millisecond count, for
     * example 12345 gives "dfh_junssdk12345".
     */
    private void startPay(JSONObject data) {
        String orderNo = "dfh_junssdk" + System.currentTimeMillis(); // 商户生成的订单号
        int payMoney = data.optInt("price");
        String productName = data.optString("productName");
        String callbackInfo = callBackInfo;
        String roleId = data.optString("roleId");
        String roleName = data.optString("roleName");
        int roleLevel = data.optInt("roleLevel");
        String zoneId = data.optString("zoneId");
        String zoneName = data.optString("zoneName");

        // 客户端发起充值
        JunSSdkApi.getInstance().sdkPay(activity,
                new JunSPayInfo.PayBuilder().payOrderId(orderNo).payMoney(payMoney)
                        .payOrderName(productName).payExt(callbackInfo).payRoleId(roleId)
                        .payRoleName(roleName).payRoleLevel(roleLevel).payServerId(zoneId)
                        .payServerName(zoneName).payRate(10).build(),
                new JunSPayCallback() {
                    @Override
                    public void onFinish(int code, String msg) {
                        JSONObject jsonObj = new JSONObject();
                        try {
                            jsonObj.put("callBackHandle", "PayResult");
                            // Only finish code 2000 is reported as result 1; any other code gives
                            // 0.
                            jsonObj.put("result", code == 2000 ? 1 : 0);
                            jsonObj.put("callbackInfo", callbackInfo);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // 将充值结果发送给Unity
                        UnityPlayer.UnitySendMessage("GameManager", "OnGameSDKCallBack",
                                jsonObj.toString());
                    }
                });
    }
    @Override
    public void showAccountManager() {

    }

    @Override
    public void switchAccount(JSONObject data) {

    }

    @Override
    public void handleLogout(JSONObject data) {

    }

    @Override
    public String getSessionId() {
        return null;
    }

    @Override
    public void bindAccount(JSONObject data) {

    }

    @Override
    public void pushNotification(JSONObject data) {
    }

    @Override
    public void unbindAccount(JSONObject data) {

    }

    @Override
    public void setPushTag(String tag) {

    }

    @Override
    public void showFaqs(JSONObject data) {

    }

    @Override
    public void showSingleFaq(JSONObject data) {

    }
    /**
     * Runs startSdkLogin on the activity's UI thread. Before init succeeds it only shows a toast
     * and sends nothing to Unity.
     */
    @Override
    public void login(JSONObject data) {
        if (initialized) { // 如果初始化成功
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    startSdkLogin();
                }
            });
        } else {
            Toast.makeText(activity, "sdk未初始化成功，请稍后", Toast.LENGTH_LONG).show();
        }
    }
    @Override
    public void pay(JSONObject data) {
        // Before init succeeds the request is dropped with no toast and no PayResult.
        if (!initialized) return;
        // A missing key gives an empty string, which is then echoed back in PayResult.
        callBackInfo = data.optString("callBackInfo", "");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                startPay(data);
            }
        });
    }

    @Override
    public void newGame(JSONObject data) {}

    @Override
    public void giveALike(JSONObject data) {}

    @Override
    public void setLanguage(JSONObject data) {}

    @Override
    public void queryGoodsPrice(JSONObject data) {}

    /**
     * This and the other lifecycle methods forward each activity event to the SDK along with the
     * activity stored by init.
     */
    @Override
    public void onStop() {
        JunSSdkApi.getInstance().sdkOnStop(activity);
    }

    @Override
    public void onPause() {
        JunSSdkApi.getInstance().sdkOnPause(activity);
    }
    @Override
    public void onDestroy() {
        JunSSdkApi.getInstance().sdkOnDestroy(activity);
    }

    @Override
    public void onRestart() {
        JunSSdkApi.getInstance().sdkOnRestart(activity);
    }

    @Override
    public void logout() {
        // Only asks the SDK to log out; the LogoutResult message comes from the listener
        // registered in init.
        JunSSdkApi.getInstance().sdkLogout(activity);
    }

    @Override
    public void onStart() {
        JunSSdkApi.getInstance().sdkOnStart(activity);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        JunSSdkApi.getInstance().sdkOnConfigurationChanged(activity, newConfig);
    }

    @Override
    public void submitInfo(JSONObject data) {
        // 获取回调数据
        String submitType = data.optString("subEventName");
        // The payload under "data" may be a nested object or a JSON string. For
        // {"data":"{\"roleId\":\"7\"}"}, optJSONObject returns null because the value is a String,
        // so the string is parsed instead. A missing key yields an empty string, which fails to
        // parse and ends the call without reporting anything.
        JSONObject jObj = data.optJSONObject("data");
        if (jObj == null) {
            try {
                jObj = new JSONObject(data.optString("data"));
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
        }
        // Maps the game's event names to SDK submit types; any other subEventName is ignored.
        if ("RoleLogin".equals(submitType)) {
            JunSSdkApi.getInstance().sdkSubmitInfo(activity, buildSubmitInfo(jObj, "roleEnter"), createEmptyCallback());
        } else if ("CreateRole".equals(submitType)) {
            JunSSdkApi.getInstance().sdkSubmitInfo(activity, buildSubmitInfo(jObj, "roleCreate"), createEmptyCallback());
        } else if ("LevelUp".equals(submitType)) {
            JunSSdkApi.getInstance().sdkSubmitInfo(activity, buildSubmitInfo(jObj, "roleUpgrade"), createEmptyCallback());
        }
    }
    private void showToast(String msg) {
        Toast.makeText(activity,  msg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void payGoogleSuccess(JSONObject data) {
    }

    @Override
    public void payGoogleFailed(JSONObject data) {
    }

    @Override
    public void shared(JSONObject data) {
    }

    @Override
    public void translate(JSONObject data) {
    }

    @Override
    public void biEvent(JSONObject data) {
    }

    @Override
    public void conversation(JSONObject data) {
    }

    @Override
    public void getHeadImage(JSONObject data) {
    }

    @Override
    public void searchTakeOverCode(JSONObject data) {
    }

    @Override
    public void updateTakeOverCodePassword(JSONObject data) {
    }

    @Override
    public void generateTakeOverCode(JSONObject data) {
    }
    /**
     * Hands the exit decision to the SDK: the process ends only in onSuccess, and onFail leaves
     * the game running.
     */
    @Override
    public void onBackPressed() {
        JunSSdkApi.getInstance().sdkGameExit(activity, new JunSCallback() {
            @Override
            public void onSuccess(String result) {
                System.exit(1);
            }

            @Override
            public void onFail(int code, String msg) {
            }
        });
    }

    @Override
    public void payCallback(JSONObject outPutData) {
    }

    /**
     * Must run before any other method, because it sets the activity that they all use.
     */
    @Override
    public void init(Activity mActivity) {
        activity = mActivity;
        JunSSdkApi.getInstance().sdkInit(activity,appKey, new JunSCallback() {
            @Override
            public void onFail(int code, String msg) {
                // On failure initialized stays false, so later login calls show a toast and pay
                // calls are dropped until initialization succeeds.
                showToast("SDK初始化失败，重新调用SDK初始化接口！\ncode --> " + code  + "\nmsg --> " + msg);
            }

            @Override
            public void onSuccess(String result) {
                try {
                    // Set before the result is parsed, so a malformed result still counts as
                    // initialized.
                    initialized = true;//初始化成功
                    JSONObject jObj = new JSONObject(result);
                    String sdkDeviceId = jObj.getString("sdkDeviceId");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // Each logout raised by the SDK sends LogoutResult with result 1 to Unity.
        JunSSdkApi.getInstance().setLogoutCallback(new JunSLogoutCallback() {
            @Override
            public void onLogout() {
                JSONObject outPut = new JSONObject();
                try {
                    outPut.put("callBackHandle", "LogoutResult");
                    outPut.put("result", 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                UnityPlayer.UnitySendMessage("GameManager", "OnGameSDKCallBack", outPut.toString());
            }
        });
    }

    @Override
    public void onResume() {
        JunSSdkApi.getInstance().sdkOnResume(activity);
    }

    @Override
    public void getPushSdkConf(String info) {

    }

    @Override
    public void platformLogin(JSONObject data) {
    }

    @Override
    public void onNewIntent(Intent data) {
        JunSSdkApi.getInstance().sdkOnNewIntent(activity, data);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        JunSSdkApi.getInstance().sdkOnActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        JunSSdkApi.getInstance().sdkOnRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }


    /**
     * Copies zone and role fields into a submit record of the given type, using the opt defaults
     * of an empty string or 0 for absent values.
     */
    private JunSSubmitInfo buildSubmitInfo(JSONObject gameData, String enterType){
        return new JunSSubmitInfo.SubmitBuilder()
                .submitType(enterType)
                .submitServerId(gameData.optString("zoneId"))
                .submitServerName(gameData.optString("zoneName"))
                .submitRoleId(gameData.optString("roleId"))
                .submitRoleName(gameData.optString("roleName"))
                .submitRoleLevel(gameData.optInt("roleLevel")).build();
    }
}
