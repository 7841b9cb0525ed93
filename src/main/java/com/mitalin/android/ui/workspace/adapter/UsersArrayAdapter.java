/*
 * Turns User items into list rows showing the full name and an avatar, reusing recycled rows
 * through a ViewHolder kept in the view tag. The constructor loads a colour state list once;
 * getView then styles each row by which of two layouts the adapter was built with, highlighting
 * the user whose id equals the selected id.
 */
package com.mitalin.android.ui.workspace.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.mitalin.android.R;
import com.mitalin.android.sdk.models.user.User;

import java.util.List;

public class UsersArrayAdapter extends BaseObjectAdapter<User>
{
	/**
	 * Stays null if the selector resource fails to parse, in which case sidebar text colour is
	 * left unchanged.
	 */
	private ColorStateList colors;
	
	public UsersArrayAdapter(FragmentActivity activity, int layoutId, List<User> users, String selectedUserId)
	{
		super(activity, layoutId, users, selectedUserId);
		
		XmlResourceParser parser = activity.getResources().getXml(R.drawable.color_selector_white_pressed_black);
		// A parse exception is caught and ignored, and the parser is still closed afterwards.
		try
		{
			colors = ColorStateList.createFromXml(activity.getResources(), parser);
		}
		catch (Exception e)
		{
		}
		parser.close();
	}
	
	public View getView(int position, View convertView, ViewGroup parent)
	{
		User user = items.get(position);
		View rowView = convertView;
		
		if (rowView == null)
		{
			LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(layoutId, null);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.name = (TextView) rowView.findViewById(R.id.user_name);
			viewHolder.avatar = (ImageView) rowView.findViewById(R.id.user_avatar);
			rowView.setTag(viewHolder);
		}
		
		ViewHolder holder = (ViewHolder) rowView.getTag();

		holder.name.setText(user.getFirstName() + " " + user.getLastName());
		
		// The suffix is appended with no separator, so the avatar path must already end where the
		// file name begins.
		ImageLoader.getInstance().displayImage(user.getAvatarPath()+"medium.png", holder.avatar);
		
		// Both branches reset the background because a recycled row may still carry another user's
		// highlight.
		if (layoutId == R.layout.user_sidebar)
		{
			if (this.selectedItemId != null && this.selectedItemId.equals(user.getId()))
			{
				rowView.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_sidebar_list_pressed));
				holder.name.setTextColor(activity.getResources().getColor(R.color.font_black));
				
			}
			else
			{
				rowView.setBackgroundColor(activity.getResources().getColor(android.R.color.transparent));
				if (colors != null)
					holder.name.setTextColor(colors);
			}
		}
		else if (layoutId == R.layout.user_dialog_list)
		{
			// Dialog rows change only the background, not the text colour.
			if (this.selectedItemId != null && this.selectedItemId.equals(user.getId()))
				rowView.setBackgroundColor(activity.getResources().getColor(R.color.popin_item_pressed));
			else
				rowView.setBackgroundColor(activity.getResources().getColor(android.R.color.transparent));
		}
		
		
		return rowView;
	}

	static class ViewHolder
	{
		public ImageView avatar;
		public TextView name;
	}
}
