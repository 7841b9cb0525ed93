/*
 * Lists the projects list types and lets the user change the one held in CurrentProjectsListType.
 * The adapter is given the current type, or null when none is set, and backs the ListView inside
 * the inflated layout. A tap on a row with a non-null item logs an event carrying the type's
 * value, marks the row in the adapter, stores the type in CurrentProjectsListType and closes the
 * dialog.
 */
package com.mitalin.android.ui.workspace.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.mitalin.android.R;
import com.mitalin.android.sdk.models.project.ProjectsListType;
import com.mitalin.android.ui.general.singleton.CurrentProjectsListType;
import com.mitalin.android.ui.workspace.adapter.ProjectsListTypeArrayAdapter;

public class ProjectsListHelpDialog extends DialogFragment {

    private ProjectsListTypeArrayAdapter projectsListTypeArrayAdapter;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LinearLayout projectsListHelpDialog = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.dialog_projects_list_help, null);
        ListView projectsListTypesListView = (ListView) projectsListHelpDialog.findViewById(R.id.projects_list_types_lv);

        // Stays null when no type is set; the adapter then receives null as its current type.
        ProjectsListType currentType = null;
        if(CurrentProjectsListType.getInstance().getValue() != null)
            currentType = CurrentProjectsListType.getInstance().getValue();

        projectsListTypeArrayAdapter = new ProjectsListTypeArrayAdapter(getActivity(), currentType);
        projectsListTypesListView.setAdapter(projectsListTypeArrayAdapter);
        projectsListTypesListView.setOnItemClickListener(updateType);

        builder.setView(projectsListHelpDialog);

        return builder.create();
    }

    private AdapterView.OnItemClickListener updateType = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> a, View v, int position, long id) {
            ProjectsListType type = projectsListTypeArrayAdapter.getItem(position);
            // A row whose item is null is ignored, and the dialog stays open.
            if(type != null) {
                EasyTracker.getInstance(getActivity()).send(MapBuilder.createEvent(getString(R.string.analytics_sidebar), getString(R.string.analytics_sidebar_update_projects_list_type), type.getValue(), null).build());
                projectsListTypeArrayAdapter.notifyDataSetChanged(type);
                // The adapter mark only changes this list. The choice leaves the dialog solely by
                // being stored in this shared singleton.
                CurrentProjectsListType.getInstance().setValue(type);
                dismiss();
            }
        }
    };
}
