/*
 * Shows the filter alias choices in a list that can be shown or hidden. Picking a row does four
 * things: it saves the alias value in shared preferences, sets it on the shared SearchTasksFilter,
 * gives the adapter the chosen item, and sends an analytics event. The adapter is seeded once, at
 * construction, with whatever alias the filter holds then.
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
import com.mitalin.android.sdk.models.task.FilterAlias;
import com.mitalin.android.ui.general.singleton.SearchTasksFilter;
import com.mitalin.android.ui.workspace.adapter.FilterAliasesArrayAdapter;
import com.mitalin.android.util.SharedPreferencesUtil;

@SuppressWarnings("unused")
public class FilterAliasPopin extends ListView {
    /**
     * Kept from the constructor for the preference write; the analytics call uses getContext()
     * instead.
     */
    private Context context;
    private boolean open = false;

    private FilterAliasesArrayAdapter adapter;
    OnItemClickListener listener = new OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // The row is looked up by position in the adapter's static list, so that list must be
            // in the same order as the rows on screen, or the wrong alias is applied.
            FilterAlias filterAlias = FilterAliasesArrayAdapter.list.get(position);

            // The value goes under the current-alias key of the general preference file, so the
            // choice can be read back later.
            SharedPreferencesUtil.putString(
                    context,
                    context.getString(SharedPreferencesUtil.GENERAL_PREFERENCE),
                    context.getString(SharedPreferencesUtil.GENERAL_CURRENT_ALIAS),
                    filterAlias.getValue()
            );

            SearchTasksFilter.getInstance().setFilterAlias(filterAlias);
            // The adapter gets the newly chosen item, so its rows refresh against the new choice.
            adapter.notifyDataSetChanged(FilterAliasesArrayAdapter.list.get(position));

            EasyTracker.getInstance(getContext()).send(MapBuilder.createEvent(
                    getContext().getString(R.string.analytics_taskslist),
                    getContext().getString(R.string.analytics_taskslist_change_alias),
                    filterAlias.getValue(),
                    null
            ).build());
        }
    };

    public FilterAliasPopin(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public FilterAliasPopin(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public FilterAliasPopin(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    private void init(){
        // The adapter is built only here, so later changes to the filter's alias made elsewhere
        // reach it only through notifyDataSetChanged.
        adapter = new FilterAliasesArrayAdapter(context, SearchTasksFilter.getInstance().getFilterAlias());
        setAdapter(adapter);
        setOnItemClickListener(listener);
    }

    /**
     * open starts false, so the first call sets VISIBLE even if the layout already shows the view.
     * Each later call flips between VISIBLE and GONE.
     */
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
