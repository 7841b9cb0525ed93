/*
 * Lists the seven task sort keys, from date created to title, as rows labeled from the sortbys
 * string array at the same index. The row matching the selected key gets a pressed background. The
 * selection starts from the constructor argument and changes through notifyDataSetChanged(SortBy),
 * which stores the key and asks the list view to rebind its rows.
 */
package com.mitalin.android.ui.workspace.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mitalin.android.R;
import com.mitalin.android.sdk.models.task.SortBy;

import java.util.Arrays;
import java.util.List;

public class SortByArrayAdapter extends ArrayAdapter<SortBy> {

    private String[] strings;
    private SortBy selectedSortBy;

    /**
     * This order defines the row positions: strings[i] labels list.get(i), so the sortbys array
     * must match it entry for entry.
     */
    public static final List<SortBy> list = Arrays.asList(SortBy.DATE_CREATED, SortBy.LAST_CHANGED, SortBy.PROJECT,
            SortBy.CREATOR, SortBy.DEADLINE, SortBy.PRIORITY, SortBy.TITLE);

    public SortByArrayAdapter(Context context, SortBy selectedSortBy) {
        super(context, R.layout.popin_item, list);
        this.strings = context.getResources().getStringArray(R.array.sortbys);
        this.selectedSortBy = selectedSortBy;
    }


    static class ViewHolder {
        public TextView title;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;

        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.popin_item, null);

            ViewHolder viewHolder = new ViewHolder();
            viewHolder.title = (TextView) rowView.findViewById(R.id.popin_item_title);
            rowView.setTag(viewHolder);
        }

        ViewHolder holder = (ViewHolder) rowView.getTag();

        // A label array shorter than the list leaves the title as the recycled view had it, rather
        // than throwing.
        try {
            holder.title.setText(strings[position]);
        } catch (ArrayIndexOutOfBoundsException e) {}

        // A null selection highlights no row. Every other row is reset to transparent because
        // convertView may come from a highlighted row.
        if (selectedSortBy != null && selectedSortBy.equals(list.get(position))) {
            rowView.setBackgroundColor(getContext().getResources().getColor(R.color.popin_item_pressed));
        } else {
            rowView.setBackgroundColor(getContext().getResources().getColor(android.R.color.transparent));
        }

        return rowView;
    }

    public void notifyDataSetChanged(SortBy sortBy) {
        selectedSortBy = sortBy;
        super.notifyDataSetChanged();
    }

}
