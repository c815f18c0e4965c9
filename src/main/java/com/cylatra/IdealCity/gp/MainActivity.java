/*
 * Forwards each lifecycle callback this launcher activity overrides, plus new intents, activity
 * results, configuration changes and permission results, to SdkManager, always after the
 * superclass call. onCreate must come first: it initialises SdkManager with this activity and the
 * JunSdkAdapter instance, and everything forwarded later assumes that init has happened.
 */
package com.cylatra.IdealCity.gp;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import app.sdk.SdkManager;

/**
 * Launcher activity: creates SdkManager with the platform adapter and hands it the lifecycle.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on every creation, so a recreated activity passes its new instance to init again,
        // and init always precedes the onStart forwarding.
        SdkManager.getInstance().init(this, JunSdkAdapter.getInstance());
    }

    @Override
    protected void onStart() {
        super.onStart();
        SdkManager.getInstance().onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SdkManager.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SdkManager.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SdkManager.getInstance().onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SdkManager.getInstance().onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SdkManager.getInstance().onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SdkManager.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SdkManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Android calls this only for configuration changes the manifest declares as handled by
        // the activity; other changes recreate it through onDestroy and onCreate instead.
        SdkManager.getInstance().handleConfigChange(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SdkManager.getInstance().handlePermissionResult(requestCode, permissions, grantResults);
    }
}
