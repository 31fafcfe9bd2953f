/*
 * Sets up process-wide startup and tracking state. onCreate sets the log level and, if ads are
 * switched on in resources, prepares the ad classes. It also starts Twitter on a background
 * thread, loads the data asset, and copies the stored tracking choice into Firebase Analytics. The
 * activity callbacks it registers count app starts and pass lifecycle events to AdPrison. The
 * static helpers find this instance through any Context to record page views or switch tracking,
 * and they do nothing or return false when the application context is not this class. The rating
 * prompt is due once the stored start counter reaches a threshold from resources.
 */
package de.selrotia.base.app;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;

import de.selrotia.base.R;
import de.selrotia.base.ads.AdPrison;
import de.selrotia.base.ads.AditionPrisoner;
import de.selrotia.base.model.Data;
import de.selrotia.base.util.FileManager;
import de.selrotia.base.util.Log;

import java.io.IOException;

public class Application extends android.app.Application {

    /**
     * Paths longer than this after the "/AndroidApp" prefix is added are not sent.
     */
    public static final int MAX_ALLOWED_TRACKING_STRING_SIZE = 255;
    private static final String PROP_TRACKING = "property_tracking";
    private static final String PROP_RATING_INFO_SHOWN = "property_rating_info_shown";
    private static final String PROP_APP_START = "property_app_start";
    private static final String PREF_SETTINGS = "settings";

    private static final boolean DEBUG_ANALYTICS_TRACKING = false;

    /**
     * Read from resources in onCreate. A negative value turns off both the start counting and the
     * rating prompt.
     */
    private static int MIN_APP_STARTS_RATING_INFO = 0;

    private FirebaseAnalytics firebaseAnalyticsTracker;
    /**
     * The last path handled. A repeat of the same path is skipped.
     */
    private String aGoogleAnalyticsLastPageView;
    private boolean aTrackingEnabled;

    /**
     * Raised on every activity start and never lowered here, so the stored start counter goes up
     * only on the first start of each process.
     */
    private int activityCount;

    @Override
    public void onCreate() {
        super.onCreate();

        Log.LOGLEVEL_MINIMUM = android.util.Log.WARN;

        // Ad setup runs only when the show_ads resource flag is true.
        if( getResources().getBoolean(R.bool.show_ads) ) {
            AdPrison.setMinimumAppStarts(getResources().getInteger(R.integer.min_app_start_banner_ad));
            AditionPrisoner.imprison();
        }

        final Context thisContext = this;

        // Twitter is set up off the main thread: first with defaults, then with a config that
        // carries the keys from resources.
        new Thread(() -> {
            Twitter.initialize(thisContext);

            TwitterConfig twitterConfig = new TwitterConfig.Builder(thisContext)
                    .twitterAuthConfig(new TwitterAuthConfig(getString(R.string.twitter_consumer_key), getString(R.string.twitter_consumer_secret)))
                    .debug(false)
                    .logger(new DefaultLogger(android.util.Log.INFO))
                    .build();

            Twitter.initialize(twitterConfig);

        }).start();

        // ------ set up various needed instances
        FileManager.prepareInstance(this);
        // If the asset is missing or unreadable, the error is logged and startup continues.
        try {
            Data.init(getAssets().open(Data.FILE_NAME));
        } catch (IOException e) {
            Log.e(this, e);
        }

        // Tracking is on by default; only an explicitly stored false turns it off.
        aTrackingEnabled = getSharedPreferences(PREF_SETTINGS, MODE_PRIVATE).getBoolean(PROP_TRACKING, true);
        firebaseAnalyticsTracker = FirebaseAnalytics.getInstance(this);
        firebaseAnalyticsTracker.setAnalyticsCollectionEnabled(aTrackingEnabled);

        MIN_APP_STARTS_RATING_INFO = getResources().getInteger(R.integer.min_app_start_rating_info);

        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                // The post-increment makes this true only for the first start; for example, the
                // count going from 0 to 1 adds one to the stored counter, and later starts do not.
                if (activityCount++ == 0 && MIN_APP_STARTS_RATING_INFO >= 0) addAppStartToPreferences();
                // Ads are switched on again at every start and resume, before AdPrison sees the
                // activity.
                AdPrison.setEnabled(true);
                AdPrison.onActivityStarted(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                AdPrison.setEnabled(true);
                AdPrison.onActivityResumed(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                AdPrison.onActivityPaused(activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                AdPrison.onActivityStopped(activity);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });

        AdPrison.onApplicationContext(this);

        // activateApp needs the SDK started; no init provider of its AAR runs before this.
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);
    }

