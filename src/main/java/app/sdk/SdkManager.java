/*
 * Holds one registered SdkCallback and routes the host Activity's lifecycle calls and the game's
 * JSON events to it. It also reads and writes the clipboard through the stored Activity. Nothing
 * works until init supplies both the Activity and the callback. Before that, the lifecycle
 * forwarders do nothing, while sendJson, dispatchEvent and the clipboard methods dereference the
 * missing bridge or Activity and throw a NullPointerException. dispatchEvent is the main entry: it
 * parses a JSON string, reads its eventName and picks one callback method by exact, case-sensitive
 * name.
 */
package app.sdk;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkManager {
    /**
     * Created lazily by getInstance on first use. The constructor is public too, so an instance
     * built with new is separate from this shared one.
     */
    static SdkManager instance;
    private SdkCallback bridge = null;
    private Activity activity;
    private String tag="SDKManager";
    public static SdkManager getInstance() {
        if (instance == null) {
            instance = new SdkManager();
        }
        return instance;
    }

    public SdkManager() {
        activity = null;
    }

    /**
     * Stores the Activity and callback, then immediately calls the callback's init with the same
     * Activity. A null cb throws a NullPointerException at that init call.
     */
    public void init(Activity activity, SdkCallback cb) {
        this.activity = activity;
        bridge = cb;
        bridge.init(activity);

    }

    public String getSessionId() {
        if (bridge!=null){
            return bridge.getSessionId();
        }
        return "";
    }
    public void onPause() {
        if (bridge!=null) {
            bridge.onPause();
        }
    }

    public void onResume() {
        if (bridge!=null) {
            bridge.onResume();
        }
    }

    public void onDestroy() {
        if (bridge!=null) {
            bridge.onDestroy();
        }
    }

    public void onStart() {
        if (bridge!=null) {
            bridge.onStart();
        }

    }

    public void onStop() {
        if (bridge!=null) {
            bridge.onStop();
        }
    }

    public void onRestart() {
        if (bridge!=null) {
            bridge.onRestart();
        }
    }

    /**
     * Every parsed object goes to handleLogout whatever it contains. Text that is not a JSON
     * object is only logged through printStackTrace.
     */
    public void sendJson(String content) {
        try {
            JSONObject json = new JSONObject(content);
            bridge.handleLogout(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts the text on the system clipboard as plain text with no label, replacing the current
     * primary clip.
     */
    public void copyToClipboard(String content) {
        ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText(null, content);
        clipboardManager.setPrimaryClip(clipData);
    }

    /**
     * Example: {"eventName":"Pay","price":1} reaches bridge.pay with the whole object, eventName
     * included. A missing eventName or malformed text raises JSONException, which is caught and
     * printed. Any name not listed below is ignored without a message.
     */
    public void dispatchEvent(String jsonData) {
        try {
            JSONObject json = new JSONObject(jsonData);

            String eventName = json.getString("eventName");

            if (eventName.equals("Binding")) {
                bridge.bindAccount(json);
            } else if (eventName.equals("Unbind")) {
                bridge.unbindAccount(json);
            } else if (eventName.equals("Pay")) {
                bridge.pay(json);
            }else if (eventName.equals("PayGoogleFailed")) {
                bridge.payGoogleFailed(json);
            }
            else if (eventName.equals("PayGoogleSuccess")) {
                bridge.payGoogleSuccess(json);
            }
            else if (eventName.equals("ShowFAQS")) {
                bridge.showFaqs(json);
            } else if (eventName.equals("ShowSingleFAQ")) {
                bridge.showSingleFaq(json);
            } else if (eventName.equals("Conversation")) {
                bridge.conversation(json);
            } else if (eventName.equals("SwitchAccount")) {
                bridge.switchAccount(json);
            } else if (eventName.equals("QueryGoodsPrice")) {
                bridge.queryGoodsPrice(json);
            } else if (eventName.equals("Shared")) {
                bridge.shared(json);
            }
             else if (eventName.equals("GetPushInfo") || eventName.equals("SetTags")) {
            }   else if (eventName.equals("SubmitInfo")) {
                    bridge.submitInfo(json);
            } else if (eventName.equals("GiveALike")) {
                bridge.giveALike(json);
            } else if (eventName.equals("Login")) {
                bridge.login(json);
            } else if (eventName.equals("Logout")) {
                bridge.logout();
            } else if (eventName.equals("Switch")) {
                bridge.switchAccount(json);
            } else if (eventName.equals("SetPushTag")) {
                bridge.setPushTag(jsonData);
            } else if (eventName.equals("GetPushSdkConf")) {
                bridge.getPushSdkConf(jsonData);
            } else if (eventName.equals("OnBackPressed")) {
                bridge.onBackPressed();
            } else if (eventName.equals("GetHeadImage")) {
                bridge.getHeadImage(json);
            } else if (eventName.equals("SetLanguage")) {
                bridge.setLanguage(json);
            } else if (eventName.equals("CopyToBoard")) {
                copyToClipboard(json.optString("param"));
            } else if (eventName.equals("GenerateTakeOverCode")) {
                bridge.generateTakeOverCode(json);
            } else if (eventName.equals("UpdateTakeOverCodePassWord")) {
                bridge.updateTakeOverCodePassword(json);
            } else if (eventName.equals("SearchTakeOverCode")) {
                bridge.searchTakeOverCode(json);
            } else if (eventName.equals("showAccountManager")) {
                bridge.showAccountManager();
            } else if(eventName.equals("newbieGuideFinished")
                    || eventName.equals("BIEvent")
                    || eventName.equals("BIEventWithRole")) {
                bridge.biEvent(json);
            } else if (eventName.equals("NewGame")) {
                bridge.newGame(json);
            } else if (eventName.equals("PlatformLogin")) {
                bridge.platformLogin(json);
            }else if(eventName.equals("translate")){
                bridge.translate(json);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void onNewIntent(Intent data){
        if (bridge!=null){
            bridge.onNewIntent(data);
        }
    }
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        if (bridge!=null){
            bridge.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Forwarders for configuration and permission results. Like the other lifecycle methods, they
     * do nothing when no callback is registered.
     */
    public void handleConfigChange(Configuration newConfig){
        if (bridge!=null){
            bridge.onConfigurationChanged(newConfig);
        }
    }

    public void handlePermissionResult(int requestCode, String[] permissions, int[] grantResults){
        if (bridge!=null){
            bridge.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Returns the text of the first clip item, or an empty string when the clipboard is empty or
     * holds no text.
     */
    public String readClipboard() {
        ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboardManager.getPrimaryClip();
        if (clip != null && clip.getItemCount() > 0) {
            // non-text clips (e.g. a URI) have no text
            CharSequence text = clip.getItemAt(0).getText();
            if (text != null) {
                return text.toString();
            }
        }
        return "";
    }
}
