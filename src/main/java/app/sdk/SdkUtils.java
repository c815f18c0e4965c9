/*
 * Static helpers for the SDK layer. They include two blocking prompts that can terminate the
 * process and a bridge that sends strings into the Unity scene. They also cover small device
 * queries: connectivity, free storage, the Android id and a one-time first-launch flag. Results
 * come back as plain values or strings. Only isFirstOpen keeps state, which it stores in
 * SharedPreferences.
 */
package app.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;

import com.unity3d.player.UnityPlayer;
import com.yxxinglin.xzid91914.R;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;

public class SdkUtils {


    /**
     * The positive button carries the cancel label and only closes the dialog. The negative quit
     * button finishes the Activity and then ends the whole process with System.exit(0).
     */
    public static void showExitDialog(final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(getString2(activity, R.string.DH_TITLE_EXIT_GAME));
        builder.setPositiveButton(getString2(activity, R.string.DH_CANCEL),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        builder.setNegativeButton(getString2(activity, R.string.DH_QUIT),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                        System.exit(0);
                    }
                });
        builder.show();
    }


    /**
     * Addresses the string to the method OnGameSDKCallBack on the Unity object named GameManager,
     * passing the content unchanged.
     */
    public static void sendToUnity(String content) {
        UnityPlayer.UnitySendMessage("GameManager", "OnGameSDKCallBack", content);
    }

    /**
     * 判断当前网络是否已连接
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // No active network yields false rather than an exception.
        return ni != null && ni.getState() == NetworkInfo.State.CONNECTED;
    }

    /**
     * 方法描述：判断是否首次打开，首次调用后即记录为已打开
     */
    public static boolean isFirstOpen(Activity context) {
        // A null Activity reports false without touching the stored flag.
        if (context == null) {
            return false;
        }
        SharedPreferences sp = context.getSharedPreferences("firstOpenFile",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit;
        // The flag defaults to true when absent. commit writes false synchronously, so only the
        // first call returns true until the app data is cleared.
        if (sp.getBoolean("firstOpen", true)) {
            edit = sp.edit();
            edit.putBoolean("firstOpen", false);
            edit.commit();
            return true;
        }
        return false;
    }

    /**
     * 显示网络配置dialog
     */
    public static void showNetworkConfigDialog(final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(getString2(activity,
                R.string.DH_TITLE_NETWORK_CONFIG));
        builder.setPositiveButton(getString2(activity, R.string.DH_SETTING),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_SETTINGS);
                        // Opens the system Settings screen with request code 0. The quit button
                        // below exits the process just as in showExitDialog.
                        activity.startActivityForResult(intent, 0);
                    }
                });
        builder.setNegativeButton(getString2(activity, R.string.DH_QUIT),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                        System.exit(0);
                    }
                });
        builder.show();
    }

    /**
     * 方法描述：获取手机唯一标识符
     */
    public static String getAndroidId(Activity activity) {
        return Settings.System.getString(
                activity.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getString2(Context context, int resId) {
        return context.getResources().getString(resId);
    }

    /**
     * 方法描述：md5加密字符串
     */
    public static String md5(String string) {
        byte[] hash;
        try {
            hash = MessageDigest.getInstance("MD5").digest(
                    string.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("NoSuchAlgorithmException", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("UnsupportedEncodingException", e);
        }
        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            // b & 0xFF turns the signed byte into 0..255, so -1 becomes 255 and prints ff. Values
            // under 0x10 get a leading zero, so 0x0A prints 0a and the digest is always 32 hex
            // characters.
            if ((b & 0xFF) < 0x10)
                hex.append("0");
            hex.append(Integer.toHexString(b & 0xFF));
        }
        return hex.toString();
    }

    /**
     * get mobile leave capacity
     */
    public static String getAvailableStorage() {

        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();//get block size
        long availableBlocks = stat.getFreeBlocks();//get number of free block
        // Bytes free on the data partition as a decimal string. For example, 1000 free blocks of
        // 4096 bytes gives "4096000".
        return String.valueOf(availableBlocks * blockSize);
    }

    public static int toUnixTimestamp(Date date) {
        if (date == null) {
            return 0;
        }

        // Milliseconds are cut to whole seconds, so 1500 ms gives 1. A seconds value outside the
        // int range makes Integer.valueOf throw NumberFormatException.
        return Integer.valueOf(String.valueOf(date.getTime() / 1000));
    }

    /**
     * Both this and getAppChannel ignore the context and return an empty string.
     */
    public static String getPlatformName(Context context) {
        return "";
    }

    public static String getAppChannel(Context context) {
        return "";
    }
}
