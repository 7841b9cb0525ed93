/*
 * Renders labels as rows with a title and a tag icon coloured from the label's background colour,
 * in one of two layouts. The sidebar layout highlights the selected label with the pressed
 * drawable and black text and adds an edit button. The project dialog layout only switches the
 * selected row to the pressed background colour. Tapping edit stores the label and its position in
 * CurrentLabel and then opens LabelDialog.
 */
package com.mitalin.android.ui.workspace.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beardedhen.androidbootstrap.FontAwesomeText;
import com.mitalin.android.R;
import com.mitalin.android.sdk.models.label.Label;
import com.mitalin.android.ui.general.singleton.CurrentLabel;
import com.mitalin.android.ui.workspace.dialog.LabelDialog;

import java.util.List;

public class LabelsArrayAdapter extends BaseObjectAdapter<Label>
{
    /**
     * Text colours for unselected sidebar rows; left null if parsing the selector fails.
     */
    private ColorStateList colors;

    public LabelsArrayAdapter( FragmentActivity activity, int layoutId, List<Label> labels, String selectedLabelId )
    {
        super( activity, layoutId, labels, selectedLabelId );

        // The parser is declared outside the try so it can still be closed after a failed parse;
        // any exception just leaves colors null.
        XmlResourceParser parser = null;
        try
        {
            parser = this.activity.getResources().getXml( R.drawable.color_selector_white_pressed_black );
            colors = ColorStateList.createFromXml( this.activity.getResources(), parser );
        }
        catch ( Exception e )
        {
        }
        if ( parser != null )
        {
            parser.close();
        }

    }

    @Override
    public View getView( int position, View convertView, ViewGroup parent )
    {
        Label label = items.get( position );
        View rowView = convertView;

        if ( rowView == null )
        {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
            rowView = inflater.inflate( layoutId, null );

            ViewHolder viewHolder = new ViewHolder();
            viewHolder.title = (TextView) rowView.findViewById( R.id.label_title );
            viewHolder.tag = (FontAwesomeText) rowView.findViewById( R.id.label_tag );
            viewHolder.edit = (FontAwesomeText) rowView.findViewById( R.id.label_edit );

            rowView.setTag( viewHolder );
        }

        ViewHolder holder = (ViewHolder) rowView.getTag();

        holder.title.setText( label.getTitle() );

        // The stored colour must be a string Color.parseColor accepts, such as #RRGGBB; anything
        // else throws here.
        holder.tag.setTextColor( Color.parseColor( label.getBackgroundColor() ) );

        // Layouts other than these two get only the title and tag colour, with no selection
        // styling.
        if ( layoutId == R.layout.label_sidebar )
        {
            // Background and title colour are both set in each branch because recycled rows carry
            // the previous row's styling.
            if ( selectedItemId != null && selectedItemId.equals( label.getId() ) )
            {
                rowView.setBackgroundDrawable( activity.getResources().getDrawable( R.drawable.bg_sidebar_list_pressed ) );
                holder.title.setTextColor( activity.getResources().getColor( R.color.font_black ) );
            }
            else
            {
                rowView.setBackgroundColor( activity.getResources().getColor( android.R.color.transparent ) );
                if ( colors != null )
                {
                    holder.title.setTextColor( colors );
                }
            }

            // The position is rewritten on every bind, so the shared listener reads the row's
            // current position even after the view is recycled.
            holder.edit.setTag( position );
            holder.edit.setOnClickListener( openEditDialog );
        }
        else if ( layoutId == R.layout.project_dialog_list )
        {
            if ( selectedItemId != null && selectedItemId.equals( label.getId() ) )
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

    private View.OnClickListener openEditDialog = new View.OnClickListener()
    {
        @Override
        public void onClick( View v )
        {
            // The tag holds the position from the last bind and indexes the shared items list.
            int position = (Integer)v.getTag();
            Label label = items.get( position );
            CurrentLabel.getInstance().setPosition( position );
            CurrentLabel.getInstance().setValue( label );

            LabelDialog labelDialog = new LabelDialog();
            labelDialog.show( activity.getSupportFragmentManager(), "label" );
        }
    };

    static class ViewHolder
    {
        public TextView title;
        public FontAwesomeText tag;
        public FontAwesomeText edit;
    }
}
