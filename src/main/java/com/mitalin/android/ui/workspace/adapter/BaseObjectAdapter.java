/*
 * Base list adapter for model objects. It holds the activity, the row layout, the backing list and
 * the id of the row to highlight, and answers count, item and id queries from that list.
 * Subclasses build rows in getView by comparing selectedItemId with each item's id; the mutators
 * change the list and then trigger a redraw.
 */
package com.mitalin.android.ui.workspace.adapter;

import android.support.v4.app.FragmentActivity;
import android.widget.BaseAdapter;

import com.mitalin.android.sdk.models.MitalinBaseObject;

import java.util.List;

public abstract class BaseObjectAdapter<T extends MitalinBaseObject> extends BaseAdapter
{
    protected FragmentActivity activity;
    protected int layoutId;
    protected List<T> items;
    protected String selectedItemId;

    public BaseObjectAdapter( FragmentActivity activity, int layoutId, List<T> items, String selectedItemId )
    {
        this.activity = activity;
        this.layoutId = layoutId;
        // The list is kept by reference, so the caller's list and this adapter share the same
        // items.
        this.items = items;
        this.selectedItemId = selectedItemId;
    }

    @Override
    public int getCount()
    {
        // A null list counts as empty, so the view shows no rows.
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem( int position )
    {
        return items != null ? items.get( position ) : null;
    }

    @Override
    public long getItemId( int position )
    {
        // Row ids are just positions and change when items are inserted or removed.
        return position;
    }

    /**
     * Updates the highlight and redraws in one call, unlike setSelectedItemId.
     */
    public void notifyDataSetChanged( String selectedItemId )
    {
        this.selectedItemId = selectedItemId;
        notifyDataSetChanged();
    }

    public boolean add( T item )
    {
        boolean res = items.add( item );
        notifyDataSetChanged();
        return res;
    }

    public void remove( int position )
    {
        // An empty list or a position at or past the end is ignored.
        if ( items.size() > 0 && position < items.size() )
        {
            items.remove( position );
            notifyDataSetChanged();
        }
    }

    public void insert( T item, int position )
    {
        // An out-of-range position leaves the list unchanged and triggers no redraw.
        try
        {
            items.add( position, item );
            notifyDataSetChanged();
        }
        catch ( IndexOutOfBoundsException e )
        {
        }
    }

    public void setSelectedItemId( String selectedItemId )
    {
        // No redraw here; the new highlight shows only on the next notifyDataSetChanged.
        this.selectedItemId = selectedItemId;
    }
}
