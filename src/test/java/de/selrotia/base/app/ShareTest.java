/*
 * Checks that an article's share button opens a sheet titled with the article, and that confirming
 * the sheet starts a chooser around an ACTION_SEND intent with the title and plain text. The same
 * article is shared twice, once reached through the categories and once through favorites, so both
 * ways into the article pager are covered.
 */
package de.selrotia.base.app;

import static de.selrotia.base.app.AppDriver.start;
import static de.selrotia.base.app.AppDriver.tap;
import static de.selrotia.base.app.AppDriver.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import de.selrotia.base.R;
import de.selrotia.base.ui.ViewPagerV;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @Test
    public void shareButtonOpensTheSheetThatHandsTitleAndTextToOtherApps() {
        CoreActivity activity = start();
        // Two row taps lead from the start screen into one article.
        tapRow(activity, 1);
        tapRow(activity, 2);
        assertShared(activity, "Ölsorten in der Küche", "Nicht jedes Öl eignet sich für jede Speise.");

        // Starring the article makes it the only favorite, so row 0 of the favorites list opens
        // the same article.
        tap(activity, R.id.fav_btn);
        tap(activity, R.id.nav_favorites);
        tapRow(activity, 0);
        assertShared(activity, "Ölsorten in der Küche", "Nicht jedes Öl eignet sich für jede Speise.");
    }

    private static void assertShared(CoreActivity activity, String title, String firstParagraph) {
        ViewPagerV pager = activity.findViewById(R.id.article_pager);
        // The share button belongs to the selected page's view, so it is found there rather than
        // through the activity.
        pager.getSelectedView().findViewById(R.id.share_btn).performClick();
        AppDriver.frames(activity, 2);
        AlertDialog sheet = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(title, shadowOf(sheet).getMessage().toString());

        sheet.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.frames(activity, 2);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(title, send.getStringExtra(Intent.EXTRA_SUBJECT));
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // The text must start with the title, a blank line and then the first paragraph without
        // its HTML tags. The next line checks that no "<p>" is left, and the text passed as
        // message is printed when an assertion fails.
        assertTrue(text, text.startsWith(title + "\n\n" + firstParagraph));
        assertTrue(text, !text.contains("<p>"));
    }
}
