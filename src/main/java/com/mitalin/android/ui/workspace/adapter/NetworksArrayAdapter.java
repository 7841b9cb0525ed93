/*
 * Renders networks as single-title rows in one of two layouts. In the sidebar layout the selected
 * network gets the pressed drawable and black text, and the others get a colour state list. In the
 * network dialog layout the selected row only gets the pressed background colour. Selection is the
 * inherited selectedItemId compared with each network's id, so SubSidebarFragment moves the
 * highlight by calling notifyDataSetChanged with a new id.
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

import com.mitalin.android.R;
import com.mitalin.android.sdk.models.network.Network;

import java.util.List;

public class NetworksArrayAdapter extends BaseObjectAdapter<Network>
{
    /**
     * Text colours for unselected sidebar rows; left null if parsing the selector fails.
     */
    private ColorStateList colors;

    public NetworksArrayAdapter( FragmentActivity activity, int layoutId, List<Network> networks, String selectedNetworkId )
    {
        super( activity, layoutId, networks, selectedNetworkId );

        // The parser is obtained before the try so it can be closed afterwards; a failed parse
        // only leaves colors null.
        XmlResourceParser parser = this.activity.getResources().getXml( R.drawable.color_selector_white_pressed_black );
        try
        {
            colors = ColorStateList.createFromXml( this.activity.getResources(), parser );
        }
        catch ( Exception e )
        {
        }
        parser.close();

    }

    @Override
    public View getView( int position, View convertView, ViewGroup parent )
    {
        Network network = items.get( position );
        View rowView = convertView;

        // Only new rows are inflated and given a holder; recycled rows reuse theirs.
        if ( rowView == null )
        {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
            rowView = inflater.inflate( layoutId, null );

            ViewHolder viewHolder = new ViewHolder();
            viewHolder.title = (TextView) rowView.findViewById( R.id.network_title );

            rowView.setTag( viewHolder );
        }

        ViewHolder holder = (ViewHolder) rowView.getTag();

        holder.title.setText( network.getTitle() );

        // Other layout ids show only the title, with no selection styling.
        if ( layoutId == R.layout.network_sidebar )
        {
            // Background and text colour are set in both branches because a recycled row keeps the
            // previous row's styling.
            if ( selectedItemId != null && selectedItemId.equals( network.getId() ) )
            {
                rowView.setBackgroundDrawable( activity.getResources().getDrawable( R.drawable.bg_sidebar_list_pressed ) );
                holder.title.setTextColor( activity.getResources().getColor( R.color.font_black ) );
            }
            else
            {
                rowView.setBackgroundColor( activity.getResources().getColor( android.R.color.transparent ) );
                // Without the colour list, an unselected row keeps the text colour from its last
                // binding or the layout default.
                if ( colors != null )
                {
                    holder.title.setTextColor( colors );
                }
            }
        }
        else if ( layoutId == R.layout.network_dialog_list )
        {
            if ( selectedItemId != null && selectedItemId.equals( network.getId() ) )
            {
                rowView.setBackgroundColor( activity.getResources().getColor( R.color.popin_item_pressed ) );
            }
            else
            {
                rowView.setBackgroundColor( activity.getResources().getColor( android.R.color.transparent ) );
            }
        }

        return rowView;
    }

    static class ViewHolder
    {
        public TextView title;
    }
}
