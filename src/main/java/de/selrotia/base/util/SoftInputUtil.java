/*
 * Walks a view tree depth first and asks the input method service to hide the keyboard for the
 * window of each view it visits.
 */
package de.selrotia.base.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

public class SoftInputUtil {

    /**
     * Hides the soft keyboard for the view and every view below it.
     */
    public static void hideSoftKeyboardRecursive(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // When the service is null, hiding is skipped for this view, but its children are still
        // visited.
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                hideSoftKeyboardRecursive(group.getChildAt(i));
            }
        }
    }
}
