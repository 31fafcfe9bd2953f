/*
 * Checks the random-article screen: a pager over the articles, with the favorite star bound to
 * whichever page is selected. Re-tapping the random tab must put a new fragment in place of the
 * old one without growing the back stack. One back press must then return to subjects, with a
 * single view left in the container.
 */
package de.selrotia.base.app;

import static de.selrotia.base.app.AppDriver.header;
import static de.selrotia.base.app.AppDriver.start;
import static de.selrotia.base.app.AppDriver.swipe;
import static de.selrotia.base.app.AppDriver.tap;
import static de.selrotia.base.app.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.selrotia.base.R;
import de.selrotia.base.model.FavoriteItem;
import de.selrotia.base.ui.ViewPagerV;

@RunWith(RobolectricTestRunner.class)
public class RandomTest {

    @Test
    public void randomPagesAllArticlesWithTheStarFollowingAndRetapShufflesAnew() {
        CoreActivity activity = start();
        tap(activity, R.id.nav_random);
        ViewPagerV pager = activity.findViewById(R.id.article_pager);
        View star = activity.findViewById(R.id.fav_btn);
        assertEquals("Zufallsartikel", header(activity));
        // The pager must hold 19 pages, the number of articles it pages through.
        assertEquals(19, pager.getCount());
        // The star's tag carries the FavoriteItem of the current page, so equal titles show that
        // the star is bound to the selected page.
        assertEquals(text(pager.getSelectedView(), R.id.category_item_title), ((FavoriteItem) star.getTag()).getArticleTitle());

        tap(activity, R.id.fav_btn);
        assertTrue(star.isSelected());
        swipe(activity, pager, 300, 100);
        assertEquals(text(pager.getSelectedView(), R.id.category_item_title), ((FavoriteItem) star.getTag()).getArticleTitle());
        // After the swipe the star is rebound to the new page, which is not a favorite, so it
        // shows unselected.
        assertFalse(star.isSelected());

        Fragment first = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // The back-stack size is recorded before the re-tap; the same size afterwards shows that
        // the reshuffle replaced the fragment instead of stacking another one.
        int entries = activity.getSupportFragmentManager().getBackStackEntryCount();
        tap(activity, R.id.nav_random);
        assertNotSame(first, activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container));
        assertEquals(entries, activity.getSupportFragmentManager().getBackStackEntryCount());

        activity.onBackPressed();
        AppDriver.frames(activity, 2);
        assertEquals("Themenbereiche", header(activity));
        // A single child in the container shows that the random screen's view was removed rather
        // than left under the subjects screen.
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.fragment_container)).getChildCount());
        assertTrue(activity.findViewById(R.id.nav_subjects).isSelected());
    }
}
