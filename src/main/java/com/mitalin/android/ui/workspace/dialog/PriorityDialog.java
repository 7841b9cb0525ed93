/*
 * Lets the user pick a priority for the task held in CurrentTask. The list comes from
 * PriorityArrayAdapter, which is given the task's present priority. A tap writes the chosen value
 * onto that same task object, sends the task with UpdateTask, logs an analytics event and closes
 * the dialog. When the update succeeds with a non-null wrapper, onPostUpdateTask puts the returned
 * task back into CurrentTask.
 */
package com.mitalin.android.ui.workspace.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.mitalin.android.R;
import com.mitalin.android.sdk.models.task.TaskWrapper;
import com.mitalin.android.ui.general.singleton.CurrentTask;
import com.mitalin.android.ui.workspace.adapter.PriorityArrayAdapter;
import com.mitalin.android.ui.workspace.async.UpdateTask;
import com.mitalin.android.ui.workspace.async.receiver.UpdateTaskReceiver;

public class PriorityDialog extends DialogFragment implements UpdateTaskReceiver {

    private PriorityArrayAdapter priorityArrayAdapter;
    /**
     * Holds the latest update request, so a second tap can cancel the one still pending before a
     * new one starts.
     */
    private UpdateTask updateTaskPriority;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        ListView prioritiesListView = (ListView) getActivity().getLayoutInflater().inflate(R.layout.dialog_priority, null);

        // Defaults to 0 when no task is selected, so the adapter still gets a value to mark.
        int itemPriority = 0;
        if(CurrentTask.getInstance().getValue() != null) {
            itemPriority = CurrentTask.getInstance().getValue().getPriority();
        }

        priorityArrayAdapter = new PriorityArrayAdapter(getActivity(), itemPriority);
        prioritiesListView.setAdapter(priorityArrayAdapter);
        prioritiesListView.setOnItemClickListener(updatePriority);
        builder.setView(prioritiesListView);

        return builder.create();
    }

    @Override
    public void onPostUpdateTask(boolean resultOK, TaskWrapper taskWrapper) {
        // A failed call or a null wrapper leaves CurrentTask as the tap left it, with the new
        // priority already set on it locally.
        if(resultOK && taskWrapper != null) {
            CurrentTask.getInstance().setValue(taskWrapper.getTask());
        }
    }

    private AdapterView.OnItemClickListener updatePriority = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> a, View v, int position, long id) {
            // Marks the tapped row even when no task is selected; in that case the dialog only
            // closes.
            priorityArrayAdapter.notifyDataSetChanged(position);
            if (CurrentTask.getInstance().getValue() != null) {
                try{
                    // The priority value is read from the adapter's static list by row position.
                    // An out-of-range position leaves the priority unchanged, but the update below
                    // is still sent.
                    CurrentTask.getInstance().getValue().setPriority(PriorityArrayAdapter.list[position].getValue());
                } catch (ArrayIndexOutOfBoundsException e) {
                    //Do nothing
                }

                if(updateTaskPriority != null)
                    updateTaskPriority.cancel(true);

                updateTaskPriority = new UpdateTask(PriorityDialog.this, CurrentTask.getInstance().getValue());
                updateTaskPriority.execute();

                // The tapped row position is the event value, so row 2 is logged as 2L.
                EasyTracker.getInstance(getActivity()).send(MapBuilder.createEvent(getString(R.string.analytics_taskdetails), getString(R.string.analytics_taskdetails_change_priority), null, (long) position).build());
            }
            dismiss();
        }
    };
}
