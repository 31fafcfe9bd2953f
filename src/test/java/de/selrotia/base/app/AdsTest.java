/*
 * Robolectric tests of the ad slots. The first walks the app before and after the minimum start
 * count is reached and checks that the categories list, a category list, the article pager and the
 * info screen show the banner label only afterwards. The second calls AdPrison.getAdView directly
 * and checks each condition under which it returns null.
 */
package de.selrotia.base.app;

import static de.selrotia.base.app.AppDriver.start;
import static de.selrotia.base.app.AppDriver.tap;
import static de.selrotia.base.app.AppDriver.tapRow;
import static de.selrotia.base.app.AppDriver.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import de.selrotia.base.R;
import de.selrotia.base.ads.AdPrison;
import de.selrotia.base.ads.AditionPrisoner;
import de.selrotia.base.ui.ViewPagerV;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Test
    public void bannerShowsInEveryAdSlotFromTheMinimumAppStartOnly() {
        CoreActivity activity = start();
        ListView list = activity.findViewById(R.id.listview);
        // Row 4 is the ad row after the four categories; while the start count is below the
        // minimum, no banner is added to it.
        assertEquals(0, ((ViewGroup) list.getChildAt(4)).getChildCount());
        tapRow(activity, 0);
        tapRow(activity, 1);
        ViewPagerV pager = activity.findViewById(R.id.article_pager);
        // The article page hides its ad slot when it was given no banner.
        assertEquals(View.GONE, pager.getSelectedView().findViewById(R.id.ad_container).getVisibility());

        // the second start of the app reaches min_app_start_banner_ad
        AdPrison.onApplicationContext(RuntimeEnvironment.getApplication());
        // A fresh activity is needed because screens ask AdPrison for their ad only in onStart.
        activity = start();
        list = activity.findViewById(R.id.listview);
        assertEquals(Collections.singletonList("Anzeige"), texts(list.getChildAt(4)));

        tapRow(activity, 0);
        list = activity.findViewById(R.id.listview);
        // Position 8 is the ad row of a category list: the header, seven articles, then the ad.
        list.setSelection(8);
        AppDriver.frames(activity, 1);
        // Subtracting the first visible position is needed because ListView has child views only
        // for the rows on screen.
        assertEquals(Collections.singletonList("Anzeige"), texts(list.getChildAt(8 - list.getFirstVisiblePosition())));

        tapRow(activity, 1);
        pager = activity.findViewById(R.id.article_pager);
        View slot = pager.getSelectedView().findViewById(R.id.ad_container);
        assertEquals(View.VISIBLE, slot.getVisibility());
        assertEquals(Collections.singletonList("Anzeige"), texts(slot));
        // Swiping to the next article checks that the newly selected page gets its own banner too.
        AppDriver.swipe(activity, pager, 300, 100);
        assertEquals(Collections.singletonList("Anzeige"), texts(pager.getSelectedView().findViewById(R.id.ad_container)));

        tap(activity, R.id.nav_info);
        assertEquals(Collections.singletonList("Anzeige"), texts(activity.findViewById(R.id.ad_container)));
    }

    @Test
    public void noAdBeforeTheMinimumStartsWhileNotEnabledOrWithoutANetwork() {
        CoreActivity activity = start();
        AdPrison.setMinimumAppStarts(2);
        assertNull(AdPrison.getAdView(activity, 3, () -> { }));
        AdPrison.onApplicationContext(activity);
        assertNotNull(AdPrison.getAdView(activity, 3, () -> { }));
        // A negative view type marks a screen without an ad slot, and it gets null even when every
        // other condition allows an ad.
        assertNull(AdPrison.getAdView(activity, -1, () -> { }));

        // Each block below switches off one condition and then restores it, so each later check
        // starts from a state in which an ad is given.
        AdPrison.setEnabled(false);
        assertNull(AdPrison.getAdView(activity, 3, () -> { }));
        AdPrison.setEnabled(true);

        AdPrison.imprison(null);
        assertNull(AdPrison.getAdView(activity, 3, () -> { }));
        AditionPrisoner.imprison();
        // A child count above zero shows that the network put its banner into the returned
        // container.
        assertTrue(AdPrison.getAdView(activity, 3, () -> { }).getChildCount() > 0);
    }
}
