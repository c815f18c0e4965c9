package com.juns.sdk.core.api.callback;

/** Stand-in for the platform SDK's logout callback (see JunSSdkApi). */
public interface JunSLogoutCallback {
    void onLogout();
}
