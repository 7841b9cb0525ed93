/*
 * Binds task rows for a task list fragment: a status toggle icon, the title, the priority star
 * color, the project title, a formatted deadline with a recurring marker, the notes count, and a
 * highlight for newly inserted tasks. Tapping the status icon flips the task between active and
 * done in place, restyles the row through updateTaskStatusTitleDeadline, and starts an UpdateTask.
 * That task's RecurringHandler callback swaps in the returned task when it carries a recurring
 * deadline, and reports the new date in a toast. generateDateStr turns the stored deadline string
 * into a localized date, adding the time unless the task is all-day. insertNewTask puts a task at
 * the top, marked as new.
 */
package com.mitalin.android.ui.workspace.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.beardedhen.androidbootstrap.FontAwesomeText;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.mitalin.android.R;
import com.mitalin.android.sdk.models.task.Task;
import com.mitalin.android.sdk.models.task.TaskStatus;
import com.mitalin.android.sdk.models.task.TaskWrapper;
import com.mitalin.android.ui.general.singleton.CurrentUser;
import com.mitalin.android.ui.workspace.async.UpdateTask;
import com.mitalin.android.ui.workspace.async.receiver.UpdateTaskReceiver;
import com.mitalin.android.util.ActivityUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class TasksArrayAdapter extends ArrayAdapter<Task> {

    /**
     * ArrayAdapter keeps this same list object, so its insert and remove calls change it, and
     * getView sees those changes through tasks.
     */
    private List<Task> tasks;
    private int layoutId;

    public TasksArrayAdapter(Fragment fragment, int layoutId, List<Task> tasks) {
        super(fragment.getActivity(), layoutId, tasks);
        this.tasks = tasks;
        this.layoutId = layoutId;
    }


    static class ViewHolder {
        public FontAwesomeText status;
        public TextView title;
        public FontAwesomeText priority;
        public TextView project;
        public FontAwesomeText recurringIcon;
        public TextView deadline;
        public FontAwesomeText notesCountIcon;
        public TextView notesCount;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Task task = tasks.get(position);

        View rowView = convertView;

        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(layoutId, null);

            ViewHolder viewHolder = new ViewHolder();

            viewHolder.status = (FontAwesomeText) rowView.findViewById(R.id.task_status);
            viewHolder.title = (TextView) rowView.findViewById(R.id.task_title);
            viewHolder.priority = (FontAwesomeText) rowView.findViewById(R.id.task_priority);
            viewHolder.project = (TextView) rowView.findViewById(R.id.task_project);
            viewHolder.recurringIcon = (FontAwesomeText) rowView.findViewById(R.id.task_recurring_icon);
            viewHolder.deadline = (TextView) rowView.findViewById(R.id.task_deadline);
            viewHolder.notesCountIcon = (FontAwesomeText) rowView.findViewById(R.id.task_notes_count_icon);
            viewHolder.notesCount = (TextView) rowView.findViewById(R.id.task_notes_count);

            rowView.setTag(viewHolder);
        }

        // The holder is final because the click listener restyles this same row's views.
        final ViewHolder holder = (ViewHolder) rowView.getTag();

        // Colors and strike-through are set from the status first. The same call runs again on
        // click, so the row changes before the server answers.
        updateTaskStatusTitleDeadline(task, holder);

        // status
        holder.status.setTag(task);
        // A new listener per bind captures this row's task and holder; it toggles only between
        // ACTIVE and DONE and leaves any other status as it is.
        View.OnClickListener changeStatus = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int eventIdRes = 0;
                TaskStatus newStatus;
                if (task.getStatus().equals(TaskStatus.ACTIVE.getValue())) {
                    eventIdRes = R.string.analytics_taskslist_check_complete;
                    newStatus = TaskStatus.DONE;
                    task.setStatus(newStatus.getValue());
                } else if (task.getStatus().equals(TaskStatus.DONE.getValue())) {
                    eventIdRes = R.string.analytics_taskslist_check_uncomplete;
                    newStatus = TaskStatus.ACTIVE;
                    task.setStatus(newStatus.getValue());
                }
                updateTaskStatusTitleDeadline(task, holder);
                // The update is sent even when the status was neither ACTIVE nor DONE and so was
                // left unchanged.
                UpdateTask updateTaskStatus = new UpdateTask(new RecurringHandler(task), task);
                updateTaskStatus.execute();
                // For a status other than ACTIVE or DONE, eventIdRes stays 0 and no event is
                // sent.
                if (eventIdRes != 0) {
                    // The event category and action come from string resources; the label and
                    // value are null.
                    EasyTracker.getInstance(getContext()).send(MapBuilder
                            .createEvent(getContext().getString(R.string.analytics_taskslist),
                                    getContext().getString(eventIdRes), null, null)
                            .build());
                }
            }
        };
        holder.status.setOnClickListener(changeStatus);

        // title
        holder.title.setText(task.getTitle());

        // priority
        try {
            // The task's priority indexes PriorityArrayAdapter.colors directly, 0 through 5. A
            // priority outside that range leaves the star with its previous color.
            holder.priority.setTextColor(getContext().getResources()
                    .getColor(PriorityArrayAdapter.colors[task.getPriority()]));
        } catch (ArrayIndexOutOfBoundsException e) {}

        // project
        if (task.getProject() != null && task.getProject().getTitle() != null) {
            holder.project.setText(task.getProject().getTitle());
        } else {
            // The text is cleared when the project is absent, since a recycled row may still show
            // another task's project.
            holder.project.setText("");
        }

        // deadline
        String deadlineStr = task.getDeadline();
        // An empty deadline string counts as no deadline. The recurring icon shows only when a
        // deadline exists and the recurrence string is not empty.
        if (deadlineStr != null && deadlineStr.length() != 0) {
            // generateDateStr returns null when parsing fails, and setText then shows an empty
            // text.
            holder.deadline.setText(generateDateStr(task));
            String recurringStr = task.getDeadlineRecurring();
            if (recurringStr != null && recurringStr.length() > 0) {
                holder.recurringIcon.setVisibility(View.VISIBLE);
            } else {
                holder.recurringIcon.setVisibility(View.GONE);
            }
        } else {
            holder.recurringIcon.setVisibility(View.GONE);
            holder.deadline.setText("");
        }

        // notesCount
        if (task.getNotesCount() > 0) {
            holder.notesCount.setText(String.valueOf(task.getNotesCount()));
            holder.notesCount.setVisibility(View.VISIBLE);
            holder.notesCountIcon.setVisibility(View.VISIBLE);
        } else {
            holder.notesCountIcon.setVisibility(View.GONE);
            holder.notesCount.setVisibility(View.GONE);
            holder.notesCount.setText("0");
        }

        // newTask
        if (task.getNewTask()) {
            // The new-task highlight is a flat color. Every other row is reset to the selector
            // drawable, which also undoes the highlight on a recycled view.
            rowView.setBackgroundColor(getContext().getResources().getColor(R.color.new_task));
        } else {
            rowView.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.bg_selector_task));
        }

        return rowView;
    }

    /**
     * After a status update, a recurring task comes back with a new deadline; the row of the
     * captured task, wherever it now is, is then replaced by the returned task.
     */
    private class RecurringHandler implements UpdateTaskReceiver {

        /**
         * The handler keeps the object rather than an index, because getPosition finds it in the
         * list by equals.
         */
        private Task task;

        public RecurringHandler(Task task) {
            this.task = task;
        }

        @Override
        public void onPostUpdateTask(boolean success, TaskWrapper taskWrapper) {
            // Only a successful update that returns a task with both a deadline and a recurrence
            // string triggers the toast and the replacement. A plain status change leaves the list
            // as it is.
            if (success && taskWrapper != null && taskWrapper.getTask() != null
                    && taskWrapper.getTask().getDeadline() != null
                    && taskWrapper.getTask().getDeadlineRecurring() != null) {
                String dateStr = generateDateStr(taskWrapper.getTask());
                String toastStr = getContext().getString(R.string.hud_task_rescheduled, dateStr);
                ActivityUtil.displayToast(getContext(), toastStr);
                // The task's position is looked up now, as an insert or removal after the click
                // shifts it; a task no longer listed is left out.
                int position = getPosition(task);
                if (position >= 0) {
                    // With ArrayAdapter's default notify-on-change, remove and insert each trigger
                    // a redraw, and the returned task lands at the old index.
                    remove(task);
                    insert(taskWrapper.getTask(), position);
                }
            }
        }
    }

    /**
     * Only the ACTIVE and DONE branches style anything; any other status leaves the views as they
     * were last set. An active task whose deadline status is "late" gets a red deadline and
     * recurring icon, "today" gets blue, and anything else dark grey. A done task greys everything
     * and strikes the title through by OR-ing the paint flag, while the active branch clears that
     * flag with AND-NOT.
     */
    private void updateTaskStatusTitleDeadline(Task task, ViewHolder holder) {
        // status, title, project, etc.
        if (task.getStatus() == TaskStatus.ACTIVE.getValue()) {
            holder.status.setIcon("fa-check-circle-o");
            holder.status.setTextColor(getContext().getResources().getColor(R.color.font_grey));
            holder.title.setTextColor(getContext().getResources().getColor(R.color.font_black));
            holder.title.setPaintFlags(holder.title.getPaintFlags() & ~ Paint.STRIKE_THRU_TEXT_FLAG);

            holder.project.setTextColor(getContext().getResources().getColor(R.color.font_dark_grey));
            holder.notesCountIcon.setTextColor(getContext().getResources().getColor(R.color.font_dark_grey));
            holder.notesCount.setTextColor(getContext().getResources().getColor(R.color.font_dark_grey));

            int color = getContext().getResources().getColor(R.color.font_dark_grey);
            if (task.getDeadlineStatus() != null) {
                if (task.getDeadlineStatus().equals("today")) {
                    color = getContext().getResources().getColor(R.color.main_blue);
                } else if (task.getDeadlineStatus().equals("late")) {
                    color = getContext().getResources().getColor(R.color.main_red);
                }
            }
            holder.deadline.setTextColor(color);
            holder.recurringIcon.setTextColor(color);
        } else if (task.getStatus() == TaskStatus.DONE.getValue()) {
            holder.status.setIcon("fa-check-circle");
            holder.status.setTextColor(getContext().getResources().getColor(R.color.main_green));
            holder.title.setTextColor(getContext().getResources().getColor(R.color.font_grey));
            holder.title.setPaintFlags(holder.title.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            holder.project.setTextColor(getContext().getResources().getColor(R.color.font_grey));
            holder.notesCountIcon.setTextColor(getContext().getResources().getColor(R.color.font_grey));
            holder.notesCount.setTextColor(getContext().getResources().getColor(R.color.font_grey));

            holder.recurringIcon.setTextColor(getContext().getResources().getColor(R.color.font_grey));
            holder.deadline.setTextColor(getContext().getResources().getColor(R.color.font_grey));
        }

    }

    /**
     * Returns null when the deadline cannot be parsed. Both getView and RecurringHandler pass the
     * result on without checking it.
     */
    private String generateDateStr(Task task) {
        String dateStr = null;

        // kk is the 1 to 24 hour field, and the trailing Z letters parse a numeric zone offset.
        // The formatter uses the device's default locale.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'kk:mm:ssZZZZZ", Locale.getDefault());
        try {
            Date date = df.parse(task.getDeadline());

            // The instant is in epoch milliseconds, and DateUtils.formatDateTime renders it in the
            // device's default time zone.
            long dateTimeMillis = date.getTime();
            if (CurrentUser.getInstance().getValue() != null) {
                TimeZone timezone = TimeZone.getTimeZone(CurrentUser.getInstance().getValue().getTimezone());
                DateFormat.getDateTimeInstance().setTimeZone(timezone);
            }

            // All-day tasks show only the abbreviated date; timed tasks add the time.
            if (task.getAllday()) {
                dateStr = DateUtils.formatDateTime(getContext(), dateTimeMillis, DateUtils.FORMAT_ABBREV_MONTH |
                        DateUtils.FORMAT_SHOW_DATE);
            } else {
                dateStr = DateUtils.formatDateTime(getContext(), dateTimeMillis, DateUtils.FORMAT_ABBREV_MONTH |
                        DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME);
            }
        } catch (ParseException e) {}

        return dateStr;
    }

    /**
     * The flag is set before the insert, so the first getView for this task draws the new-task
     * background. Index 0 puts the task at the top of the list.
     */
    public void insertNewTask(Task task) {
        task.setNewTask(true);
        insert(task, 0);
    }

}
