/*
 * Offers two project list types, FOLLOWING and ALL. Each row shows a title and a hint, taken from
 * two string arrays at the row's index, and a check icon that is visible only on the current type.
 * The current type is given at construction. notifyDataSetChanged(ProjectsListType) replaces it
 * and redraws the rows so the check moves.
 */
package com.mitalin.android.ui.workspace.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.beardedhen.androidbootstrap.FontAwesomeText;
import com.mitalin.android.R;
import com.mitalin.android.sdk.models.project.ProjectsListType;

public class ProjectsListTypeArrayAdapter extends ArrayAdapter<ProjectsListType> {

    private String[] strings;
    private String[] hints;
    private ProjectsListType currentType;

    private static final int projectsListTypeLayout = R.layout.projects_list_type;
    /**
     * Position i reads strings[i] and hints[i], so both string arrays must follow this order.
     */
    public static final ProjectsListType[] list = {ProjectsListType.FOLLOWING, ProjectsListType.ALL};

    public ProjectsListTypeArrayAdapter(Context context, ProjectsListType currentType) {
        super(context, R.layout.projects_list_type, list);
        this.strings = context.getResources().getStringArray(R.array.projects_list_types);
        this.hints = context.getResources().getStringArray(R.array.projects_list_type_hints);
        this.currentType = currentType;
    }


    static class ViewHolder {
        public TextView title;
        public TextView hint;
        public FontAwesomeText check;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;

        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.projects_list_type, null);

            ViewHolder viewHolder = new ViewHolder();
            viewHolder.title = (TextView) rowView.findViewById(R.id.projects_list_type_title);
            viewHolder.hint = (TextView) rowView.findViewById(R.id.projects_list_type_hint);
            viewHolder.check = (FontAwesomeText) rowView.findViewById(R.id.projects_list_type_check);
            rowView.setTag(viewHolder);
        }

        ViewHolder holder = (ViewHolder) rowView.getTag();

        // Title and hint share one try. If strings is long enough but hints is short, the title is
        // set and the hint keeps the recycled view's old text.
        try {
            holder.title.setText(strings[position]);
            holder.hint.setText(hints[position]);
        } catch (ArrayIndexOutOfBoundsException e) {}

        // currentType must not be null here, since equals is called on it. INVISIBLE, unlike GONE,
        // keeps the icon's space in the layout on unchecked rows.
        if (currentType.equals(list[position])) {
            holder.check.setVisibility(View.VISIBLE);
        } else {
            holder.check.setVisibility(View.INVISIBLE);
        }

        return rowView;
    }

    public void notifyDataSetChanged(ProjectsListType type) {
        currentType = type;
        super.notifyDataSetChanged();
    }

}
