/*
 * Shows six priority levels, NONE through FIVE, as rows. Each row has a label from the priorities
 * string array and a star tinted with the matching entry of colors, and the current priority gets
 * a pressed background. The current priority is compared with the row position, so it is an index
 * into list rather than a Priority value. notifyDataSetChanged(int) replaces it and triggers a
 * redraw.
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
import com.mitalin.android.sdk.models.task.Priority;

public class PriorityArrayAdapter extends ArrayAdapter<Priority> {

    private String[] strings;
    private int currentPriority;

    private static final int priorityLayout = R.layout.priority;
    /**
     * The array is indexed by priority level, and TasksArrayAdapter reads it with a task's numeric
     * priority. colors[i] must therefore stay aligned with list[i] and with the priorities string
     * array.
     */
    public static final int[] colors = {R.color.priority_0, R.color.priority_1, R.color.priority_2,
            R.color.priority_3, R.color.priority_4, R.color.priority_5};
    public static final Priority[] list = {Priority.NONE, Priority.ONE, Priority.TWO, Priority.THREE,
            Priority.FOUR, Priority.FIVE};

    public PriorityArrayAdapter(Context context, int currentPriority) {
        super(context, R.layout.priority, list);
        this.strings = context.getResources().getStringArray(R.array.priorities);
        this.currentPriority = currentPriority;
    }


    static class ViewHolder {
        public TextView title;
        public FontAwesomeText star;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;

        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(PriorityArrayAdapter.priorityLayout, null);

            ViewHolder viewHolder = new ViewHolder();
            viewHolder.title = (TextView) rowView.findViewById(R.id.priority_title);
            viewHolder.star = (FontAwesomeText) rowView.findViewById(R.id.priority_star);
            rowView.setTag(viewHolder);
        }

        ViewHolder holder = (ViewHolder) rowView.getTag();

        // Each lookup has its own catch, so a short label array does not stop the star from being
        // tinted, and the reverse.
        try {
            holder.title.setText(strings[position]);
        } catch (ArrayIndexOutOfBoundsException e) {}

        try {
            holder.star.setTextColor(getContext().getResources().getColor(colors[position]));
        } catch (ArrayIndexOutOfBoundsException e) {}

        // For example, with currentPriority 2 only the row at position 2 (Priority.TWO) gets the
        // pressed color. A value outside 0 to 5 highlights no row.
        if (currentPriority == position) {
            rowView.setBackgroundColor(getContext().getResources().getColor(R.color.popin_item_pressed));
        } else {
            rowView.setBackgroundColor(getContext().getResources().getColor(android.R.color.transparent));
        }

        return rowView;
    }

    public void notifyDataSetChanged(int priority) {
        currentPriority = priority;
        super.notifyDataSetChanged();
    }

}