    private void addAppStartToPreferences() {
        SharedPreferences preferences = getSharedPreferences(PREF_SETTINGS, MODE_PRIVATE);
        if (preferences != null) {
            preferences.edit().putInt(PROP_APP_START, preferences.getInt(PROP_APP_START, 0) + 1).apply();
        }
    }

    /**
     * True only when the threshold is 0 or more, the prompt has not been marked as shown, and the
     * stored start count has reached the threshold. For example, a threshold of 5 and a count of 5
     * gives true.
     */
    public static boolean shouldShowRatingInfo(Context context) {
        boolean show = false;
        if (MIN_APP_STARTS_RATING_INFO >= 0) {
            SharedPreferences preferences = context.getSharedPreferences(PREF_SETTINGS, MODE_PRIVATE);
            if (preferences != null) {
                if (!preferences.getBoolean(PROP_RATING_INFO_SHOWN, false)) {
                    show = preferences.getInt(PROP_APP_START, 0) >= MIN_APP_STARTS_RATING_INFO;
                }
            }
        }
        return show;
    }

    public static void setRatingInfoShown(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_SETTINGS, MODE_PRIVATE);
        if (preferences != null) {
            preferences.edit().putBoolean(PROP_RATING_INFO_SHOWN, true).apply();
        }
    }

    /**
     * An Activity is passed on only when the caller is one. Without it, the path is still recorded
     * as the last one but is not sent.
     */
    public static void trackPageView(Context callerContext, String pageView) {
        Context context = callerContext.getApplicationContext();
        if (context instanceof Application) {
            Activity activity = null;
            if (callerContext instanceof Activity) activity = (Activity) callerContext;
            ((Application) context).trackPageViewIntern(activity, pageView);
        }
    }

    private synchronized void trackPageViewIntern(Activity activity, String pageViewPath) {
        if (pageViewPath != null && pageViewPath.length() > 0) {
            // For example, "home" becomes "/home" and is sent as "/AndroidApp/home".
            if (pageViewPath.charAt(0) != '/') {
                pageViewPath = "/" + pageViewPath;
            }

            // The path is recorded even when tracking is off or no Activity is given, so the same
            // path is not sent again until a different one arrives.
            if (!pageViewPath.equals(aGoogleAnalyticsLastPageView)) {
                aGoogleAnalyticsLastPageView = pageViewPath;

                if (aTrackingEnabled && firebaseAnalyticsTracker != null && activity != null) {

                    String name = "/AndroidApp" + pageViewPath;

                    // The prefix is 11 characters, so paths of up to 244 characters are sent.
                    if (name.length() <= MAX_ALLOWED_TRACKING_STRING_SIZE) {
                        firebaseAnalyticsTracker.setCurrentScreen(activity, name, null /* class override */);
                    }
                }
            }
        }
    }

    public static boolean isTrackingEnabled(Context context) {
        return (context != null &&
                context.getApplicationContext() instanceof Application &&
                ((Application) context.getApplicationContext()).isTrackingEnabled());
    }

    public boolean isTrackingEnabled() {
        return aTrackingEnabled;
    }

    /**
     * Returns true only when the setting actually changed.
     */
    public static boolean setTrackingEnabled(Context context, boolean enabled) {
        return (context != null &&
                context.getApplicationContext() instanceof Application &&
                ((Application) context.getApplicationContext()).setTrackingEnabled(enabled));
    }

    synchronized boolean setTrackingEnabled(boolean enabled) {
        boolean success = false;
        if (aTrackingEnabled != enabled) {
            aTrackingEnabled = enabled;
            // Turning tracking on removes the key so the default of true applies again; turning it
            // off stores false.
            if (enabled) {
                getSharedPreferences(PREF_SETTINGS, MODE_PRIVATE).edit().remove(PROP_TRACKING).apply();
            } else {
                getSharedPreferences(PREF_SETTINGS, MODE_PRIVATE).edit().putBoolean(PROP_TRACKING, false).apply();
            }
            if (firebaseAnalyticsTracker != null) {
                // Clearing the last path makes sure the first page view after turning tracking
                // back on is sent, even if it repeats the previous one.
                if (enabled) aGoogleAnalyticsLastPageView = null;
                firebaseAnalyticsTracker.setAnalyticsCollectionEnabled(aTrackingEnabled);
            }
            success = true;
        }
        return success;
    }
}
