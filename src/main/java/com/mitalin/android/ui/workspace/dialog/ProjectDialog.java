/*
 * Edits the project held in CurrentProject, or creates a new one when none is selected, using a
 * title field and check boxes for private and locked. updateDialog builds the view: it fills the
 * fields from the current project, or hides the delete button when there is none. Saving sends
 * UpdateProject or CreateProject and closes the dialog. The callbacks store successful results in
 * CurrentProject or NewProjectWrapper. From onCreateDialog until onDestroy the dialog observes
 * ToggleDeleteCurrentProject and closes itself when that object notifies it.
 */
package com.mitalin.android.ui.workspace.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.beardedhen.androidbootstrap.FontAwesomeText;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.mitalin.android.R;
import com.mitalin.android.sdk.models.project.ProjectWrapper;
import com.mitalin.android.ui.general.singleton.CurrentNetwork;
import com.mitalin.android.ui.general.singleton.CurrentProject;
import com.mitalin.android.ui.general.singleton.NewProjectWrapper;
import com.mitalin.android.ui.workspace.async.CreateProject;
import com.mitalin.android.ui.workspace.async.UpdateProject;
import com.mitalin.android.ui.workspace.async.receiver.CreateProjectReceiver;
import com.mitalin.android.ui.workspace.async.receiver.UpdateProjectReceiver;
import com.mitalin.android.ui.workspace.toggle.ToggleDeleteCurrentProject;

import java.util.Observable;
import java.util.Observer;

public class ProjectDialog extends DialogFragment implements CreateProjectReceiver, UpdateProjectReceiver, Observer {

    private EditText projectInput;
    private FontAwesomeText deleteProjectBtn;
    private FontAwesomeText saveProjectBtn;
    private CheckBox privateSwitch;
    private CheckBox lockedSwitch;
    /**
     * Pending create and update requests. Each is cancelled before a new request of its kind
     * starts, so repeated saves never overlap within one kind.
     */
    private CreateProject createProject;
    private UpdateProject updateProject;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Registered here and removed in onDestroy. Without the removal, the shared singleton
        // would keep a reference to a destroyed dialog and go on notifying it.
        ToggleDeleteCurrentProject.getInstance().addObserver(this);

        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The title bar is dropped before any content is set, because requestWindowFeature must
        // run before the window gets its content.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The whole content view comes from updateDialog and is rebuilt each time the view is
        // created.
        return updateDialog();
    }

    @Override
    public void onDestroy() {
        ToggleDeleteCurrentProject.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    @Override
    public void update(Observable observable, Object o) {
        // Compares the exact class, so only ToggleDeleteCurrentProject closes the dialog; a
        // subclass of it would not.
        if(observable.getClass().equals(ToggleDeleteCurrentProject.class)) {
            this.dismiss();
        }
    }

    @Override
    public void onPostUpdateProject(boolean resultOK, ProjectWrapper projectWrapper) {
        if(resultOK && projectWrapper != null) {
            // With a project selected, the returned project replaces it. Otherwise the wrapper
            // goes to NewProjectWrapper, the same place onPostCreateProject uses.
            if(CurrentProject.getInstance().getValue() != null) {
                CurrentProject.getInstance().setValue(projectWrapper.getProject());
            } else {
                NewProjectWrapper.getInstance().setValue(projectWrapper);
            }
        }
    }

    @Override
    public void onPostCreateProject(boolean resultOK, ProjectWrapper projectWrapper) {
        if(resultOK && projectWrapper != null) {
            NewProjectWrapper.getInstance().setValue(projectWrapper);
        }
    }

    private LinearLayout updateDialog() {
        LinearLayout projectLayout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.dialog_project, null);
        deleteProjectBtn = (FontAwesomeText) projectLayout.findViewById(R.id.dialog_delete_project);
        saveProjectBtn = (FontAwesomeText) projectLayout.findViewById(R.id.dialog_save_project);
        saveProjectBtn.setOnClickListener(saveProject);

        projectInput = (EditText) projectLayout.findViewById(R.id.dialog_input_project);
        privateSwitch = (CheckBox) projectLayout.findViewById(R.id.private_switch);
        lockedSwitch = (CheckBox) projectLayout.findViewById(R.id.locked_switch);

        // No current project means create mode: delete is hidden and the fields keep their layout
        // defaults. In edit mode the fields are filled from the project.
        if(CurrentProject.getInstance().getValue() == null) {
            deleteProjectBtn.setVisibility(View.GONE);
        } else {
            deleteProjectBtn.setOnClickListener(deleteProject);

            projectInput.setText(CurrentProject.getInstance().getValue().getTitle());
            privateSwitch.setChecked(CurrentProject.getInstance().getValue().getRestricted());
            lockedSwitch.setChecked(CurrentProject.getInstance().getValue().getLocked());
        }

        projectInput.requestFocus();
        // Asks for the soft keyboard so the title can be typed at once. The checks skip this when
        // no dialog or window is attached.
        if(getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
        return projectLayout;
    }

    private View.OnClickListener deleteProject = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The delete confirmation gets its title through the "title" argument and opens over
            // this dialog. This dialog stays open until ToggleDeleteCurrentProject notifies it.
            Bundle arguments = new Bundle();
            arguments.putString("title", getString(R.string.common_project_delete));

            DeleteProjectDialog deleteProjectDialog = new DeleteProjectDialog();
            deleteProjectDialog.setArguments(arguments);
            deleteProjectDialog.show(getActivity().getSupportFragmentManager(), "deleteProject");
        }
    };

    private View.OnClickListener saveProject = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String title = projectInput.getText().toString();
            // An empty title does nothing: no request is sent, no event is logged and the dialog
            // stays open. A title of only spaces still passes, because the length is checked
            // without trimming.
            if(title.length() > 0) {
                int analyticsID;
                if(CurrentProject.getInstance().getValue() != null) {
                    analyticsID = R.string.analytics_sidebar_update_project;
                    // The current project is changed in place before the update is sent, so
                    // CurrentProject holds the new values even if the request fails.
                    CurrentProject.getInstance().getValue().setTitle(title);
                    CurrentProject.getInstance().getValue().setLocked(lockedSwitch.isChecked());
                    CurrentProject.getInstance().getValue().setRestricted(privateSwitch.isChecked());

                    if(updateProject != null)
                        updateProject.cancel(true);

                    updateProject = new UpdateProject(ProjectDialog.this, CurrentProject.getInstance().getValue());
                    updateProject.execute();
                } else {
                    analyticsID = R.string.analytics_sidebar_create_project;

                    // With no current network, idNetwork stays null and is passed to CreateProject
                    // as null.
                    String idNetwork = null;
                    if(CurrentNetwork.getInstance().getValue() != null) {
                        idNetwork =  CurrentNetwork.getInstance().getValue().getId();
                    }

                    if(createProject != null)
                        createProject.cancel(true);

                    createProject = new CreateProject(ProjectDialog.this, title, lockedSwitch.isChecked(), privateSwitch.isChecked(), idNetwork);
                    createProject.execute();
                }
                // Closes at once instead of waiting for the request; the outcome is handled in the
                // receiver callbacks.
                dismiss();
                EasyTracker.getInstance(getActivity()).send(MapBuilder.createEvent(getString(R.string.analytics_sidebar), getString(analyticsID), null, null).build());

            }
        }
    };
}
