/*
 * Lists projects in one of two layouts, a sidebar or a dialog list, and chooses the styling per
 * row from the layout id passed in. Each row shows the title, a home icon when the project matches
 * the default project stored in shared preferences, a book icon otherwise, and a highlight for the
 * selected project id. In the sidebar, the edit icon carries its row position as a tag. The shared
 * click listener uses that tag to put the project and its position into the CurrentProject
 * singleton, then shows a ProjectDialog. notifyDefaultProjectChanged rereads the stored default
 * project and redraws.
 */
package com.mitalin.android.ui.workspace.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beardedhen.androidbootstrap.FontAwesomeText;
import com.mitalin.android.R;
import com.mitalin.android.sdk.models.project.Project;
import com.mitalin.android.ui.general.singleton.CurrentProject;
import com.mitalin.android.ui.workspace.dialog.ProjectDialog;
import com.mitalin.android.util.SharedPreferencesUtil;

import java.util.List;

public class ProjectsArrayAdapter extends BaseObjectAdapter<Project> {

    private ColorStateList colors;

    private String defaultProjectId;

    /**
     * One listener serves all rows. It depends on getView setting the edit icon's tag to the
     * current position on each bind, so a recycled view reports the index of the project it now
     * shows.
     */
    private View.OnClickListener openEditDialog = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int position = (Integer) v.getTag();
            Project p = items.get(position);
            CurrentProject.getInstance().setPosition(position);
            CurrentProject.getInstance().setValue(p);
            ProjectDialog projectDialog = new ProjectDialog();
            projectDialog.show(activity.getSupportFragmentManager(), "project");
        }

    };

    public ProjectsArrayAdapter(FragmentActivity activity, int layoutId, List<Project> projects, String selectedProjectId) {
        super(activity, layoutId, projects, selectedProjectId);

        // The color state list gives unselected sidebar titles their pressed and unpressed text
        // colors. If loading fails, colors stays null and those titles keep their current color.
        // The parser is closed whether or not parsing succeeded.
        XmlResourceParser parser = null;
        try {
            parser = this.activity.getResources().getXml(R.drawable.color_selector_white_pressed_black);
            colors = ColorStateList.createFromXml(this.activity.getResources(), parser);
        } catch (Exception e) {}
        if (parser != null) {
            parser.close();
        }

        // The default project id is read only here and in notifyDefaultProjectChanged, so a later
        // change to the preference shows only after that method is called.
        loadDefaultProjectId();

    }

    static class ViewHolder {
        public TextView title;
        public FontAwesomeText edit;
        public FontAwesomeText tag;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Project project = items.get(position);

        View rowView = convertView;

        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(layoutId, null);

            ViewHolder viewHolder = new ViewHolder();
            viewHolder.title = (TextView) rowView.findViewById(R.id.project_title);
            viewHolder.edit = (FontAwesomeText) rowView.findViewById(R.id.project_edit);
            viewHolder.tag = (FontAwesomeText) rowView.findViewById(R.id.project_tag);
            rowView.setTag(viewHolder);
        }

        ViewHolder holder = (ViewHolder) rowView.getTag();

        holder.title.setText(project.getTitle());

        if (defaultProjectId != null && defaultProjectId.equals(project.getId())) {
            holder.tag.setIcon("fa-home");
        } else {
            holder.tag.setIcon("fa-book");
        }

        if (layoutId == R.layout.project_sidebar) {

            // The selected row gets a drawable background and black text. Other rows reset both,
            // since a recycled view may still carry the selected styling.
            if (selectedItemId != null && selectedItemId.equals(project.getId())) {
                rowView.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_sidebar_list_pressed));
                holder.title.setTextColor(activity.getResources().getColor(R.color.font_black));
            } else {
                rowView.setBackgroundColor(activity.getResources().getColor(android.R.color.transparent));
                if (colors != null) {
                    holder.title.setTextColor(colors);
                }
            }

            holder.edit.setTag(position);
            holder.edit.setOnClickListener(openEditDialog);
        } else if (layoutId == R.layout.project_dialog_list) {
            if (selectedItemId != null && selectedItemId.equals(project.getId())) {
                rowView.setBackgroundColor(activity.getResources().getColor(R.color.popin_item_pressed));
            } else {
                rowView.setBackgroundColor(activity.getResources().getColor(android.R.color.transparent));
            }
        }

        return rowView;
    }

    /**
     * When no default project is stored, or the activity is null, defaultProjectId keeps its
     * previous value.
     */
    private void loadDefaultProjectId() {
        if (activity != null) {
            Project defaultProject = (Project) SharedPreferencesUtil.getObjectAsString(activity,
                    activity.getString(SharedPreferencesUtil.GENERAL_PREFERENCE),
                    activity.getString(SharedPreferencesUtil.GENERAL_DEFAULT_PROJECT),
                    Project.class);
            if (defaultProject != null) {
                this.defaultProjectId = defaultProject.getId();
            }
        }
    }

    public void notifyDefaultProjectChanged() {
        loadDefaultProjectId();
        super.notifyDataSetChanged();
    }

}
