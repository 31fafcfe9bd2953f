/*
 * Walks the bottom navigation. Each tab tap must set the header and leave exactly the tapped nav
 * item selected. Back presses must retrace the order in which tabs were opened, even after an
 * article was opened from search and left again. At the end the activity is recreated through its
 * controller to check that the selected tab and its screen come back from saved state.
 */
package de.selrotia.base.app;

import static de.selrotia.base.app.AppDriver.frames;
import static de.selrotia.base.app.AppDriver.header;
import static de.selrotia.base.app.AppDriver.tap;
import static de.selrotia.base.app.AppDriver.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import de.selrotia.base.R;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    @Test
    public void navItemsOpenTheirScreensBackReturnsAndTheSelectionSurvivesRecreation() {
        // launch hands back the controller rather than only the activity, because the recreation
        // at the end needs it.
        ActivityController<CoreActivity> controller = AppDriver.launch();
        CoreActivity activity = controller.get();
        // The subjects tab is selected on start without any tap.
        assertTrue(activity.findViewById(R.id.nav_subjects).isSelected());

        tap(activity, R.id.nav_search);
        assertEquals("Suche", header(activity));
        tap(activity, R.id.nav_favorites);
        // The favorites header carries the favorite count in parentheses, which is 0 since nothing
        // has been starred.
        assertEquals("Favoriten (0)", header(activity));
        tap(activity, R.id.nav_info);
        assertEquals("Information", header(activity));
        tap(activity, R.id.nav_random);
        assertEquals("Zufallsartikel", header(activity));
        tap(activity, R.id.nav_subjects);
        assertEquals("Themenbereiche", header(activity));
        assertTrue(activity.findViewById(R.id.nav_subjects).isSelected());
        assertFalse(activity.findViewById(R.id.nav_random).isSelected());

        tap(activity, R.id.nav_search);
        // Row 0 of the search list is the letter heading "A", so row 1 is the first article, which
        // belongs to Schlaf.
        tapRow(activity, 1);
        assertEquals("Schlaf", header(activity));
        tap(activity, R.id.back_btn);
        assertEquals("Suche", header(activity));
        assertTrue(activity.findViewById(R.id.nav_search).isSelected());
        // Back now undoes tab switches: search was entered from subjects and subjects from random,
        // so two presses land on random. The two frames let posted work run before the header is
        // read.
        activity.onBackPressed();
        frames(activity, 2);
        assertEquals("Themenbereiche", header(activity));
        assertTrue(activity.findViewById(R.id.nav_subjects).isSelected());
        assertFalse(activity.findViewById(R.id.nav_search).isSelected());
        activity.onBackPressed();
        frames(activity, 2);
        assertEquals("Zufallsartikel", header(activity));
        assertTrue(activity.findViewById(R.id.nav_random).isSelected());

        tap(activity, R.id.nav_favorites);
        // recreate destroys the activity and builds a new one from its saved instance state; the
        // frames let the restored fragments settle.
        CoreActivity recreated = controller.recreate().get();
        frames(recreated, 2);
        assertTrue(recreated.findViewById(R.id.nav_favorites).isSelected());
        assertFalse(recreated.findViewById(R.id.nav_subjects).isSelected());
        assertEquals("Favoriten (0)", header(recreated));
    }
}
