/*
 * Lets the user move the shared current task to another project. The dialog's view hosts a
 * ProjectsListFragment opened on the current task's network, with the current project passed along
 * as well. When an item is picked, the callable sets that project on the CurrentTask value, starts
 * an UpdateTask with this dialog as its receiver, sends an analytics event and dismisses. A
 * successful result then replaces the CurrentTask value with the returned task.
 */
package com.mitalin.android.ui.workspace.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.mitalin.android.R;
import com.mitalin.android.sdk.models.project.Project;
import com.mitalin.android.sdk.models.task.TaskWrapper;
import com.mitalin.android.ui.appwidget.ProjectsListFragment;
import com.mitalin.android.ui.appwidget.callable.ItemsListCallable;
import com.mitalin.android.ui.general.singleton.CurrentTask;
import com.mitalin.android.ui.workspace.async.UpdateTask;
import com.mitalin.android.ui.workspace.async.receiver.UpdateTaskReceiver;

public class ChangeTaskProjectDialog extends DialogFragment implements UpdateTaskReceiver {

    /**
     * Keeps the last started update so that a later pick can cancel it before starting a new one.
     */
    private UpdateTask updateTaskProject;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return updateDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The custom view has no title row, so the window title is turned off before the dialog is
        // shown.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    /**
     * Needs a CurrentTask value whose project and network are non-null, or the id lookups below
     * throw a NullPointerException.
     */
    private View updateDialog() {
        LinearLayout linearLayout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.dialog_change_task_project, null);
        ProjectsListFragment projectsListFragment = ProjectsListFragment.newInstance(CurrentTask.getInstance().getValue().getProject().getNetwork().getId(), CurrentTask.getInstance().getValue().getProject().getId());
        projectsListFragment.setCallable(new MoveTaskProjectsListCallable());
        // The list goes in through the child fragment manager, so it lives inside this dialog's
        // own frame in the inflated layout.
        getChildFragmentManager().beginTransaction().add(R.id.dialog_change_task_project_frame, projectsListFragment).commit();
        return linearLayout;
    }

    /**
     * On failure or a null wrapper nothing is replaced, and the task object keeps the project that
     * call() set on it locally.
     */
    @Override
    public void onPostUpdateTask(boolean success, TaskWrapper taskWrapper) {
        if(success && taskWrapper != null) {
            CurrentTask.getInstance().setValue(taskWrapper.getTask());
        }
    }

    private class MoveTaskProjectsListCallable extends ItemsListCallable {
        @Override
        public Void call() throws Exception {
            // The item field comes from ItemsListCallable and is cast to Project here; a pick of
            // any other type would fail this cast.
            Project project = (Project) item;
            // If there is no current task or no project, nothing is sent, but the dialog is still
            // dismissed below.
            if(CurrentTask.getInstance().getValue() != null && project != null) {
                // The shared task object is changed before the request, so the new project shows
                // locally at once and the UpdateTask sends the changed task.
                CurrentTask.getInstance().getValue().setProject(project);
                if(updateTaskProject != null) {
                    updateTaskProject.cancel(true);
                }
                updateTaskProject = new UpdateTask(ChangeTaskProjectDialog.this, CurrentTask.getInstance().getValue());
                updateTaskProject.execute();
                EasyTracker.getInstance(ChangeTaskProjectDialog.this.getActivity()).send(MapBuilder.createEvent(getString(R.string.analytics_taskdetails),
                        getString(R.string.analytics_taskdetails_change_project), null, null).build());
            }
            dismiss();
            return null;
        }
    }

}
