package de.selrotia.base.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import de.selrotia.base.R;
import de.selrotia.base.model.FavoriteItem;
import de.selrotia.base.model.FavoritesManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Drives the app as a user does: starts CoreActivity, lets frames pass (layout and drawing, which
 * runs the pagers' scrolling), taps list rows and views, swipes.
 */
final class AppDriver {

    private AppDriver() {
    }

    /**
     * Starts the app with no favorites left over from an earlier test of this process.
     */
    static CoreActivity start() {
        return launch().get();
    }

    static ActivityController<CoreActivity> launch() {
        for (FavoriteItem item : FavoritesManager.getItems()) {
            FavoritesManager.toggle(RuntimeEnvironment.getApplication(), item);
        }
        ActivityController<CoreActivity> controller = Robolectric.buildActivity(CoreActivity.class).setup();
        frames(controller.get(), 2);
        return controller;
    }

    /**
     * Lets count frames of 20 ms pass: posted work, layout, and a drawing of the whole window.
     */
    static void frames(Activity activity, int count) {
        for (int i = 0; i < count; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            View root = activity.getWindow().getDecorView();
            if (root.getWidth() > 0) {
                root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
            }
        }
    }

    static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        frames(activity, 2);
    }

    /**
     * Scrolls the row into view and taps it.
     */
    static void tapRow(Activity activity, int position) {
        ListView list = activity.findViewById(R.id.listview);
        list.setSelection(position);
        frames(activity, 1);
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        frames(activity, 2);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static String header(Activity activity) {
        return text(activity.getWindow().getDecorView(), R.id.header_text);
    }

    /**
     * A horizontal drag over the view from fromX to toX in steps of 10 ms, then lift.
     */
    static void swipe(Activity activity, View view, float fromX, float toX) {
        long down = hold(view, fromX, toX);
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, toX, view.getHeight() / 2f, 0));
        frames(activity, 25);
    }

    /**
     * The drag of swipe without the lift; returns the down time.
     */
    static long hold(View view, float fromX, float toX) {
        long down = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + 10 * i, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 10, y, 0));
        }
        return down;
    }

    /**
     * The texts of the visible text views under view, in layout order.
     */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
