/*
 * Hosts the notifications list and task details fragments, and switches between them when the two
 * toggle singletons change. On layouts that contain the sliding menu, the list sits in the menu
 * and is opened or closed; on layouts without it, the details frame is shown or hidden instead.
 * The activity registers as an observer of both toggles in onCreate and must remove itself in
 * onDestroy. Opening the menu clears the current task and notification singletons.
 */
package com.mitalin.android.ui.notifications;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;

import com.google.analytics.tracking.android.EasyTracker;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.mitalin.android.R;
import com.mitalin.android.ui.general.singleton.CurrentNotification;
import com.mitalin.android.ui.general.singleton.CurrentTask;
import com.mitalin.android.ui.notifications.toggle.ToggleGoToWorkspace;
import com.mitalin.android.ui.notifications.toggle.ToggleNotificationsTaskDetails;
import com.mitalin.android.ui.workspace.TaskDetailsFragment;
import com.mitalin.android.util.ImageUtil;

import java.util.Observable;
import java.util.Observer;

public class NotificationsActivity extends FragmentActivity implements Observer {
    //Elements
    private SlidingMenu slidingNotificationsListTask;
    /**
     * Stays null-checked everywhere because either view may be absent, depending on which layout
     * was inflated.
     */
    private FrameLayout frameNotificationsTaskDetails;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageUtil.initImageLoader(this);
        setUpUI();
        initFragments();
        // These singletons outlive the activity, so each addObserver here is matched by a
        // deleteObserver in onDestroy.
        ToggleNotificationsTaskDetails.getInstance().addObserver(this);
        ToggleGoToWorkspace.getInstance().addObserver(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Zero resources turn off the window transition animation when this screen comes to the
        // front.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onStart() {
        super.onStart();
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }

    @Override
    public void onPause() {
       super.onPause();
       overridePendingTransition(0, 0);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate and onStart, so the screen always opens on the list rather than on
        // the details.
        if(slidingNotificationsListTask != null && ! slidingNotificationsListTask.isMenuShowing())
            slidingNotificationsListTask.toggle();
    }

    @Override
    public void update(Observable observable, Object data) {
        // Matches the exact class, so the event is routed by which toggle changed and not by the
        // data passed.
        if(observable.getClass().equals(ToggleNotificationsTaskDetails.class)) {
            // True means show the details: close the menu, or unhide the frame when there is no
            // menu.
            if(ToggleNotificationsTaskDetails.getInstance().getValue()) {
                if(slidingNotificationsListTask != null) {
                    if(slidingNotificationsListTask.isMenuShowing())
                        slidingNotificationsListTask.toggle();
                }
                else {
                    if(frameNotificationsTaskDetails != null && frameNotificationsTaskDetails.getVisibility() == View.GONE)
                        frameNotificationsTaskDetails.setVisibility(View.VISIBLE);
                }
            }
            else {
                // False means go back to the list: reopen the menu, or hide the details frame.
                if (slidingNotificationsListTask != null) {
                    if (!slidingNotificationsListTask.isMenuShowing())
                        slidingNotificationsListTask.toggle();
                } else {
                    if(frameNotificationsTaskDetails != null && frameNotificationsTaskDetails.getVisibility() == View.VISIBLE)
                        frameNotificationsTaskDetails.setVisibility(View.GONE);
                }
            }
        }
        else if(observable.getClass().equals(ToggleGoToWorkspace.class)) {
            goToWorkspace();
        }
    }

    @Override
    public void onBackPressed() {
        // With details showing, Back first returns to the list; only when the list is already open
        // does it leave the screen.
        if(slidingNotificationsListTask != null && ! slidingNotificationsListTask.isMenuShowing())
            slidingNotificationsListTask.toggle();
        else
            super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        ToggleNotificationsTaskDetails.getInstance().deleteObserver(this);
        ToggleGoToWorkspace.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    /***********
     * Utils   *
     ***********/
    private void goToWorkspace() {
        // Finishing lets whichever activity is below this one in the back stack show again.
        finish();
    }

    /**
     * Runs each time the list menu opens, so returning to the list always drops the selected task
     * and notification.
     */
    public SlidingMenu.OnOpenListener clearCurrentTask = new SlidingMenu.OnOpenListener() {
        @Override
        public void onOpen() {
            CurrentTask.getInstance().setPosition(null);
            CurrentTask.getInstance().setValue(null);
            CurrentNotification.getInstance().setValue(null);
        }
    };

    //UI
    private void setUpUI() {
        setContentView(R.layout.activity_notifications);

        //GetElements
        slidingNotificationsListTask = (SlidingMenu) findViewById(R.id.sliding_notifications_list_details);
        // Null on layouts without a sliding menu, in which case only the details frame is
        // switched.
        if(slidingNotificationsListTask != null)
            slidingNotificationsListTask.setOnOpenListener(clearCurrentTask);
        frameNotificationsTaskDetails = (FrameLayout) findViewById(R.id.frame_task_details);
    }

    //Fragments
    private void initFragments() {
        // The details fragment goes into the same frame whose visibility update() toggles.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_notifications_list, new NotificationsListFragment()).commit();
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_task_details, new TaskDetailsFragment()).commit();
    }
}
