/*
 * Autocomplete adapter for natural-language suggestions. Each row uses one of four layouts chosen
 * by the resource id and shows the suggestion text plus a user avatar, a label colour or a
 * priority star colour. Filtering keeps the suggestions whose text starts with the typed
 * constraint, ignoring case, searching a copy of the full list taken at construction, and then
 * replaces the adapter's contents with the matches. A picked suggestion is written back as the
 * keyword followed by its text.
 */
package com.mitalin.android.ui.workspace.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beardedhen.androidbootstrap.FontAwesomeText;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.mitalin.android.R;
import com.mitalin.android.sdk.models.nlp.NLPLabelSuggestion;
import com.mitalin.android.sdk.models.nlp.NLPSuggestion;
import com.mitalin.android.sdk.models.nlp.NLPUserSuggestion;

import java.util.ArrayList;
import java.util.Locale;

public class NLPSuggestionsArrayAdapter extends ArrayAdapter<NLPSuggestion>
{
    /**
     * The same list object the ArrayAdapter holds, so clear and add in publishResults change it,
     * and getView reads the current matches from it.
     */
    private ArrayList<NLPSuggestion> items;
    /**
     * Shallow copy that keeps every suggestion, so each filtering pass searches the full set
     * rather than the last matches.
     */
    private ArrayList<NLPSuggestion> itemsAll;
    private ArrayList<NLPSuggestion> suggestions;
    /**
     * The layout id decides both which views are looked up and how each row is decorated.
     */
    private int viewResourceId;
    private String keyword;

    public NLPSuggestionsArrayAdapter( Context context, int viewResourceId, ArrayList<NLPSuggestion> items, String keyword )
    {
        super( context, viewResourceId, items );
        this.items = items;
        this.itemsAll = (ArrayList<NLPSuggestion>) items.clone();
        this.suggestions = new ArrayList<NLPSuggestion>();
        this.viewResourceId = viewResourceId;
        this.keyword = keyword;
    }

    @Override
    public View getView( int position, View convertView, ViewGroup parent )
    {
        NLPSuggestion nlpSuggestion = items.get( position );
        View rowView = convertView;

        if ( rowView == null )
        {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService( Context.LAYOUT_INFLATER_SERVICE );
            rowView = inflater.inflate( viewResourceId, null );

            ViewHolder viewHolder = new ViewHolder();
            // Holder fields that do not belong to the layout stay null; the decoration branch
            // below uses the same id tests, so it touches only fields set here.
            if ( viewResourceId == R.layout.user_dialog_list )
            {
                viewHolder.title = (TextView) rowView.findViewById( R.id.user_name );
                viewHolder.avatar = (ImageView) rowView.findViewById( R.id.user_avatar );
            }
            else if ( viewResourceId == R.layout.label_dialog_list )
            {
                viewHolder.title = (TextView) rowView.findViewById( R.id.label_title );
                viewHolder.icon = (FontAwesomeText) rowView.findViewById( R.id.label_tag );
            }
            else if ( viewResourceId == R.layout.deadline )
            {
                viewHolder.title = (TextView) rowView.findViewById( R.id.deadline_title );
            }
            else if ( viewResourceId == R.layout.priority )
            {
                viewHolder.title = (TextView) rowView.findViewById( R.id.priority_title );
                viewHolder.icon = (FontAwesomeText) rowView.findViewById( R.id.priority_star );
            }

            rowView.setTag( viewHolder );
        }

        ViewHolder holder = (ViewHolder) rowView.getTag();

        holder.title.setText( nlpSuggestion.getText() );

        if ( viewResourceId == R.layout.user_dialog_list )
        {
            // In the user layout each suggestion is cast to NLPUserSuggestion; the avatar path is
            // used as a prefix with medium.png appended.
            ImageLoader.getInstance().displayImage( ((NLPUserSuggestion)nlpSuggestion).getObject().getAvatarPath() + "medium.png", holder.avatar );
        }
        else if ( viewResourceId == R.layout.label_dialog_list )
        {
            // In the label layout each suggestion is cast to NLPLabelSuggestion, whose colour
            // string must be accepted by Color.parseColor.
            holder.icon.setTextColor( Color.parseColor( ((NLPLabelSuggestion)nlpSuggestion).getObject().getBackgroundColor() ) );
        }
        else if ( viewResourceId == R.layout.priority )
        {
            // An index outside the colour table leaves the star with its previous colour, which on
            // a recycled row is the last row's colour.
            try
            {
                // Priority text is the priority value, which indexes PriorityArrayAdapter.colors as
                // in the task list; text that is not a number throws NumberFormatException, which
                // is not caught here.
                holder.icon.setTextColor( getContext().getResources().getColor( PriorityArrayAdapter.colors[ Integer.parseInt( nlpSuggestion.getText() ) ] ) );
            }
            catch ( ArrayIndexOutOfBoundsException e )
            {
            }
        }

        return rowView;
    }

    @Override
    public Filter getFilter()
    {
        // Returning the custom filter makes the autocomplete use prefix matching over itemsAll
        // instead of ArrayAdapter's default filtering.
        return nameFilter;
    }

    /**
     * Custom Filter implementation for custom suggestions we provide.
     */
    Filter nameFilter = new Filter()
    {
        @Override
        public String convertResultToString( Object resultValue )
        {
            String text = ((NLPSuggestion) (resultValue)).getText();

            // With keyword K and text T the field receives K immediately followed by T; no
            // separator is added.
            return keyword + text;
        }

        @Override
        protected FilterResults performFiltering( CharSequence constraint )
        {
            // A null constraint yields empty results with count 0, which publishResults treats as
            // nothing to change.
            if ( constraint != null )
            {
                // Every pass fills a new suggestions list and hands it over as the result, so a
                // later pass never changes a list that publishResults is still reading.
                suggestions = new ArrayList<NLPSuggestion>();
                for ( NLPSuggestion nlpSuggestion : itemsAll )
                {
                    // Both sides are lowercased in the default locale, so the constraint "Jo"
                    // matches "john" and "JOE" but not "Ajo".
                    if ( nlpSuggestion.getText().toLowerCase( Locale.getDefault() ).startsWith( constraint.toString().toLowerCase( Locale.getDefault() ) ) )
                    {
                        suggestions.add( nlpSuggestion );
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = suggestions;
                filterResults.count = suggestions.size();

                return filterResults;
            }
            else
            {
                return new FilterResults();
            }
        }

        @Override
        protected void publishResults( CharSequence constraint, FilterResults results )
        {
            @SuppressWarnings("unchecked")
            ArrayList<NLPSuggestion> filteredList = (ArrayList<NLPSuggestion>) results.values;
            // When nothing matches, the rows from the last successful pass stay shown.
            if ( results != null && results.count > 0 )
            {
                // clear and add work on the same list as items, so getView sees the matches, while
                // itemsAll stays whole for later passes.
                clear();
                for ( NLPSuggestion suggestion : filteredList )
                {
                    add( suggestion );
                }
                notifyDataSetChanged();
            }
        }
    };

    static class ViewHolder
    {
        public TextView title;
        public ImageView avatar;
        public FontAwesomeText icon;
    }
}
