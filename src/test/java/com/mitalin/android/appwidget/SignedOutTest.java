/*
 * Runs the widget for a user who has never signed in. It builds on AppTest rather than
 * WorkspaceTest and uses AppWidgetTest's static helpers, so it shares their BOUND map.
 */
package com.mitalin.android.appwidget;

import android.content.Intent;
import android.view.View;

import com.android.internal.widget.IRemoteViewsFactory;
import com.mitalin.android.AppTest;
import com.mitalin.android.R;
import com.mitalin.android.ui.appwidget.TaskCreationActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The widget of a user who has not logged in to the app. */
public class SignedOutTest extends AppTest {

    @After
    public void removeWidgets() throws Exception {
        // Needed here too, since bind() adds to the same static map.
        AppWidgetTest.remove();
    }

    @Test
    public void theListAsksToLogIn() throws Exception {
        int id = AppWidgetTest.launcher().createWidget(CustomAppWidgetProvider.class, R.layout.appwidget);
        IRemoteViewsFactory list = AppWidgetTest.bind(id);
        // Binding shows a toast asking to log in and loads no rows, so the widget keeps its empty
        // view.
        assertEquals("Log in to the app to see your tasks", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list.getCount());
        assertEquals(View.VISIBLE, AppWidgetTest.widget(id).findViewById(R.id.appwidget_empty_list).getVisibility());
    }

    @Test
    public void creatingATaskAsksToLogIn() {
        int id = AppWidgetTest.launcher().createWidget(CustomAppWidgetProvider.class, R.layout.appwidget);
        Intent create = AppWidgetTest.press(id, R.id.appwidget_create_button);
        // The create button's intent opens TaskCreationActivity, which shows its toast and
        // finishes at once.
        TaskCreationActivity activity = Robolectric.buildActivity(TaskCreationActivity.class, create).setup().get();
        assertEquals("Please log in to the app first", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
