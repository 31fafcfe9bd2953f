package de.selrotia.base.util;

import android.text.TextUtils;

public class Helper {

    /**
     * Returns the first value that is neither null nor empty, or null when there is none.
     */
    public static String selectNotEmpty(String... values) {
        for (String value : values) {
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }
        return null;
    }
}
