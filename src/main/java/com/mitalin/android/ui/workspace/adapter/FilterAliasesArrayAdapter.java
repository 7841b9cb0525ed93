/*
 * Shows the fixed set of filter aliases in a popup list, titling row i with entry i of the
 * filter_aliases string array and giving the selected alias a pressed background. The static list
 * fixes the row order, so it must line up with the order of that array.
 */
package com.mitalin.android.ui.workspace.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mitalin.android.R;
import com.mitalin.android.sdk.models.task.FilterAlias;

import java.util.Arrays;
import java.util.List;

public class FilterAliasesArrayAdapter extends ArrayAdapter<FilterAlias>
{

  private String[] strings;
  private FilterAlias selectedFilterAlias;
  /**
   * Arrays.asList gives a fixed-size list, so the rows are always these eleven aliases in this
   * order.
   */
  public static final List<FilterAlias> list;

  static
  {
    FilterAlias[] filterAliases ={FilterAlias.ACTIVE, FilterAlias.COMPLETED, FilterAlias.ACTIVE_AND_COMPLETED, FilterAlias.STARRED, FilterAlias.DUE_TODAY, FilterAlias.DUE_THIS_WEEK, FilterAlias.LATE, FilterAlias.RESPONSIBLE, FilterAlias.FOLLOWING, FilterAlias.CREATED, FilterAlias.FILES};
    list = Arrays.asList(filterAliases);
  }

  public FilterAliasesArrayAdapter(Context context, FilterAlias selectedFilterAlias)
  {
    super(context, R.layout.popin_item, list);
    // Titles are read once here, not on each bind.
    strings = context.getResources().getStringArray(R.array.filter_aliases);
    this.selectedFilterAlias = selectedFilterAlias;
  }

  @Override public View getView(int position, View convertView, ViewGroup parent)
  {
    View rowView = convertView;

    // Inflates and caches the title view only for new rows; recycled rows reuse their holder.
    if(rowView == null)
    {
      LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      rowView = inflater.inflate(R.layout.popin_item, null);

      ViewHolder viewHolder = new ViewHolder();
      viewHolder.title = (TextView) rowView.findViewById(R.id.popin_item_title);


      rowView.setTag(viewHolder);
    }


    ViewHolder holder = (ViewHolder) rowView.getTag();
    // If the array is shorter than the list, for example 10 strings for 11 aliases, row 10 throws
    // and keeps its old title: blank for a fresh row, stale for a recycled one.
    try
    {
      holder.title.setText(strings[position]);
    }
    catch (ArrayIndexOutOfBoundsException e)
    {
    }

    // The background is set in both branches because a recycled row would otherwise keep the
    // previous row's highlight.
    if(selectedFilterAlias != null && selectedFilterAlias.equals(list.get(position)))
    {
      rowView.setBackgroundColor(getContext().getResources().getColor(R.color.popin_item_pressed));
    }
    else
    {
      rowView.setBackgroundColor(getContext().getResources().getColor(android.R.color.transparent));
    }

    return rowView;
  }

  /**
   * Changes which alias is highlighted and redraws all rows.
   */
  public void notifyDataSetChanged( FilterAlias selectedFilterAlias )
  {
    this.selectedFilterAlias = selectedFilterAlias;

    super.notifyDataSetChanged();
  }

  static class ViewHolder
  {
    public TextView title;
  }
}
