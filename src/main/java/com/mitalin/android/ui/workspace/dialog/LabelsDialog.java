/*
 * Lets the user change which labels are set on the task held in CurrentTask, filling in the hooks
 * of ItemsDialog. Resume starts a fetch of all labels of the task's network and hands the task's
 * current labels to addOldItems. Full fetches and searches both show their results through
 * displayList with a LabelsArrayAdapter, getItemView draws one chip per chosen label, and
 * updateItems sends the removed and added ids with UpdateTaskLabels. The getItems, searchItems and
 * updateItems fields come from the base class, and each hook cancels its previous run before
 * starting a new one.
 */
package com.mitalin.android.ui.workspace.dialog;

import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beardedhen.androidbootstrap.FontAwesomeText;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.mitalin.android.R;
import com.mitalin.android.sdk.models.MitalinBaseObject;
import com.mitalin.android.sdk.models.label.Label;
import com.mitalin.android.sdk.models.label.LabelListWrapper;
import com.mitalin.android.sdk.models.task.TaskWrapper;
import com.mitalin.android.ui.general.singleton.CurrentTask;
import com.mitalin.android.ui.workspace.adapter.LabelsArrayAdapter;
import com.mitalin.android.ui.workspace.async.GetNetworkLabels;
import com.mitalin.android.ui.workspace.async.SearchNetworkLabels;
import com.mitalin.android.ui.workspace.async.UpdateTaskLabels;
import com.mitalin.android.ui.workspace.async.receiver.GetNetworkLabelsReceiver;
import com.mitalin.android.ui.workspace.async.receiver.SearchNetworkLabelsReceiver;
import com.mitalin.android.ui.workspace.async.receiver.UpdateTaskLabelsReceiver;

import java.util.List;

public class LabelsDialog extends ItemsDialog implements GetNetworkLabelsReceiver, SearchNetworkLabelsReceiver, UpdateTaskLabelsReceiver {

    @Override public void onResume() {
        super.onResume();
        getItems();
        // Stays null when no task is current, and is then passed to addOldItems as null.
        List<Label> labels = null;
        if (CurrentTask.getInstance().getValue() != null) {
            labels = CurrentTask.getInstance().getValue().getLabels();
        }
        this.addOldItems(labels);
    }

    /**
     * The two id lists come from ItemsDialog. With no current task idTask is null. The analytics
     * event is sent on every call, before the request has a result.
     */
    @Override protected void updateItems(List<String> itemIdsToRemove, List<String> itemIdsToAdd) {
        String idTask = null;
        if (CurrentTask.getInstance().getValue() != null) {
            idTask = CurrentTask.getInstance().getValue().getId();
        }
        if (this.updateItems != null) {
            this.updateItems.cancel(true);
        }
        this.updateItems = new UpdateTaskLabels(this, itemIdsToRemove, itemIdsToAdd, idTask);
        this.updateItems.execute();
        EasyTracker.getInstance(getActivity()).send(MapBuilder
                .createEvent(getString(R.string.analytics_taskdetails), getString(R.string.analytics_taskdetails_change_labels), null, null).build());
    }

    @Override protected void getItems() {
        String idNetwork = null;
        // The network id needs the task, its project and the project's network all present; a
        // missing link leaves it null and the fetch is started anyway.
        if (CurrentTask.getInstance().getValue() != null
                && CurrentTask.getInstance().getValue().getProject() != null
                && CurrentTask.getInstance().getValue().getProject().getNetwork() != null) {
            idNetwork = CurrentTask.getInstance().getValue().getProject().getNetwork().getId();
        }
        if (this.getItems != null) {
            this.getItems.cancel(true);
        }
        this.getItems = new GetNetworkLabels(this, idNetwork);
        this.getItems.execute();
    }

    /**
     * Uses the same network id rule as getItems; each new search text cancels the search still
     * pending.
     */
    @Override protected void searchItems(String text) {
        String idNetwork = null;
        if (CurrentTask.getInstance().getValue() != null
                && CurrentTask.getInstance().getValue().getProject() != null
                && CurrentTask.getInstance().getValue().getProject().getNetwork() != null) {
            idNetwork = CurrentTask.getInstance().getValue().getProject().getNetwork().getId();
        }
        if (this.searchItems != null) {
            this.searchItems.cancel(true);
        }
        this.searchItems = new SearchNetworkLabels(this, text, idNetwork);
        this.searchItems.execute();
    }

    /**
     * The chip's tag is the label id, not the label, and its delete icon passes that same id to
     * removeItem. Title and icon both use the label's foreground color over a rounded background
     * in the label's background color, with a 3 pixel radius per corner.
     */
    @Override protected View getItemView(MitalinBaseObject item) {
        final Label label = (Label) item;
        LinearLayout labelView = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.label_dialog_input, null);
        labelView.setTag(label.getId());
        RoundRectShape rect = new RoundRectShape(new float[]{3, 3, 3, 3, 3, 3, 3, 3}, null, null);
        ShapeDrawable bg = new ShapeDrawable(rect);
        bg.getPaint().setColor(Color.parseColor(label.getBackgroundColor()));
        // The background goes on the first child of the inflated layout, not on the layout itself.
        labelView.getChildAt(0).setBackgroundDrawable(bg);
        TextView labelTitle = (TextView) labelView.findViewById(R.id.label_title);
        labelTitle.setText(label.getTitle());
        labelTitle.setTextColor(Color.parseColor(label.getForegroundColor()));
        FontAwesomeText labelDelete = (FontAwesomeText) labelView.findViewById(R.id.label_delete);
        labelDelete.setTextColor(Color.parseColor(label.getForegroundColor()));
        labelDelete.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                LabelsDialog.this.removeItem(label.getId());
            }
        });
        return labelView;
    }

    /**
     * Search results and full fetch results are shown the same way; a failed or empty response
     * leaves the current list in place.
     */
    @Override public void onPostSearchNetworkLabels(boolean isSuccess, LabelListWrapper labelListWrapper) {
        if (isSuccess && labelListWrapper != null) {
            this.displayList(new LabelsArrayAdapter(getActivity(), R.layout.label_dialog_list, labelListWrapper.getLabels(), null));
        }
    }

    @Override public void onPostGetNetworkLabels(boolean isSuccess, LabelListWrapper labelListWrapper) {
        if (isSuccess && labelListWrapper != null) {
            this.displayList(new LabelsArrayAdapter(getActivity(), R.layout.label_dialog_list, labelListWrapper.getLabels(), null));
        }
    }

    /**
     * Replaces the current task with the server's copy, so its labels reflect the update; a
     * failure changes nothing.
     */
    @Override public void onPostUpdateTaskLabels(boolean isSuccess, TaskWrapper taskWrapper) {
        if (isSuccess && taskWrapper != null) {
            CurrentTask.getInstance().setValue(taskWrapper.getTask());
        }
    }
}
