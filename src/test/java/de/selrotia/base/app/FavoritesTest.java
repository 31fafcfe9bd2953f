/*
 * Robolectric tests of the favourites. The star in the article header saves and unsaves an article
 * in the favorites file under the app's files folder. The favourites screen lists, opens and
 * deletes saved articles. FavoritesManager.init reads the file back, or drops it when it cannot be
 * parsed. AppDriver.start clears every favourite first, so each test begins with an empty list.
 */
package de.selrotia.base.app;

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

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import de.selrotia.base.R;
import de.selrotia.base.model.FavoriteItem;
import de.selrotia.base.model.FavoritesManager;
import de.selrotia.base.ui.ViewPagerV;
import de.selrotia.base.util.FileManager;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    @Test
    public void starSavesTheArticleAndFavoritesScreenListsOpensAndDeletesIt() throws Exception {
        CoreActivity activity = start();
        tapRow(activity, 0);
        tapRow(activity, 1);
        View star = activity.findViewById(R.id.fav_btn);
        assertEquals(View.VISIBLE, star.getVisibility());
        // The star is the header's fav_btn, and selected means the article shown is a favourite.
        assertFalse(star.isSelected());

        tap(activity, R.id.fav_btn);
        assertTrue(star.isSelected());
        // Toggling writes through at once, so the file already holds the title.
        assertTrue(FileManager.getContent(favoritesFile()).contains("Abendroutine"));
        // Paging to the next article updates the star for that article, and paging back selects it
        // again.
        swipe(activity, activity.findViewById(R.id.article_pager), 300, 100);
        assertFalse(star.isSelected());
        swipe(activity, activity.findViewById(R.id.article_pager), 100, 300);
        assertTrue(star.isSelected());

        tap(activity, R.id.nav_favorites);
        // The favourites header carries the count in parentheses.
        assertEquals("Favoriten (1)", header(activity));
        ListView list = activity.findViewById(R.id.listview);
        assertEquals("Abendroutine", texts(list.getChildAt(0)).get(0));

        tapRow(activity, 0);
        ViewPagerV pager = activity.findViewById(R.id.article_pager);
        assertEquals("Schlaf", header(activity));
        // Opened from the favourites, the pager counts favourites instead of category articles,
        // while the header still names the article's category.
        assertEquals("Favorit 1 von 1", text(pager.getSelectedView(), R.id.category_item_count));
        assertEquals("Abendroutine", text(pager.getSelectedView(), R.id.category_item_title));

        tap(activity, R.id.back_btn);
        // Edit mode gives each row a delete button, and a delete updates the header, the in-memory
        // list and the file.
        tap(activity, R.id.edit_favorites_btn);
        assertTrue(activity.findViewById(R.id.edit_favorites_btn).isSelected());
        list = activity.findViewById(R.id.listview);
        list.getChildAt(0).findViewById(R.id.del_btn).performClick();
        assertEquals("Favoriten (0)", header(activity));
        assertEquals(0, FavoritesManager.getItems().length);
        assertFalse(FileManager.getContent(favoritesFile()).contains("Abendroutine"));
    }

    @Test
    public void unstarringInTheFavoritesPagerKeepsPagingThroughTheOpenedFavorites() {
        CoreActivity activity = start();
        tapRow(activity, 0);
        tapRow(activity, 1);
        tap(activity, R.id.fav_btn);
        swipe(activity, activity.findViewById(R.id.article_pager), 300, 100);
        tap(activity, R.id.fav_btn);
        tap(activity, R.id.nav_favorites);
        // Two favourites now exist, the first and the second article, and row 0 opens the
        // favourites pager on the first.
        tapRow(activity, 0);

        // Unstarring removes the favourite from storage, but the open pager keeps both pages, so
        // the swipe still reaches the second article, whose star stays selected.
        tap(activity, R.id.fav_btn);
        assertEquals(1, FavoritesManager.getItems().length);
        ViewPagerV pager = activity.findViewById(R.id.article_pager);
        swipe(activity, pager, 300, 100);
        assertEquals("Ärger vor dem Einschlafen", text(pager.getSelectedView(), R.id.category_item_title));
        assertTrue(activity.findViewById(R.id.fav_btn).isSelected());
    }

    @Test
    public void favoritesFileIsReadBackAndADamagedOneIsDropped() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        start();
        FavoriteItem item = new FavoriteItem(2, 110, "Ölsorten in der Küche");
        // toggle returns true when it adds the item and false when it removes it; the file text is
        // captured while the item is saved.
        assertTrue(FavoritesManager.toggle(context, item));
        String saved = FileManager.getContent(favoritesFile());
        assertFalse(FavoritesManager.toggle(context, item));

        // Writing the saved text back and calling init has the favourites read from the file as on
        // a new start.
        FileManager.putContent(favoritesFile(), saved);
        FavoritesManager.init(context);
        assertEquals(1, FavoritesManager.getItems().length);
        assertEquals("Ölsorten in der Küche", FavoritesManager.getItems()[0].getArticleTitle());
        // has finds the item even with an empty title, so the match does not rest on the title.
        assertTrue(FavoritesManager.has(new FavoriteItem(2, 110, "")));

        // A truncated JSON text makes init drop every favourite and delete the file.
        FileManager.putContent(favoritesFile(), "{\"items\": [damaged");
        FavoritesManager.init(context);
        assertEquals(0, FavoritesManager.getItems().length);
        assertFalse(favoritesFile().exists());
    }

    /**
     * The file that toggle writes and init reads: favorites in the app's files folder.
     */
    private static File favoritesFile() {
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), "favorites");
    }
}
