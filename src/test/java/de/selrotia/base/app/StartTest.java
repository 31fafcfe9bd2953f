/*
 * Finds the launcher activity through the package manager's launch intent instead of naming a
 * class, and builds it with that intent. Then it reads every text in the window and draws the
 * decor view into a bitmap with Robolectric's native graphics. The assertions run only after the
 * picture is written, so a failed check still leaves the image behind.
 */
package de.selrotia.base.app;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import de.selrotia.base.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * Starts the app as its launcher does, prints the texts of the first screen and writes a picture
 * of it to target/start.png. The README's start command runs this test alone.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void launcherStartShowsTheShippedCategories() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage returns the intent for the manifest's launcher activity; its
        // component's class name is loaded by reflection below.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> activityClass =
                (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // setup moves the activity through create, start and resume until it is visible.
        Activity activity = Robolectric.buildActivity(activityClass, launch).setup().get();
        AppDriver.frames(activity, 2);

        View root = activity.getWindow().getDecorView();
        List<String> texts = AppDriver.texts(root);
        System.out.println("First screen: " + texts);

        // The bitmap takes the laid-out size of the decor view; createBitmap throws if either side
        // is zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The file is written to target under the working directory, which must already exist,
        // because FileOutputStream does not create directories.
        try (FileOutputStream out = new FileOutputStream(new File("target", "start.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        assertTrue(texts.contains("Themenbereiche"));
        assertTrue(texts.contains("Schlaf"));
        assertTrue(texts.contains("Haut und Haare"));
        // "8 Artikel" is the article count shown under a category.
        assertTrue(texts.contains("8 Artikel"));
        assertTrue(activity.findViewById(R.id.nav_subjects).isSelected());
    }
}
