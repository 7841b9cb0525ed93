/*
 * Binds each Notification to a list row and reuses recycled rows through a ViewHolder kept as the
 * row's tag, so child views are looked up only when a row is first inflated. getView fills in the
 * message, shows either the creator's avatar through ImageLoader or a gray placeholder, swaps the
 * avatar for an icon on deadline notifications, shows the creation time relative to now, and tints
 * unread rows. The list given to the constructor is also the one handed to ArrayAdapter, so a
 * position indexes both.
 */
package com.mitalin.android.ui.notifications.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.mitalin.android.R;
import com.mitalin.android.sdk.models.notification.Notification;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class NotificationsArrayAdapter extends ArrayAdapter<Notification> {

    /*
     * ATTRIBUTES
     */

    private List<Notification> notifications;

    /**
     * Matched with equals against notification.getType(); a notification of this type shows the
     * icon in place of the avatar.
     */
    private static String TASK_DEADLINE_REACHED = "TaskDeadlineReached";

    private int layoutId;

    /*
     * CONSTRUCTOR
     */

    public NotificationsArrayAdapter(Fragment fragment, int layoutId, List<Notification> notifications) {
        super(fragment.getActivity(), layoutId, notifications);
        this.notifications = notifications;
        this.layoutId = layoutId;
    }

    /*
     * METHODS
     */

    public View getView(int position, View convertView, ViewGroup parent) {
        Notification notification = notifications.get(position);

        View rowView = convertView;

        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(layoutId, null);

            ViewHolder viewHolder = new ViewHolder();

            viewHolder.message = (TextView) rowView.findViewById(R.id.notification_message);
            viewHolder.avatar = (ImageView) rowView.findViewById(R.id.notification_creator_avatar);
            viewHolder.icon = (LinearLayout) rowView.findViewById(R.id.notification_icon);
            viewHolder.date = (TextView) rowView.findViewById(R.id.notification_date);

            // Storing the holder as the tag lets a recycled row skip every findViewById call when
            // it is bound again.
            rowView.setTag(viewHolder);
        }

        ViewHolder holder = (ViewHolder) rowView.getTag();

        holder.message.setText(notification.getMessageText());

        // A recycled row starts as the layout inflates it, avatar shown and icon hidden; without a
        // creator the avatar's placeholder is put back.
        holder.avatar.setVisibility(View.VISIBLE);
        holder.icon.setVisibility(View.GONE);
        if (notification.getCreator() != null) {
            // The URL is the creator's avatar path with "medium.png" appended, so a path a/b/
            // becomes a/b/medium.png.
            ImageLoader.getInstance().displayImage(notification.getCreator().getAvatarPath() + "medium.png", holder.avatar);
        } else {
            // Cancelling stops an image still loading from an earlier binding of this recycled
            // view from replacing the placeholder.
            ImageLoader.getInstance().cancelDisplayTask(holder.avatar);
            holder.avatar.setImageResource(android.R.color.darker_gray);
        }

        // equals is called on the type, so every notification must carry a non-null type.
        if (notification.getType().equals(TASK_DEADLINE_REACHED)) {
            holder.avatar.setVisibility(View.GONE);
            holder.icon.setVisibility(View.VISIBLE);
        }

        // A missing or unreadable date leaves the row's date empty.
        holder.date.setText(null);
        String createdAt = notification.getCreatedAt();
        if (createdAt != null) {
            // A new formatter is built for each bind; the kk field reads hours in the range 1 to
            // 24.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'kk:mm:ssZZZZZ", Locale.getDefault());

            try {
                Date creationDate = df.parse(createdAt);

                long creationTimeMillis = creationDate.getTime();
                long currentTimeMillis = System.currentTimeMillis();

                // With a minimum resolution of 0 and FORMAT_ABBREV_RELATIVE the text is an
                // abbreviated span relative to now, and a time in the future reads as "in …".
                holder.date.setText(DateUtils.getRelativeTimeSpanString(creationTimeMillis, currentTimeMillis, 0l, DateUtils.FORMAT_ABBREV_RELATIVE));
            } catch (ParseException e) {
                // A parse failure is only logged.
                e.printStackTrace();
            }
        }

        // Both branches set a background, because a recycled row still has the colour of the
        // notification it showed before.
        if (!notification.getRead()) {

            rowView.setBackgroundColor(getContext().getResources().getColor(R.color.main_light_yellow));

        } else if (notification.getRead()) {
            rowView.setBackgroundColor(Color.TRANSPARENT);
        }

        return rowView;
    }


    /*
     * INTERNAL CLASS
     */

    static class ViewHolder {
        /**
         * All four fields are filled once, when the row is inflated.
         */
        public TextView message;
        public ImageView avatar;
        public LinearLayout icon;
        public TextView date;
    }

}
