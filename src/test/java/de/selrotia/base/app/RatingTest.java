/*
 * Tests the rate-the-app dialog, whose appearance depends on the start count kept in the
 * "settings" preferences under property_app_start. With no count stored nothing is shown; with 2
 * or 3 written before the start the dialog appears. Yes opens the store link, and the dialog is
 * not shown again on the next start. No only closes it.
 */
package de.selrotia.base.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import de.selrotia.base.R;

@RunWith(RobolectricTestRunner.class)
public class RatingTest {

    @Test
    public void fromTheMinimumStartTheDialogShowsOnceAndYesOpensTheStore() {
        // The test name calls 2 the minimum start count at which the dialog shows.
        setAppStarts(2);
        CoreActivity activity = AppDriver.start();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(shadowOf(dialog).getMessage().toString().contains("Selrotia Ratgeber"));

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.frames(activity, 2);
        assertFalse(dialog.isShowing());
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse(activity.getString(R.string.play_store_link)), store.getData());

        // After yes, a further start adds no dialog: the shown-dialog list still holds only the
        // first one.
        AppDriver.start();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void belowTheMinimumNoDialogAndNoJustClosesIt() {
        // No count is stored, so the start stays below the minimum.
        CoreActivity activity = AppDriver.start();
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());

        setAppStarts(3);
        activity = AppDriver.start();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppDriver.frames(activity, 2);
        assertFalse(dialog.isShowing());
        // No intent was queued, so the negative button opens nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private static void setAppStarts(int starts) {
        // commit writes synchronously, so the count is stored before the activity started next
        // reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE)
                .edit().putInt("property_app_start", starts).commit();
    }
}
