/*
 * Robolectric tests that send game events through SdkManager after MainActivity has started it,
 * and read the results from two log tags: the SDK's calls under JunSSdk and the messages to the
 * game under Unity, each a JSON after a fixed prefix. Login tests share one port chosen per class,
 * behind which a test may start a LoginServer with a given secret, a plain HttpServer, or nothing.
 * Each test builds its own activity, so init and its log lines come first.
 */
package com.cylatra.IdealCity.gp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import app.sdk.SdkManager;

import com.juns.sdk.core.api.JunSSdkApi;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.stream.Collectors;

import login.LoginServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** The game's events and the activity's lifecycle, through MainActivity as the program joins them. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {
    /**
     * Found by binding a ServerSocket to port 0 and closing it at once, so the port is free when a
     * test later binds it.
     */
    private static int port;
    private ActivityController<MainActivity> controller;
    private final SdkManager sdk = SdkManager.getInstance();

    @BeforeClass
    public static void pointLoginAtThisMachine() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        System.setProperty("login.url", "http://127.0.0.1:" + port + LoginServer.PATH);
    }

    @Before
    public void start() {
        // setup runs create, start and resume, so SdkManager.init precedes every test body.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
    }

    private static String sdkLog() {
        // Messages are joined with \n so sequences can be checked with startsWith and endsWith.
        return ShadowLog.getLogsForTag("JunSSdk").stream().map(item -> item.msg)
                .collect(Collectors.joining("\n"));
    }

    /** The last message that reached the game, waiting for one up to five seconds. */
    private static JSONObject game() throws Exception {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Unity");
        // Waits only while no message exists at all; once one does, the last is returned, so two
        // calls in a row read the same message.
        for (int i = 0; i < 50 && logs.isEmpty(); i++) {
            Thread.sleep(100);
            logs = ShadowLog.getLogsForTag("Unity");
        }
        String msg = logs.get(logs.size() - 1).msg;
        assertTrue(msg, msg.startsWith("GameManager.OnGameSDKCallBack "));
        // The JSON starts after the first space, right after the prefix asserted above.
        return new JSONObject(msg.substring(msg.indexOf(' ') + 1));
    }

    private JSONObject login(String secret) throws Exception {
        // A null secret starts no server, leaving the port unanswered.
        LoginServer server = secret == null ? null : new LoginServer(port, secret);
        try {
            sdk.dispatchEvent("{\"eventName\":\"Login\"}");
            JSONObject result = game();
            assertEquals("LoginResult", result.getString("callBackHandle"));
            return result;
        } finally {
            // Stopped in finally so the port is free for the next test even when an assertion
            // fails.
            if (server != null) server.stop();
        }
    }

    @Test
    public void startInitsTheSdkAndRegistersLogout() {
        // Init must be logged before the logout callback is registered, and both before anything
        // else.
        assertTrue(sdkLog().startsWith("sdkInit appKey=YOUR_APP_KEY\nsetLogoutCallback"));
    }

    @Test
    public void lifecycleReachesTheSdk() {
        controller.pause().stop().destroy();
        // The three lifecycle steps must be the last SDK calls, in this order.
        assertTrue(sdkLog().endsWith("sdkOnPause\nsdkOnStop\nsdkOnDestroy"));
    }

    @Test
    public void loginGivesTheUidTheServerDerivedFromTheSdkToken() throws Exception {
        JSONObject result = login(LoginHelper.appSecret);
        // (?s) lets .* span lines, so the token is taken from the sdkLogin line wherever it sits
        // in the log.
        String token = sdkLog().replaceAll("(?s).*sdkLogin token=(\\S+).*", "$1");
        assertEquals(1, result.getInt("result"));
        // The accountId must equal the uid LoginServer derives from the token the SDK logged.
        assertEquals(LoginServer.uidFor(token), result.getString("accountId"));
    }

    @Test
    public void loginRefusedByTheServerGivesItsMessage() throws Exception {
        // A server holding a secret different from LoginHelper.appSecret refuses, and its message
        // reaches the game.
        JSONObject result = login("another secret");
        assertEquals(0, result.getInt("result"));
        assertEquals("bad sign", result.getString("errorMsg"));
    }

    @Test
    public void loginWithoutAServerTimesOut() throws Exception {
        JSONObject result = login(null);
        assertEquals(0, result.getInt("result"));
        assertEquals("连接超时！", result.getString("errorMsg"));
    }

    @Test
    public void loginAnswerThatIsNotJsonFails() throws Exception {
        // With no context on the login path, the server answers 404 with an HTML body.
        HttpServer other = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        other.start();
        try {
            // Only result 0 is asserted, since an HTML body has no errorMsg to compare.
            sdk.dispatchEvent("{\"eventName\":\"Login\"}");
            JSONObject result = game();
            assertEquals("LoginResult", result.getString("callBackHandle"));
            assertEquals(0, result.getInt("result"));
        } finally {
            other.stop(0);
        }
    }

    @Test
    public void payAnswersWithTheEventsCallbackInfo() throws Exception {
        String pay = "{\"eventName\":\"Pay\",\"price\":600,\"callBackInfo\":\"order-42\",\"roleId\":\"r1\"}";
        sdk.dispatchEvent(pay);
        // The event's callBackInfo goes to the SDK as ext, with an empty name.
        assertTrue(sdkLog().contains("money=600 name= ext=order-42 role=r1/"));
        assertEquals(0, game().getInt("result"));
        // The answer spells the key callbackInfo, unlike callBackInfo in the event.
        assertEquals("order-42", game().getString("callbackInfo"));
        // Makes the next payment succeed; reset in finally so later tests start unpaid.
        JunSSdkApi.getInstance().setPaid(true);
        try {
            sdk.dispatchEvent(pay);
            assertEquals(1, game().getInt("result"));
        } finally {
            JunSSdkApi.getInstance().setPaid(false);
        }
    }

    @Test
    public void submitInfoMapsEachTypeWithObjectOrStringDataAndSkipsNoData() {
        String data = "{\"zoneId\":\"3\",\"zoneName\":\"East\",\"roleId\":\"r1\",\"roleName\":\"Mayor\",\"roleLevel\":\"12\"}";
        sdk.dispatchEvent("{\"eventName\":\"SubmitInfo\",\"subEventName\":\"RoleLogin\",\"data\":" + data + "}");
        sdk.dispatchEvent("{\"eventName\":\"SubmitInfo\",\"subEventName\":\"CreateRole\",\"data\":" + JSONObject.quote(data) + "}");
        sdk.dispatchEvent("{\"eventName\":\"SubmitInfo\",\"subEventName\":\"LevelUp\",\"data\":" + data + "}");
        sdk.dispatchEvent("{\"eventName\":\"SubmitInfo\",\"subEventName\":\"RoleLogin\"}");
        sdk.dispatchEvent("{\"eventName\":\"SubmitInfo\",\"subEventName\":\"Other\",\"data\":" + data + "}");
        String role = " zone=3/East role=r1/Mayor level=12";
        // RoleLogin, CreateRole and LevelUp map to roleEnter, roleCreate and roleUpgrade, with
        // data as an object or a quoted JSON string; the event with no data and the unknown
        // subEventName log nothing, so these three lines end the log.
        assertTrue(sdkLog().endsWith("sdkSubmitInfo type=roleEnter" + role + "\nsdkSubmitInfo type=roleCreate"
                + role + "\nsdkSubmitInfo type=roleUpgrade" + role));
    }

    @Test
    public void logoutAnswersLogoutResult() throws Exception {
        sdk.dispatchEvent("{\"eventName\":\"Logout\"}");
        assertEquals("LogoutResult", game().getString("callBackHandle"));
        assertEquals(1, game().getInt("result"));
    }

    @Test
    public void backPressedAsksTheSdkToConfirmTheExit() {
        sdk.dispatchEvent("{\"eventName\":\"OnBackPressed\"}");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The negative button closes the dialog once the main looper has run the posted work.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void otherEventsAndMalformedJsonChangeNothing() {
        int logs = ShadowLog.getLogs().size();
        for (String name : new String[] {"Binding", "Unbind", "PayGoogleFailed", "PayGoogleSuccess",
                "ShowFAQS", "ShowSingleFAQ", "Conversation", "SwitchAccount", "QueryGoodsPrice", "Shared",
                "GetPushInfo", "GiveALike", "Switch", "SetPushTag", "GetPushSdkConf", "GetHeadImage",
                "SetLanguage", "GenerateTakeOverCode", "UpdateTakeOverCodePassWord", "SearchTakeOverCode",
                "showAccountManager", "BIEvent", "NewGame", "PlatformLogin", "translate", "Unknown"}) {
            sdk.dispatchEvent("{\"eventName\":\"" + name + "\"}");
        }
        sdk.dispatchEvent("{\"eventName\":");
        sdk.dispatchEvent("{\"param\":\"no name\"}");
        sdk.sendJson("{\"a\":1}");
        sdk.sendJson("not json");
        // None of these events, malformed inputs or sendJson calls may set a session id or add any
        // log line.
        assertNull(sdk.getSessionId());
        assertEquals(logs, ShadowLog.getLogs().size());
    }

    @Test
    public void copyToBoardFillsTheClipboard() {
        // The clipboard reads as an empty string before anything is copied.
        assertEquals("", sdk.readClipboard());
        sdk.dispatchEvent("{\"eventName\":\"CopyToBoard\",\"param\":\"invite-7F3A\"}");
        assertEquals("invite-7F3A", sdk.readClipboard());
    }
}
