/*
 * Stand-in for Firebase Analytics, which no registry here serves: only the members the app calls.
 * It keeps whether collection is on and, while it is, logs each screen it is given under the tag
 * "FirebaseAnalytics", so that a run shows what the app tracked. It sends nothing anywhere.
 */
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public final class FirebaseAnalytics {

    private static FirebaseAnalytics sInstance;

    private boolean collectionEnabled = true;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FirebaseAnalytics();
        }
        return sInstance;
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }

    public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
        if (collectionEnabled) {
            Log.i("FirebaseAnalytics", "screen_view " + screenName);
        }
    }
}
