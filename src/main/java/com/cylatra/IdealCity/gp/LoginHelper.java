/*
 * Verifies an SDK login token against a login server and forwards the outcome to Unity as a
 * LoginResult message. login posts a form with the token and its sign to loginUrl asynchronously
 * through OkHttp. The response callback decides success or failure and calls sendLoginResult,
 * which builds the JSON and sends it to GameManager.OnGameSDKCallBack. Success needs state 1 and a
 * data object, or a JSON string holding one, that contains uid. Transport and parse failures are
 * reported with result 0.
 */
package com.cylatra.IdealCity.gp;

import android.app.Activity;
import android.util.Log;

import app.sdk.SdkUtils;

import okhttp3.Callback;
import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import com.unity3d.player.UnityPlayer;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginHelper {
    public static String appSecret = "YOUR_APP_SECRET";

    private static LoginHelper instance;
    private Activity activity = null;
    private String logTag = "TDClientToServer";

    /**
     * Read once when the singleton is built; a login.url system property overrides the default.
     */
    private String loginUrl = System.getProperty("login.url", "https://sdk.example/backstage/sdk/login");
    private LoginHelper() { }

    public static LoginHelper getInstance() {
        if (instance == null) {
            instance = new LoginHelper();
        }
        return instance;
    }

    public String getLoginUrl() {
        return loginUrl;
    }

    //用客户端返回的token做身份验证，sign=md5(token + appSecret)
    public void login(String token) {

        String sign = SdkUtils.md5(token + appSecret);
        // 创建HttpClient对象
        OkHttpClient httpClient = new OkHttpClient();
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("token",token);
        builder.add("sign",sign);
        FormBody requestData =  builder.build();

        // 创建一个Request
        final Request request = new Request.Builder().url(loginUrl).post(requestData).build();
        Call call = httpClient.newCall(request);
        //请求加入调度
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException exception) {
                Log.d(logTag,"onFailure: ");
                // Every transport failure is reported with the same fixed message, whatever
                // IOException occurred.
                sendLoginResult(0, "", "连接超时！");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // An IOException while reading the body propagates out of onResponse, and no
                    // LoginResult is sent.
                    JSONObject jObj = new JSONObject(response.body().string());
                    // A missing state becomes -1 and takes the failure branch.
                    int status = jObj.optInt("state", -1); // 1:成功 0:失败

                    if (status == 1) {
                        JSONObject jsonData;
                        // get throws when data is absent; the catch below then reports result 0
                        // with the exception message.
                        Object obj = jObj.get("data");
                        if (obj instanceof String) {
                            jsonData = new JSONObject(jObj.optString("data"));
                        } else {
                            jsonData = jObj.optJSONObject("data");
                        }
                        // The null fallback separates a missing uid from an empty one: uid ""
                        // still counts as success, with an empty accountId.
                        if (jsonData != null && jsonData.optString("uid", null) != null) {
                            sendLoginResult(1, jsonData.optString("uid"), "");
                        } else {
                            sendLoginResult(0, "", jObj.optString("msg"));
                        }
                    } else {
                        sendLoginResult(0, "", jObj.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    sendLoginResult(0, "", e.getMessage());
                }
            }
        });
    }

    /**
     * Failure paths pass an empty uid, so accountId is always present in the message.
     */
    private void sendLoginResult(int result, String uid, String errorMsg) {
        JSONObject outPut = new JSONObject();
        try {
            outPut.put("callBackHandle", "LoginResult");
            outPut.put("result", result);
            outPut.put("accountId", uid);
            outPut.put("errorMsg", errorMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 将登录结果回调回去给UNity
        UnityPlayer.UnitySendMessage("GameManager", "OnGameSDKCallBack", outPut.toString());
    }
}
