/*
 * Fills a popup list with the two sort orders, ascending then descending. Each row shows the label
 * at the same index of the orders string array, and the row matching the selected order gets a
 * pressed background. The selection is set in the constructor. notifyDataSetChanged(Order)
 * replaces it and asks the list to rebind, so getView recolors each visible row.
 */
package com.mitalin.android.ui.workspace.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mitalin.android.R;
import com.mitalin.android.sdk.models.task.Order;

import java.util.Arrays;
import java.util.List;

public class OrdersArrayAdapter extends ArrayAdapter<Order> {

    private String[] strings;
    private Order selectedOrder;

    /**
     * This fixes the row order: position i is labeled from strings[i], so the orders array must
     * list its labels in this same order.
     */
    public static final List<Order> list = Arrays.asList(Order.ASC, Order.DESC);

    public OrdersArrayAdapter(Context context, Order selectedOrder) {
        super(context, R.layout.popin_item, list);
        this.strings = context.getResources().getStringArray(R.array.orders);
        this.selectedOrder = selectedOrder;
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

        // If the label array is shorter than the list, the title keeps whatever text the recycled
        // view already had instead of throwing.
        try {
            holder.title.setText(strings[position]);
        } catch (ArrayIndexOutOfBoundsException e) {}

        // A null selection highlights no row. Every other row is reset to transparent because
        // convertView may come from a row that was highlighted before.
        if (selectedOrder != null && selectedOrder.equals(list.get(position))) {
            rowView.setBackgroundColor(getContext().getResources().getColor(R.color.popin_item_pressed));
        } else {
            rowView.setBackgroundColor(getContext().getResources().getColor(android.R.color.transparent));
        }

        return rowView;
    }

    public void notifyDataSetChanged(Order order) {
        selectedOrder = order;
        super.notifyDataSetChanged();
    }

}
