/*
 * Shows the task order choices in a list that can be shown or hidden. Choosing a row saves the
 * order value to shared preferences, sets it on the shared SearchTasksFilter, tells the adapter
 * the new choice and sends an analytics event. The adapter is seeded at construction with the
 * order the filter holds at that moment.
 */
package com.mitalin.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.mitalin.android.R;
import com.mitalin.android.sdk.models.task.Order;
import com.mitalin.android.ui.general.singleton.SearchTasksFilter;
import com.mitalin.android.ui.workspace.adapter.OrdersArrayAdapter;
import com.mitalin.android.util.SharedPreferencesUtil;

@SuppressWarnings ("unused")
public class OrderPopin extends ListView {
    // Kept for the preference write, while the analytics event uses getContext().
    private Context context;
    private boolean open = false;

    private OrdersArrayAdapter adapter;
    OnItemClickListener listener = new OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // The order is read from the adapter's static list by row position, so that list must
            // stay in step with the displayed rows.
            Order order = OrdersArrayAdapter.list.get(position);

            // The value is stored under the current-order key of the general preference file.
            SharedPreferencesUtil.putString(
                    context,
                    context.getString(SharedPreferencesUtil.GENERAL_PREFERENCE),
                    context.getString(SharedPreferencesUtil.GENERAL_CURRENT_ORDER),
                    order.getValue()
            );

            SearchTasksFilter.getInstance().setOrder(order);
            // The adapter gets the chosen order so its rows redraw against it.
            adapter.notifyDataSetChanged(OrdersArrayAdapter.list.get(position));

            EasyTracker.getInstance(getContext()).send(MapBuilder.createEvent(
                    getContext().getString(R.string.analytics_taskslist),
                    getContext().getString(R.string.analytics_taskslist_change_order),
                    order.getValue(),
                    null
            ).build());
        }
    };

    public OrderPopin(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public OrderPopin(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public OrderPopin(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    private void init(){
        // The adapter is created once, with the filter's order at construction time.
        adapter = new OrdersArrayAdapter(context, SearchTasksFilter.getInstance().getOrder());
        setAdapter(adapter);
        setOnItemClickListener(listener);
    }

    // open starts false, so the first call shows the view whatever its layout visibility was. Each
    // later call alternates GONE and VISIBLE, keeping the flag in step.
    public void toggle(){
        if(open){
            setVisibility(GONE);
            open = false;
        } else if(!open){
            setVisibility(VISIBLE);
            open = true;
        }
    }

    public boolean isOpen(){
        return open;
    }
}
