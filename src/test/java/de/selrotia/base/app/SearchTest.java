/*
 * Drives the search screen, whose list holds letter section headings, article titles and rows
 * without text. Typing in the edit field filters that list on a background thread. Tapping a row
 * opens that article in a pager whose header follows the article's category. The helpers type,
 * waitForFilter and rows do the input, wait for the posted filter result and read the first rows
 * through the adapter.
 */
package de.selrotia.base.app;

import static de.selrotia.base.app.AppDriver.frames;
import static de.selrotia.base.app.AppDriver.header;
import static de.selrotia.base.app.AppDriver.start;
import static de.selrotia.base.app.AppDriver.swipe;
import static de.selrotia.base.app.AppDriver.tap;
import static de.selrotia.base.app.AppDriver.tapRow;
import static de.selrotia.base.app.AppDriver.text;
import static de.selrotia.base.app.AppDriver.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.selrotia.base.R;
import de.selrotia.base.ui.ViewPagerV;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Test
    public void searchListsSectionsFiltersClearsAndOpensTheTappedArticle() throws Exception {
        CoreActivity activity = start();
        tap(activity, R.id.nav_search);
        assertEquals("Suche", header(activity));
        // Ä gets its own section after A, and the empty string at index 6 is a row whose views
        // hold no text, placed before section B begins.
        assertEquals(Arrays.asList("A", "Abendroutine", "Apfel als Zwischenmahlzeit", "Aufwärmen", "Ä",
                "Ärger vor dem Einschlafen", "", "B", "Bewegte Pausen"), rows(activity, 9));

        // Row 5 is the Ä article; the swipe then moves to the next title in list order, which lies
        // in another category, so the header changes too.
        tapRow(activity, 5);
        ViewPagerV pager = activity.findViewById(R.id.article_pager);
        assertEquals("Ärger vor dem Einschlafen", text(pager.getSelectedView(), R.id.category_item_title));
        assertEquals("Schlaf", header(activity));
        swipe(activity, pager, 300, 100);
        assertEquals("Bewegte Pausen", text(pager.getSelectedView(), R.id.category_item_title));
        assertEquals("Bewegung", header(activity));

        tap(activity, R.id.back_btn);
        EditText edit = activity.findViewById(R.id.search_edit);
        View clear = activity.findViewById(R.id.btn_clear_search);
        assertEquals(View.GONE, clear.getVisibility());
        // The upper-case query still matches lower-case text, so the filter ignores case; the
        // clear button shows once the field holds text.
        type(activity, edit, "WASSER");
        // found in the text of one, the title of the other; the ad row last
        assertEquals(Arrays.asList("Übermäßiges Duschen", "Wasser trinken", ""), rows(activity, 3));
        // A count of 3 shows that no other article matched.
        assertEquals(3, ((ListView) activity.findViewById(R.id.listview)).getCount());
        assertEquals(View.VISIBLE, clear.getVisibility());

        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(edit, 0);
        // The keyboard's search action must hide the soft input, which the shadow input manager
        // reports.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertFalse(shadowOf(imm).isSoftInputVisible());

        tapRow(activity, 1);
        // The pager is looked up again because this tap opened a new article screen.
        pager = activity.findViewById(R.id.article_pager);
        assertEquals("Wasser trinken", text(pager.getSelectedView(), R.id.category_item_title));
        assertEquals("Ernährung", header(activity));

        tap(activity, R.id.back_btn);
        type(activity, activity.findViewById(R.id.search_edit), "wasser");
        tap(activity, R.id.btn_clear_search);
        // Clearing the field starts the filter again off the main thread, so the wait is needed
        // before any rows are read.
        waitForFilter(activity);
        assertEquals("", ((EditText) activity.findViewById(R.id.search_edit)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_clear_search).getVisibility());
        // After clearing, the list again starts with the heading A, as when it was unfiltered.
        assertEquals("A", rows(activity, 1).get(0));
    }

    private static void type(CoreActivity activity, EditText edit, String text) throws InterruptedException {
        // Focus is given before setText so the field is in the same state as when a user types.
        edit.requestFocus();
        edit.setText(text);
        waitForFilter(activity);
    }

    /**
     * The filter works on a thread of its own and posts its result to the main thread.
     */
    private static void waitForFilter(CoreActivity activity) throws InterruptedException {
        // Ten rounds of a 20 ms sleep followed by one frame, about 200 ms in all, give the filter
        // thread time to finish and let its posted result run.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            frames(activity, 1);
        }
    }

    private static List<String> rows(CoreActivity activity, int count) {
        ListView list = activity.findViewById(R.id.listview);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // getView builds row i fresh from the adapter, so rows off screen can be read too; a
            // row with no text counts as "".
            List<String> texts = texts(list.getAdapter().getView(i, null, list));
            rows.add(texts.isEmpty() ? "" : texts.get(0));
        }
        // The list must hold at least as many rows as were read.
        assertTrue(list.getCount() >= count);
        return rows;
    }
}
