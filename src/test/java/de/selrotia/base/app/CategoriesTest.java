/*
 * Robolectric tests of the category screens. The start list has one row per category and then an
 * ad row, and tapping a row opens that category. A category list shows a header row and its
 * article titles with an ad row among them. It ignores a touch on the header and opens the tapped
 * article in the pager at the matching index.
 */
package de.selrotia.base.app;

import static de.selrotia.base.app.AppDriver.frames;
import static de.selrotia.base.app.AppDriver.header;
import static de.selrotia.base.app.AppDriver.start;
import static de.selrotia.base.app.AppDriver.tap;
import static de.selrotia.base.app.AppDriver.tapRow;
import static de.selrotia.base.app.AppDriver.text;
import static de.selrotia.base.app.AppDriver.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.selrotia.base.R;
import de.selrotia.base.ui.ViewPagerV;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CategoriesTest {

    @Test
    public void categoriesListOneRowPerCategoryThenTheAdRow() {
        CoreActivity activity = start();
        ListView list = activity.findViewById(R.id.listview);

        // Five rows: the four categories, with the ad row last.
        assertEquals(5, list.getCount());
        View first = list.getChildAt(0);
        assertEquals(Arrays.asList("Schlaf", "8 Artikel"), texts(first));
        // Each category row tints its name with its own colour resource, cat_1 for the first.
        assertEquals(ContextCompat.getColor(activity, R.color.cat_1),
                ((TextView) first.findViewById(R.id.category_name)).getCurrentTextColor());
        assertNotNull(((android.widget.ImageView) first.findViewById(R.id.category_icon)).getDrawable());
        assertEquals(Arrays.asList("Haut und Haare", "3 Artikel"), texts(list.getChildAt(3)));
        // The ad row holds no text here because no banner was given to it.
        assertTrue(texts(list.getChildAt(4)).isEmpty());

        // Row 2 is the third category, and its name becomes the header.
        tapRow(activity, 2);
        assertEquals("Bewegung", header(activity));
    }

    @Test
    public void categoryShowsItsHeaderAndTitlesAndOpensTheTappedArticle() {
        CoreActivity activity = start();
        tapRow(activity, 0);
        ListView list = activity.findViewById(R.id.listview);

        assertEquals("Schlaf", header(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.back_btn).getVisibility());
        assertEquals(Arrays.asList("Schlaf", "8 Artikel"), texts(list.getChildAt(0)));
        assertEquals("Abendroutine", texts(list.getChildAt(1)).get(0));
        // header, seven articles, the ad row, then the eighth article
        assertEquals(10, list.getCount());

        // A touch on the header row opens nothing.
        long down = SystemClock.uptimeMillis();
        // A raw down and up at y 10 lands on the header row at position 0, unlike tapRow, which
        // calls performItemClick directly.
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 50, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, 50, 10, 0));
        frames(activity, 2);
        assertEquals("Schlaf", header(activity));
        // No pager in the view hierarchy shows that the touch opened no article.
        assertNull(activity.findViewById(R.id.article_pager));

        // Row 9 comes after the ad row at 8, so it opens article index 7, not 8; the ad row is
        // left out of the article numbering.
        tapRow(activity, 9);
        ViewPagerV pager = activity.findViewById(R.id.article_pager);
        assertEquals(7, pager.getSelectedItemPosition());
        assertEquals("Zimmertemperatur", text(pager.getSelectedView(), R.id.category_item_title));

        tap(activity, R.id.back_btn);
        // Back returns to the category list, and row 3, above the ad row, opens the third article.
        tapRow(activity, 3);
        pager = activity.findViewById(R.id.article_pager);
        assertEquals("Bildschirmzeit am Abend", text(pager.getSelectedView(), R.id.category_item_title));
    }
}
