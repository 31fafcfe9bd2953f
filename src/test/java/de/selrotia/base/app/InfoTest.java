/*
 * Drives the info screen through the shared AppDriver helpers under Robolectric. A bottom-nav tap
 * opens the screen, and each of its entries pushes a subpage whose header, text or loaded WebView
 * URL is checked. A back press returns to the info screen before the next entry is tapped. The
 * second test checks the intents that the screen's actions start, read one by one from the shadow
 * activity's queue of started activities.
 */
package de.selrotia.base.app;

import static de.selrotia.base.app.AppDriver.header;
import static de.selrotia.base.app.AppDriver.start;
import static de.selrotia.base.app.AppDriver.tap;
import static de.selrotia.base.app.AppDriver.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.selrotia.base.R;

@RunWith(RobolectricTestRunner.class)
public class InfoTest {

    @Test
    public void infoShowsTheAppNameAndOpensHintImprintAndPrivacy() throws Exception {
        CoreActivity activity = start();
        tap(activity, R.id.nav_info);
        View root = activity.getWindow().getDecorView();
        assertEquals("Information", header(activity));
        assertTrue(text(root, R.id.info_text).startsWith("Selrotia Ratgeber bietet"));

        tap(activity, R.id.important_note);
        assertEquals("Wichtiger Hinweis", header(activity));
        WebView hint = activity.findViewById(R.id.webview);
        // Robolectric's WebView shadow only records the URL and renders nothing, so the next line
        // reads the asset separately to check that the file exists and holds the heading.
        assertEquals("file:///android_asset/policy.html", shadowOf(hint).getLastLoadedUrl());
        assertTrue(de.selrotia.base.io.StreamUtil.getContent(activity.getAssets().open("policy.html")).contains("Wichtiger Hinweis"));

        // Popping the hint page shows the info screen again, with its imprint entry, before the
        // next tap.
        activity.onBackPressed();
        tap(activity, R.id.imprint);
        assertEquals("Impressum", header(activity));
        assertTrue(text(root, R.id.imprint_text).startsWith("Anbieter dieser App"));

        activity.onBackPressed();
        tap(activity, R.id.privacy);
        assertEquals("Datenschutz", header(activity));
        // The WebView is looked up anew because the privacy page shows its own WebView under the
        // same id.
        WebView privacy = activity.findViewById(R.id.webview);
        // The privacy page must use the app's own WebView subclass, not the platform class.
        assertTrue(privacy instanceof de.selrotia.base.ui.WebView);
        // Unlike the hint, which comes from an asset, the privacy page loads the URL held in a
        // string resource.
        assertEquals(activity.getString(R.string.url_privacy), shadowOf(privacy).getLastLoadedUrl());
    }

    @Test
    public void infoActionsOpenTheStoreAMailAppAndTheMoreAppsLink() {
        CoreActivity activity = start();
        tap(activity, R.id.nav_info);

        tap(activity, R.id.rate_app);
        // getNextStartedActivity removes the intent it returns, so each later check sees only what
        // the following tap started.
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(Uri.parse(activity.getString(R.string.play_store_link)), rate.getData());

        // without a mail app nothing starts
        tap(activity, R.id.contact);
        // No resolver is registered yet, so the package manager knows no app for mailto and the
        // tap must start nothing.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new ActivityInfo();
        mailApp.activityInfo.packageName = "mail.app";
        mailApp.activityInfo.name = "mail.app.Compose";
        // Registering one ResolveInfo for a SENDTO mailto intent makes the shadow package manager
        // report a single mail app, so the same tap now starts an activity.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), mailApp);
        tap(activity, R.id.contact);
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The recipient is passed as a String array, the form that EXTRA_EMAIL takes.
        assertArrayEquals(new String[]{"support@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // The subject joins the app name with the version name in parentheses.
        assertEquals("Selrotia Ratgeber Android App (1.0)", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        tap(activity, R.id.more_apps);
        Intent more = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse(activity.getString(R.string.more_apps_link)), more.getData());
    }
}
