package de.selrotia.base.ads;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import de.selrotia.base.util.Log;

import java.util.ArrayList;

/**
 * Static hub of the banner ads. An ad network is imprisoned here; each screen gets an AdsContainer
 * for its placement with the network's banner in it, and hears through its listener when the ad
 * request for it has fired. No ad is given before the app has been started the minimum number of
 * times, while not enabled, or without an ad network.
 */
public final class AdPrison {

    /**
     * An ad network: puts a banner for the container's placement into the container.
     */
    public interface Prisoner {
        void requestAd(AdsContainer container) throws MissingAdDataException;
    }

    /**
     * The placement of one screen type, and whom to tell when its ad request fires.
     */
    public static final class PlacementData {
        final int viewType;
        final Runnable onRequestFired;

        PlacementData(int viewType, Runnable onRequestFired) {
            this.viewType = viewType;
            this.onRequestFired = onRequestFired;
        }
    }

    private static final String PREF_ADS = "ads";
    private static final String PROP_APP_STARTS = "property_app_starts";

    private static Prisoner sPrisoner;
    private static int sMinimumAppStarts;
    private static int sAppStarts;
    private static boolean sEnabled;
    private static final ArrayList<Activity> sStartedActivities = new ArrayList<>();

    private AdPrison() {
    }

    public static void imprison(Prisoner prisoner) {
        sPrisoner = prisoner;
    }

    public static void setMinimumAppStarts(int minimumAppStarts) {
        sMinimumAppStarts = minimumAppStarts;
    }

    public static void setEnabled(boolean enabled) {
        sEnabled = enabled;
    }

    /**
     * Called once per process start: counts the start; the count lasts across restarts.
     */
    public static void onApplicationContext(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_ADS, Context.MODE_PRIVATE);
        sAppStarts = preferences.getInt(PROP_APP_STARTS, 0) + 1;
        preferences.edit().putInt(PROP_APP_STARTS, sAppStarts).apply();
    }

    /**
     * Returns a container with a banner for the screen type, or null when no ad is to be shown.
     * The listener runs on the main thread once the request has fired.
     */
    public static AdsContainer getAdView(Context context, int viewType, Runnable onRequestFired) {
        if (sPrisoner == null || !sEnabled || viewType < 0 || sAppStarts < sMinimumAppStarts) {
            return null;
        }
        final AdsContainer container = new AdsContainer(context);
        container.placement = new PlacementData(viewType, onRequestFired);
        try {
            sPrisoner.requestAd(container);
        } catch (MissingAdDataException e) {
            Log.w(AdPrison.class, e.getMessage());
            return null;
        }
        new Handler(Looper.getMainLooper()).post(() -> fire(container));
        return container;
    }

    /**
     * Tells the container's screen, unless its activity has been stopped meanwhile.
     */
    private static void fire(AdsContainer container) {
        if (sStartedActivities.contains(container.getContext())) {
            container.placement.onRequestFired.run();
        }
    }

    public static void onActivityStarted(Activity activity) {
        sStartedActivities.add(activity);
    }

    public static void onActivityResumed(Activity activity) {
        // The banners stay in place between pause and resume.
    }

    public static void onActivityPaused(Activity activity) {
        // The banners stay in place between pause and resume.
    }

    public static void onActivityStopped(Activity activity) {
        sStartedActivities.remove(activity);
    }
}
