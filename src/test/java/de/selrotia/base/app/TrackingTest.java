/*
 * Checks the page views the app reports, read back from the log where FirebaseAnalytics writes
 * each screen name under its tag. The first test walks through the screens and compares the
 * tracked paths in order. The second calls Application.trackPageView directly to pin its prefix,
 * repeat, length and tracking-off rules. The third drives the privacy WebView's client, whose
 * injected script and custom links switch tracking, and checks that the switch is kept by a newly
 * created Application.
 */
package de.selrotia.base.app;

import static de.selrotia.base.app.AppDriver.frames;
import static de.selrotia.base.app.AppDriver.start;
import static de.selrotia.base.app.AppDriver.swipe;
import static de.selrotia.base.app.AppDriver.tap;
import static de.selrotia.base.app.AppDriver.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import de.selrotia.base.R;
import de.selrotia.base.ui.WebView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TrackingTest {

    @Test
    public void screensSendTheirPathsToAnalytics() {
        // The log is cleared first, so the list holds only what this walk tracks.
        ShadowLog.clear();
        CoreActivity activity = start();
        tapRow(activity, 0);
        tapRow(activity, 1);
        swipe(activity, activity.findViewById(R.id.article_pager), 300, 100);
        tap(activity, R.id.nav_search);
        tap(activity, R.id.nav_favorites);
        tap(activity, R.id.nav_random);
        tap(activity, R.id.nav_info);
        tap(activity, R.id.important_note);
        activity.onBackPressed();
        tap(activity, R.id.imprint);
        activity.onBackPressed();
        tap(activity, R.id.privacy);

        List<String> screens = tracked();
        // An article path joins the category and the title, with spaces turned into underscores:
        // Ärger vor dem Einschlafen becomes Ärger_vor_dem_Einschlafen. The swipe records the next
        // article in turn.
        assertEquals(Arrays.asList("/AndroidApp/Topics", "/AndroidApp/Topics/Schlaf",
                "/AndroidApp/Topics/Schlaf/Abendroutine", "/AndroidApp/Topics/Schlaf/Ärger_vor_dem_Einschlafen",
                "/AndroidApp/Search", "/AndroidApp/Favorites", "/AndroidApp/Random"), screens.subList(0, 7));
        // The random article is chosen by a shuffle, so only the path prefix is fixed.
        assertTrue(screens.get(7).startsWith("/AndroidApp/Random/"));
        // Info is tracked again each time back returns to it.
        assertEquals(Arrays.asList("/AndroidApp/Info", "/AndroidApp/Info/Important_Hint", "/AndroidApp/Info",
                "/AndroidApp/Info/Impressum", "/AndroidApp/Info", "/AndroidApp/Info/Datenschutz"), screens.subList(8, screens.size()));
    }

    @Test
    public void trackPageViewAddsThePrefixSkipsRepeatsLongPathsAndTrackingOff() {
        CoreActivity activity = start();
        Context app = RuntimeEnvironment.getApplication();
        // The log is cleared after start, so the views tracked while starting do not count.
        ShadowLog.clear();

        Application.trackPageView(activity, "Page");
        Application.trackPageView(activity, "/Page");
        // With the 11-character prefix /AndroidApp added, the x path is 256 characters long and is
        // dropped. The y path is 255 characters and is kept, so 255 is the longest path that is
        // logged.
        Application.trackPageView(activity, "/" + "x".repeat(244));
        Application.trackPageView(activity, "/" + "y".repeat(243));
        // Neither /NoActivity call appears in the log: one passes the application context, and the
        // second, with the same path, logs nothing either.
        Application.trackPageView(app, "/NoActivity");
        Application.trackPageView(activity, "/NoActivity");
        // While tracking is off, /Off and /Page log nothing; after it is switched back on, /Page
        // is logged again.
        Application.setTrackingEnabled(activity, false);
        Application.trackPageView(activity, "/Off");
        Application.trackPageView(activity, "/Page");
        Application.setTrackingEnabled(activity, true);
        Application.trackPageView(activity, "/Page");

        assertEquals(Arrays.asList("/AndroidApp/Page", "/AndroidApp/" + "y".repeat(243), "/AndroidApp/Page"), tracked());
    }

    @Test
    public void privacyPageGetsTheSliderAndItsLinksSwitchTrackingLastingToTheNextStart() throws Exception {
        CoreActivity activity = start();
        tap(activity, R.id.nav_info);
        tap(activity, R.id.privacy);
        WebView webView = activity.findViewById(R.id.webview);
        // The WebViewClient is taken from the shadow so that its callbacks can be called directly,
        // without a real page load.
        WebViewClient client = shadowOf(webView).getWebViewClient();

        // On the privacy URL the client loads a javascript: URL, which the shadow records. The
        // script inserts a checkbox whose link carries the opposite status, 0 while tracking is
        // on, and ends by calling setTrackingStatus with the current status.
        client.onPageFinished(webView, activity.getString(R.string.url_privacy));
        String script = shadowOf(webView).getLastLoadedUrl();
        assertTrue(script.startsWith("javascript:"));
        assertTrue(script.contains("id=\"trackingCheckbox\""));
        assertTrue(script.contains("pit://setTrackingStatus/0"));
        assertTrue(script.endsWith("setTrackingStatus(1);}catch(e){}})();"));

        assertTrue(client.shouldOverrideUrlLoading(webView, "pit://setTrackingStatus/0"));
        assertFalse(Application.isTrackingEnabled(activity));
        client.onPageFinished(webView, activity.getString(R.string.url_privacy));
        assertTrue(shadowOf(webView).getLastLoadedUrl().endsWith("setTrackingStatus(0);}catch(e){}})();"));
        assertFalse(restartedApplication().isTrackingEnabled());

        frames(activity, 30);
        assertTrue(client.shouldOverrideUrlLoading(webView, "pit://setTrackingStatus/1"));
        assertTrue(Application.isTrackingEnabled(activity));
        assertTrue(restartedApplication().isTrackingEnabled());

        // Other URLs are also consumed and handed to an ACTION_VIEW intent, so they open outside
        // the WebView.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://www.example.com/other"));
        Intent out = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals(Uri.parse("https://www.example.com/other"), out.getData());
    }

    /**
     * A second Application of the same app, as the next process start makes it.
     */
    private static Application restartedApplication() throws Exception {
        // attachBaseContext is protected in ContextWrapper, so reflection gives the new
        // Application the running one's base context, and with it the same preferences; onCreate
        // then reads the stored tracking setting.
        Application next = new Application();
        Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
        attach.setAccessible(true);
        attach.invoke(next, RuntimeEnvironment.getApplication().getBaseContext());
        next.onCreate();
        return next;
    }

    private static List<String> tracked() {
        List<String> screens = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            // Each message reads "screen_view " followed by the name, and that prefix is cut off.
            screens.add(item.msg.substring("screen_view ".length()));
        }
        return screens;
    }
}
