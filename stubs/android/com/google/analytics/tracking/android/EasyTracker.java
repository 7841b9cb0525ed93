package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A plain stand-in for EasyTracker of Google Analytics v3 for Android, which no Maven repository
 * serves; an analytics service is not rebuilt here and nothing leaves the device. The one tracker
 * of the app keeps in memory, in order, the hits it is sent and a screen hit for each activity
 * start, and counts the activities started and not yet stopped.
 */
public class EasyTracker {

    private static EasyTracker easyTracker;

    private final List<Map<String, String>> hits = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private int activeActivities = 0;

    private EasyTracker() {

    }

    /**
     * The context is ignored here; the real EasyTracker reads its settings, such as the tracking
     * id, through it.
     */
    public static synchronized EasyTracker getInstance(Context context) {
        if (easyTracker == null) {
            easyTracker = new EasyTracker();
        }
        return easyTracker;
    }

    public void send(Map<String, String> hit) {
        hits.add(new HashMap<String, String>(hit));
    }

    /**
     * The screen hit names the activity by its class.
     */
    public synchronized void activityStart(Activity activity) {
        activeActivities++;
        Map<String, String> hit = new HashMap<String, String>();
        hit.put(MapBuilder.HIT_TYPE, "screen");
        hit.put("screen", activity.getClass().getName());
        hits.add(hit);
    }

    public synchronized void activityStop(Activity activity) {
        if (activeActivities > 0) {
            activeActivities--;
        }
    }
}
