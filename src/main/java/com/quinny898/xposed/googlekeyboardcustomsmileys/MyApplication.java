/*
 * Keeps one lazily created analytics tracker for each TrackerName for the life of the application,
 * built from an XML config or from the property id depending on the name.
 */
package com.quinny898.xposed.googlekeyboardcustomsmileys;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

public class MyApplication extends Application {
    // The following line should be changed to include the correct property id.
    private static final String PROPERTY_ID = "UA-XXXXXXXX-X";

    public static int GENERAL_TRACKER = 0;

    public enum TrackerName {
        APP_TRACKER,
        GLOBAL_TRACKER,
        ECOMMERCE_TRACKER,
    }

    HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

    /**
     * Synchronized so that concurrent first calls for one name create a single tracker.
     * APP_TRACKER uses app_tracker, GLOBAL_TRACKER uses the property id, and ECOMMERCE_TRACKER
     * uses gkcs_tracker.
     */
    synchronized Tracker getTracker(TrackerName trackerId) {
        if (!mTrackers.containsKey(trackerId)) {

            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            Tracker t = trackerId == TrackerName.APP_TRACKER ? analytics
                    .newTracker(R.xml.app_tracker) : trackerId == TrackerName.GLOBAL_TRACKER ? analytics
                    .newTracker(PROPERTY_ID) : analytics.newTracker(R.xml.gkcs_tracker);
            mTrackers.put(trackerId, t);

        }
        return mTrackers.get(trackerId);
    }
}
