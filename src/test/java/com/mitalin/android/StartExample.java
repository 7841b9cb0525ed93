package com.mitalin.android;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as its host does: the stand-in server, then the manifest's launcher activity,
 * following the activities it starts, and saves what shows as target/start.png. Run it with
 * `mvn -B test -Dtest=StartExample`; the test run does not pick it up.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample extends AppTest {

    @Test
    public void start() throws Exception {
        Intent intent = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        Activity activity = null;
        // Follows each activity that finishes after starting another, so the screenshot shows the
        // screen that stays. The loop ends once an activity stays open or starts nothing.
        while (intent != null) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(type, intent).setup().get();
            settle();
            intent = activity.isFinishing() ? shadowOf(activity).getNextStartedActivity() : null;
        }
        System.out.println("Showing " + activity.getClass().getSimpleName() + ": " + screenshot(activity, "start"));
    }
}
