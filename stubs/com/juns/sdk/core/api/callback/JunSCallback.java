package com.juns.sdk.core.api.callback;

/** Stand-in for the platform SDK's result callback (see JunSSdkApi). */
public interface JunSCallback {
    void onSuccess(String result);

    void onFail(int code, String msg);
}
