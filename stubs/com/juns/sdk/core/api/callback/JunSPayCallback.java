package com.juns.sdk.core.api.callback;

/** Stand-in for the platform SDK's pay callback (see JunSSdkApi); code 2000 means paid. */
public interface JunSPayCallback {
    void onFinish(int code, String msg);
}
