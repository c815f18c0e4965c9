/*
 * Robolectric tests of SdkUtils helpers, each run against a MainActivity taken through create,
 * start and resume. The dialog tests click a button and then idle the main looper, so the work the
 * click posts has run before the assertions. The other tests shape what a helper sees through
 * Robolectric shadows or the settings provider and check the value it returns.
 */
package app.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;

import com.cylatra.IdealCity.gp.MainActivity;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class SdkUtilsTest {
    /**
     * JUnit makes a new instance per test, so each test gets a fresh activity, and SdkManager.init
     * has already run before the test body.
     */
    private final Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    @Test
    public void exitDialogShowsItsStringsAndCancelOnlyCloses() {
        SdkUtils.showExitDialog(activity);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要退出游戏吗？", shadowOf(dialog).getMessage());
        assertEquals("退出", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
        // The positive button is the one that only closes: after its click the dialog is gone and
        // the activity is not finishing.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the tasks the click queued on the main looper, so the dismissal is visible to the
        // assertions below.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("取消", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void networkDialogOpensTheSettingsForAResult() {
        SdkUtils.showNetworkConfigDialog(activity);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("网络未连接，请检查网络设置", shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_SETTINGS, started.intent.getAction());
        // The settings screen is started for a result with request code 0, so the answer comes
        // back through onActivityResult.
        assertEquals(0, started.requestCode);
    }

    @Test
    public void networkCheckFollowsTheActiveNetwork() {
        // Robolectric starts with a connected active network; clearing it to null must make the
        // check false.
        assertTrue(SdkUtils.isNetworkConnected(activity));
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(SdkUtils.isNetworkConnected(activity));
    }

    @Test
    public void firstOpenIsTrueOnce() {
        assertTrue(SdkUtils.isFirstOpen(activity));
        // The second call on the same context is false, and a null context answers false instead
        // of throwing.
        assertFalse(SdkUtils.isFirstOpen(activity));
        assertFalse(SdkUtils.isFirstOpen(null));
    }

    @Test
    public void md5KeepsLeadingZeros() {
        // This digest begins with a zero nibble, so formatting that dropped leading zeros would
        // give 31 characters instead of 32.
        assertEquals("0cc175b9c0f1b6a831c399e269772661", SdkUtils.md5("a"));
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", SdkUtils.md5(""));
    }

    @Test
    public void unixTimestampIsWholeSeconds() {
        // 1500000000123 ms truncates to 1500000000 s, and null gives 0.
        assertEquals(1500000000, SdkUtils.toUnixTimestamp(new Date(1500000000123L)));
        assertEquals(0, SdkUtils.toUnixTimestamp(null));
    }

    @Test
    public void availableStorageCountsTheDataFoldersFreeBlocks() {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 5000, 1000, 800);
        // 1000 free blocks times ShadowStatFs's 4096-byte block size gives 4096000; the 800
        // available blocks would give 3276800, so the result follows the free count.
        assertEquals("4096000", SdkUtils.getAvailableStorage());
    }

    @Test
    public void androidIdIsTheDevicesId() {
        // A device moves android_id from System to Secure; Robolectric keeps it where it is put.
        Settings.System.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        assertEquals("a1b2c3", SdkUtils.getAndroidId(activity));
    }
}
