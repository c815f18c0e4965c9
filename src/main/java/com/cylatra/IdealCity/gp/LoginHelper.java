package com.cylatra.IdealCity.gp;

import android.app.Activity;
import android.util.Log;

import app.sdk.SdkUtils;

import http.Callback;
import http.Call;
import http.FormBody;
import http.HttpClient;
import http.Request;
import http.Response;

import com.unity3d.player.UnityPlayer;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginHelper {
    public static String appSecret = "YOUR_APP_SECRET";

    private static LoginHelper instance;
    private Activity activity = null;
    private String logTag = "TDClientToServer";

    private String loginUrl = "https://sdk.example/backstage/sdk/login";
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
        HttpClient mHttpClient = new HttpClient();
        FormBody.Builder builder = new FormBody.Builder();
        builder.a("token",token);
        builder.a("sign",sign);
        FormBody requestData =  builder.a();

        // 创建一个Request
        final Request request = new Request.Builder().b(loginUrl).c(requestData).a();
        Call call = mHttpClient.a(request);
        //请求加入调度
        call.a(new Callback() {
            @Override
            public void a(Call call, IOException exception) {
                Log.d(logTag,"onFailure: ");
                sendLoginResult(0, "", "连接超时！");
            }

            @Override
            public void a(Call call, Response response) {
                try {
                    String strReturnData = response.a().y();
                    JSONObject jObj = new JSONObject(strReturnData);
                    int status = jObj.optInt("state", -1); // 1:成功 0:失败

                    if (status == 1) {
                        JSONObject jsonData;
                        Object obj = jObj.get("data");
                        if (obj instanceof String) {
                            jsonData = new JSONObject(jObj.optString("data"));
                        } else {
                            jsonData = jObj.optJSONObject("data");
                        }
                        if (jsonData != null && jsonData.optString("uid") != null) {
                            sendLoginResult(1, jsonData.optString("uid"), "");
                        } else {
                            sendLoginResult(0, "", jObj.optString("msg"));
                        }
                    } else {
                        sendLoginResult(0, "", jObj.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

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
