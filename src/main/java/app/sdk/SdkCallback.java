/*
 * Declares the contract an SDK implementation must fulfil so SdkManager can drive it. Activity
 * lifecycle and system callbacks are forwarded unchanged, and each game-side event is handed over
 * as a parsed JSON object. SdkManager calls init with the host Activity as soon as it receives the
 * implementation, before routing anything else.
 */
package app.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import org.json.JSONObject;

public interface SdkCallback {
    /*******************************************
     *     SDK生命状态管理-START
     *******************************************/
    void init(Activity activity);

    /**
     * SdkManager falls back to an empty string when no implementation is registered, so callers
     * cannot tell that case from an empty session id.
     */
    String getSessionId();

    void onPause();

    void onResume();

    void onStop();

    void onStart();

    void onRestart();

    void onDestroy();

    void onBackPressed();

    void onNewIntent(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onConfigurationChanged(Configuration newConfig);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    /*******************************************
     *     SDK生命状态管理-END
     *******************************************/

    void login(JSONObject json);

    void shared(JSONObject json);

    void switchAccount(JSONObject json);

    void showAccountManager();

    void logout();

    /**
     * Reached through SdkManager.sendJson, which passes whatever JSON object it receives here
     * without checking an event name.
     */
    void handleLogout(JSONObject json);

    void giveALike(JSONObject json);

    void newGame(JSONObject json);

    void platformLogin(JSONObject json);

    /**
     * Receives three different event names (newbieGuideFinished, BIEvent, BIEventWithRole), so
     * implementations must read eventName from the object to tell them apart.
     */
    void biEvent(JSONObject json);

    void pay(JSONObject json);

    void payCallback(JSONObject json);

    void pushNotification(JSONObject json);

    void payGoogleSuccess(JSONObject json);
    void payGoogleFailed(JSONObject json);

    void queryGoodsPrice(JSONObject json);

    void translate(JSONObject json);

    void getHeadImage(JSONObject json);

    /**
     * Unlike most methods here, this and getPushSdkConf get the raw JSON text from
     * SdkManager.dispatchEvent, not a parsed object.
     */
    void setPushTag(String strParam);

    void getPushSdkConf(String strParam);

    void showFaqs(JSONObject json);

    void setLanguage(JSONObject json);

    void conversation(JSONObject json);

    void submitInfo(JSONObject json);

    void bindAccount(JSONObject json);

    void unbindAccount(JSONObject json);

    void showSingleFaq(JSONObject json);

    /*******************************************
     * load  take over code
     *******************************************/
    void generateTakeOverCode(JSONObject params);
    void updateTakeOverCodePassword(JSONObject params);
    void searchTakeOverCode(JSONObject params);
    /*******************************************
     *      load  take over code
     *******************************************/

}
