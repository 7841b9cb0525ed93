/*
 * Shows the task sort choices in a list that can be shown or hidden. Selecting a row saves the
 * sort value in shared preferences, sets it on the shared SearchTasksFilter, gives the adapter the
 * new selection and sends an analytics event. The adapter is seeded once with the filter's sort at
 * construction.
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
import com.mitalin.android.sdk.models.task.SortBy;
import com.mitalin.android.ui.general.singleton.SearchTasksFilter;
import com.mitalin.android.ui.workspace.adapter.SortByArrayAdapter;
import com.mitalin.android.util.SharedPreferencesUtil;

@SuppressWarnings ("unused")
public class SortByPopin extends ListView {
    // Kept for the preference write; analytics reads getContext() instead.
    private Context context;
    private boolean open = false;

    private SortByArrayAdapter adapter;
    OnItemClickListener listener = new OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // The sort is taken from the adapter's static list by row position, so that list must
            // match the order of the visible rows.
            SortBy sort = SortByArrayAdapter.list.get(position);

            // The value is saved under the current-sort key in the general preference file.
            SharedPreferencesUtil.putString(
                    context,
                    context.getString(SharedPreferencesUtil.GENERAL_PREFERENCE),
                    context.getString(SharedPreferencesUtil.GENERAL_CURRENT_SORT),
                    sort.getValue()
            );

            SearchTasksFilter.getInstance().setSortBy(sort);
            // The adapter is told which sort is now chosen, so it can refresh its rows.
            adapter.notifyDataSetChanged(SortByArrayAdapter.list.get(position));

            EasyTracker.getInstance(getContext()).send(MapBuilder.createEvent(
                    getContext().getString(R.string.analytics_taskslist),
                    getContext().getString(R.string.analytics_taskslist_change_sort),
                    sort.getValue(),
                    null
            ).build());
        }
    };

    public SortByPopin(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public SortByPopin(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public SortByPopin(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    private void init(){
        // The adapter is built only here, with whatever sort SearchTasksFilter holds when the view
        // is constructed.
        adapter = new SortByArrayAdapter(context, SearchTasksFilter.getInstance().getSortBy());
        setAdapter(adapter);
        setOnItemClickListener(listener);
    }

    // open starts false, so the first call makes the view VISIBLE even if it already shows. Later
    // calls alternate between GONE and VISIBLE.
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
