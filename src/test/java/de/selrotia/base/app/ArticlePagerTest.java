/*
 * Robolectric tests of ViewPagerV. The first opens the first category's first article and checks
 * the page texts, paging by swipe, looping past both ends, and scrollToNext and scrollToPrevious,
 * including while a drag is held. The second adds a bare three-item pager to the screen to check
 * that looping can be switched off or limited to the forward direction.
 */
package de.selrotia.base.app;

import static de.selrotia.base.app.AppDriver.frames;
import static de.selrotia.base.app.AppDriver.header;
import static de.selrotia.base.app.AppDriver.hold;
import static de.selrotia.base.app.AppDriver.start;
import static de.selrotia.base.app.AppDriver.swipe;
import static de.selrotia.base.app.AppDriver.tapRow;
import static de.selrotia.base.app.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import de.selrotia.base.R;
import de.selrotia.base.ui.ViewPagerV;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ArticlePagerTest {

    @Test
    public void pagerShowsOneArticleAPageAndPagesBySwipeAndLoops() {
        CoreActivity activity = start();
        tapRow(activity, 0);
        tapRow(activity, 1);
        ViewPagerV pager = activity.findViewById(R.id.article_pager);
        View page = pager.getSelectedView();

        // The header and the page both name the category, and the count text gives position one of
        // eight.
        assertEquals("Schlaf", header(activity));
        assertEquals("Schlaf", text(page, R.id.category_name));
        assertEquals("Artikel 1 von 8", text(page, R.id.category_item_count));
        assertEquals("Abendroutine", text(page, R.id.category_item_title));
        assertTrue(text(page, R.id.category_item_text).startsWith("Feste Gewohnheiten vor dem Zubettgehen"));

        // A leftward drag from x 300 to 100 turns to the next page; swipe then lets 25 frames pass
        // so the scroll settles before the position is read.
        swipe(activity, pager, 300, 100);
        assertEquals(1, pager.getSelectedItemPosition());
        assertEquals("Ärger vor dem Einschlafen", text(pager.getSelectedView(), R.id.category_item_title));
        assertEquals("Artikel 2 von 8", text(pager.getSelectedView(), R.id.category_item_count));

        // Two rightward swipes from position 1 go back to 0 and then loop round to the last
        // article, index 7.
        swipe(activity, pager, 100, 300);
        swipe(activity, pager, 100, 300);
        assertEquals("Zimmertemperatur", text(pager.getSelectedView(), R.id.category_item_title));

        // scrollToNext from the last page wraps to 0 and scrollToPrevious from 0 wraps to 7; the
        // 25 frames let the animated scroll finish first.
        pager.scrollToNext();
        frames(activity, 25);
        assertEquals(0, pager.getSelectedItemPosition());
        pager.scrollToPrevious();
        frames(activity, 25);
        assertEquals(7, pager.getSelectedItemPosition());

        // Called while the page is held a third of the way off, they still turn one page.
        hold(pager, 100, 220);
        // The drag from 100 to 220 pulls the pager toward the previous page, yet the call still
        // lands on the next page, 0.
        pager.scrollToNext();
        frames(activity, 25);
        assertEquals(0, pager.getSelectedItemPosition());
        // The opposite drag of 120 px leans toward the next page, yet scrollToPrevious still goes
        // back to 7.
        hold(pager, 220, 100);
        pager.scrollToPrevious();
        frames(activity, 25);
        assertEquals(7, pager.getSelectedItemPosition());
    }

    @Test
    public void pagerWithoutLoopStopsAtTheEndsAndForwardOnlyLoopsOneWay() {
        CoreActivity activity = start();
        // A pager built in code over a plain three-string ArrayAdapter tests ViewPagerV apart from
        // the article screens.
        ViewPagerV pager = new ViewPagerV(activity);
        pager.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, Arrays.asList("a", "b", "c")));
        ((android.view.ViewGroup) activity.findViewById(R.id.fragment_container)).addView(pager, 0);
        // Two frames lay out the newly added pager before it is touched.
        frames(activity, 2);

        // With looping off, a forward swipe on the last item, 2, stays there.
        pager.setLoopEnabled(false);
        pager.setSelection(2);
        swipe(activity, pager, 300, 100);
        assertEquals(2, pager.getSelectedItemPosition());

        pager.setLoopEnabled(true);
        // Forward-only looping lets the swipe from 2 wrap round to 0, but the backward swipe from
        // 0 does not wrap to 2.
        pager.setLoopForwardOnly(true);
        swipe(activity, pager, 300, 100);
        assertEquals(0, pager.getSelectedItemPosition());
        swipe(activity, pager, 100, 300);
        assertEquals(0, pager.getSelectedItemPosition());
    }
}
