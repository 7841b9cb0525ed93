/*
 * Opens the task dialog on its own screen, optionally prefilled from an incoming intent's shared
 * text and stream, and refreshes the app widgets once a task is created. onCreate restores the
 * saved OAuth credential and network into the shared singletons, adds TaskDialog with the extras,
 * then observes ToggleCreateTask and NewTaskWrapper. A ToggleCreateTask update finishes the
 * activity and tells each widget to reload its task list. A NewTaskWrapper update attaches any
 * pending NewFileWrapper file to the new task as a note through CreateNote.
 */
package com.mitalin.android.ui.appwidget;

import android.annotation.TargetApi;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.google.analytics.tracking.android.EasyTracker;
import com.mitalin.android.R;
import com.mitalin.android.appwidget.CustomAppWidgetProvider;
import com.mitalin.android.oauth.models.OAuthCredential;
import com.mitalin.android.sdk.models.file.File;
import com.mitalin.android.sdk.models.network.Network;
import com.mitalin.android.sdk.models.note.NoteWrapper;
import com.mitalin.android.sdk.services.MitalinService;
import com.mitalin.android.ui.general.singleton.CurrentNetwork;
import com.mitalin.android.ui.general.singleton.CurrentOAuthCredential;
import com.mitalin.android.ui.general.singleton.CurrentService;
import com.mitalin.android.ui.general.singleton.NewFileWrapper;
import com.mitalin.android.ui.general.singleton.NewTaskWrapper;
import com.mitalin.android.ui.workspace.async.CreateNote;
import com.mitalin.android.ui.workspace.async.receiver.CreateNoteReceiver;
import com.mitalin.android.ui.workspace.dialog.TaskDialog;
import com.mitalin.android.ui.workspace.toggle.ToggleCreateTask;
import com.mitalin.android.util.ActivityUtil;
import com.mitalin.android.util.ImageUtil;
import com.mitalin.android.util.OAuthCredentialUtil;
import com.mitalin.android.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class TaskCreationActivity extends FragmentActivity implements Observer, CreateNoteReceiver {

    /**
     * Holds the one pending note upload; starting a new one cancels the previous.
     */
    private CreateNote createNote;

    /**
     * Set once a ToggleCreateTask update arrives; onDestroy reads it to decide whether to remove
     * the NewTaskWrapper observer.
     */
    private boolean taskCreationStarted;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageUtil.initImageLoader(this);

        OAuthCredential oAuthCredential = getLocalOAuthCredential();

        // Without a valid stored token the activity shows a login prompt and finishes. No
        // singleton, dialog or observer is set up, so the deleteObserver calls in onDestroy remove
        // nothing.
        if(!OAuthCredentialUtil.tokenValid(oAuthCredential)) {
            ActivityUtil.displayToast(TaskCreationActivity.this, getString(R.string.login_please_login));
            finish();
        } else {
            CurrentOAuthCredential.getInstance().setValue(oAuthCredential);
            CurrentService.getInstance().setValue(new MitalinService(oAuthCredential.getAccessToken()));
            Network network = getLocalSelectedNetwork();
            // When no network was saved, CurrentNetwork keeps whatever value it already held.
            if(network != null) {
                CurrentNetwork.getInstance().setValue(network);
            }
            Bundle bundle = null;
            Intent intent = getIntent();
            // A bundle is made for any non-null intent, even one with no extras, so "content" may
            // hold null. "uri" is only added when a stream is present, stored as the Uri's string
            // form.
            if(intent != null) {
                String text = null;
                if(intent.getStringExtra(Intent.EXTRA_TEXT) != null) {
                    text = intent.getStringExtra(Intent.EXTRA_TEXT);
                }
                bundle = new Bundle();
                bundle.putString("content", text);
                if(intent.getParcelableExtra(Intent.EXTRA_STREAM) != null) {
                    bundle.putString("uri", ((Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM)).toString());
                }
            }
            TaskDialog taskDialog = new TaskDialog();
            if(bundle != null) {
                taskDialog.setArguments(bundle);
            }

            setContentView(R.layout.activity_task_creation);

            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            // The dialog is added straight into the window's content container after the activity
            // layout is set.
            fragmentTransaction.add(android.R.id.content, taskDialog).commit();

            // Both observers are removed again: the toggle one in onDestroy, the task one on its
            // first update, or in onDestroy when no task creation started.
            ToggleCreateTask.getInstance().addObserver(this);
            NewTaskWrapper.getInstance().addObserver(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Zero enter and exit animations let the activity appear and disappear without a
        // transition.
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
    public void onDestroy() {
        // The NewTaskWrapper observer stays only for a task whose creation started; it comes off
        // in update when that task arrives.
        ToggleCreateTask.getInstance().deleteObserver(this);
        if(!taskCreationStarted) {
            NewTaskWrapper.getInstance().deleteObserver(this);
        }
        // A note upload started for a created task outlives the finished activity, so the file
        // still reaches the task; only a destroy that is not a finish cancels it.
        if(createNote != null && !isFinishing()) {
            createNote.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    public void update(Observable observable, Object data) {
        // Observables are told apart by exact class, so a subclass of either would match neither
        // branch.
        if(observable.getClass().equals(ToggleCreateTask.class)) {
            // This is set before finishing, so onDestroy keeps the NewTaskWrapper observer for the
            // task that is about to arrive.
            taskCreationStarted = true;
            finishAndUpdateWidgets();
        } else if(observable.getClass().equals(NewTaskWrapper.class)) {
            // Detaching first means only the first NewTaskWrapper update after start is handled.
            NewTaskWrapper.getInstance().deleteObserver(this);

            if(NewTaskWrapper.getInstance().getValue() != null) {
                // The note is titled after the file and bound to the new task's id. The file
                // wrapper is then cleared, so the same file is not attached to a later task.
                if(NewFileWrapper.getInstance().getValue() != null) {
                    List<File> files = new ArrayList<File>();
                    files.add(NewFileWrapper.getInstance().getValue().getFile());
                    if(createNote != null) {
                        createNote.cancel(true);
                    }
                    createNote = new CreateNote(this, NewFileWrapper.getInstance().getValue().getFile().getTitle(), files, NewTaskWrapper.getInstance().getValue().getTask().getId());
                    createNote.execute();
                    NewFileWrapper.getInstance().setValue(null);
                }
            }
        }
    }

    /**
     * The upload result is not used.
     */
    @Override
    public void onPostCreateNote(boolean success, NoteWrapper noteWrapper) {
    }


    private OAuthCredential getLocalOAuthCredential() {
        // Both loaders read an object saved as a string in the general preferences file, under a
        // key named by a string resource.
        return (OAuthCredential) SharedPreferencesUtil.getObjectAsString(this, getString(SharedPreferencesUtil.GENERAL_PREFERENCE), getString(SharedPreferencesUtil.GENERAL_OAUTH_CREDENTIAL), OAuthCredential.class);
    }

    private Network getLocalSelectedNetwork() {
        return (Network) SharedPreferencesUtil.getObjectAsString(this, getString(SharedPreferencesUtil.GENERAL_PREFERENCE), getString(SharedPreferencesUtil.GENERAL_CURRENT_NETWORK), Network.class);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void finishAndUpdateWidgets() {
        // finish only schedules the end of the activity, so the widget refresh below still runs.
        // Each widget of CustomAppWidgetProvider gets its appwidget_tasks_list collection marked
        // changed, one call per id: for ids 3 and 7 that is two calls, and an empty array skips
        // the loop. TargetApi marks this as needing Honeycomb or later.
        finish();
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(this, CustomAppWidgetProvider.class));
        if(appWidgetIds != null && appWidgetIds.length > 0) {
            for (int appWidgetId : appWidgetIds) {
                appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.appwidget_tasks_list);
            }
        }
    }
}
