/*
 * Shows a ConfirmDialog on a plain Activity, reads its texts through the layout's view ids, then
 * clicks submit and cancel to see what the listener receives and when the dialog closes.
 */
package app.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.yxxinglin.xzid91914.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfirmDialogTest {

    @Test
    public void showsItsTextsAndReportsTheChoice() {
        // A bare Activity, so no SdkManager setup runs.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Boolean> choices = new ArrayList<>();
        // The setters return the dialog, so they chain before show; the listener appends each
        // click's boolean to choices.
        ConfirmDialog dialog = new ConfirmDialog(activity, 0, "Leave the city?",
                (d, submitted) -> choices.add(submitted))
                .setSubmitText("Leave").setCancelText("Stay").setExtraText("Unsaved work is lost");
        dialog.show();
        assertEquals("Leave the city?", text(dialog, R.id.content));
        assertEquals("Unsaved work is lost", text(dialog, R.id.extra));
        assertEquals("Stay", text(dialog, R.id.cancel));

        // Submit reports true but leaves the dialog open; cancel reports false and closes it,
        // giving [true, false].
        dialog.findViewById(R.id.submit).performClick();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(List.of(true, false), choices);
        // The views outlive dismissal, so the submit label set before show can still be read.
        assertEquals("Leave", text(dialog, R.id.submit));
    }

    private static String text(ConfirmDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
