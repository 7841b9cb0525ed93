/*
 * Shows every row of the task details pane from the task held in CurrentTask, and turns the user's
 * edits into background requests whose results come back through the receiver callbacks. A change
 * to CurrentTask rebuilds all rows through updateTaskDetails, which also starts a notes fetch;
 * onPostGetTaskNotes later fills the notes list. Edits to the title, the status and the subtasks
 * first change the shared Task object in place and then start a request, and a successful task
 * update writes the server's task back into CurrentTask. Title edits are debounced on two
 * Handlers, and each keystroke restarts the wait. The views are looked up in onActivityCreated,
 * before onResume registers the observers, and every row method relies on those fields.
 */
package com.mitalin.android.ui.workspace;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.text.util.Linkify;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beardedhen.androidbootstrap.FontAwesomeText;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.mitalin.android.R;
import com.mitalin.android.sdk.models.file.File;
import com.mitalin.android.sdk.models.label.Label;
import com.mitalin.android.sdk.models.note.Note;
import com.mitalin.android.sdk.models.note.NoteListWrapper;
import com.mitalin.android.sdk.models.subtask.Subtask;
import com.mitalin.android.sdk.models.subtask.SubtaskStatus;
import com.mitalin.android.sdk.models.subtask.SubtaskWrapper;
import com.mitalin.android.sdk.models.task.Recurring;
import com.mitalin.android.sdk.models.task.Task;
import com.mitalin.android.sdk.models.task.TaskStatus;
import com.mitalin.android.sdk.models.task.TaskWrapper;
import com.mitalin.android.sdk.models.user.User;
import com.mitalin.android.ui.general.singleton.CurrentTask;
import com.mitalin.android.ui.general.singleton.CurrentUser;
import com.mitalin.android.ui.general.singleton.NewNoteWrapper;
import com.mitalin.android.ui.notifications.toggle.ToggleNotificationsTaskDetails;
import com.mitalin.android.ui.widget.RowLayout;
import com.mitalin.android.ui.widget.TaskTitleEditText;
import com.mitalin.android.ui.workspace.adapter.PriorityArrayAdapter;
import com.mitalin.android.ui.workspace.async.AddTaskSubtask;
import com.mitalin.android.ui.workspace.async.GetTaskNotes;
import com.mitalin.android.ui.workspace.async.RemoveTaskSubtask;
import com.mitalin.android.ui.workspace.async.UpdateTask;
import com.mitalin.android.ui.workspace.async.UpdateTaskSubtask;
import com.mitalin.android.ui.workspace.async.receiver.AddTaskSubtaskReceiver;
import com.mitalin.android.ui.workspace.async.receiver.GetTaskNotesReceiver;
import com.mitalin.android.ui.workspace.async.receiver.RemoveTaskSubtaskReceiver;
import com.mitalin.android.ui.workspace.async.receiver.UpdateTaskReceiver;
import com.mitalin.android.ui.workspace.async.receiver.UpdateTaskSubtaskReceiver;
import com.mitalin.android.ui.workspace.dialog.ChangeTaskProjectDialog;
import com.mitalin.android.ui.workspace.dialog.DeadlineDialog;
import com.mitalin.android.ui.workspace.dialog.DeleteTaskDialog;
import com.mitalin.android.ui.workspace.dialog.FollowersDialog;
import com.mitalin.android.ui.workspace.dialog.LabelsDialog;
import com.mitalin.android.ui.workspace.dialog.NoteDialog;
import com.mitalin.android.ui.workspace.dialog.PriorityDialog;
import com.mitalin.android.ui.workspace.dialog.ResponsiblesDialog;
import com.mitalin.android.ui.workspace.toggle.ToggleTaskDetails;
import com.mitalin.android.util.ActivityUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

/**
 * Detail pane for the task held in CurrentTask. It observes the CurrentTask, ToggleTaskDetails,
 * ToggleNotificationsTaskDetails and NewNoteWrapper singletons between onResume and onPause, and
 * it receives the results of its own background requests. Each request kind keeps one field, so
 * starting a new one cancels the previous one of that kind, except for subtask additions, title
 * and status changes and removals, which may concern different subtasks and all go out.
 */
public class TaskDetailsFragment extends Fragment implements Observer, UpdateTaskReceiver, GetTaskNotesReceiver, AddTaskSubtaskReceiver, RemoveTaskSubtaskReceiver, UpdateTaskSubtaskReceiver {
    /**
     * Debounce delay in milliseconds for both the task title and each subtask title: typing "abc"
     * quickly schedules three saves, but each one removes the last, so one save runs 400 ms after
     * the final key.
     */
    private static final int TEXT_WATCHER_TIMEOUT = 400;
    /**
     * Kept from onCreateView to inflate the user, label, subtask, note and file rows; it is null
     * until that call.
     */
    private LayoutInflater inflater;

    /**
     * Only the latest notes fetch is kept, so a new fetch can cancel the earlier one.
     */
    private GetTaskNotes getTaskNotes;
    /**
     * Title and status saves use separate fields, so starting one kind never cancels a pending
     * save of the other kind; both send the whole current task.
     */
    private UpdateTask updateTaskTitle;
    private UpdateTask updateTaskStatus;
    /**
     * These subtask fields hold only the most recent request of each kind; onDestroy can cancel
     * only those.
     */
    private AddTaskSubtask addTaskSubtask;
    private RemoveTaskSubtask removeTaskSubtask;
    private UpdateTaskSubtask updateTaskSubtaskStatus;
    private UpdateTaskSubtask updateTaskSubtaskTitle;
    /**
     * A Handler created without a Looper argument binds to the thread that constructs the
     * fragment, so the delayed title saves run on that thread and may touch views.
     */
    private Handler updateTaskTitleHandler = new Handler();
    /**
     * One Handler serves every subtask, but removeCallbacks targets a single runnable, so edits to
     * two different subtasks each keep their own pending save.
     */
    private Handler updateSubtaskTitleHandler = new Handler();

    /**
     * Present only in layouts that contain td_outside; a click on it closes the details.
     */
    private LinearLayout outside;

    private FontAwesomeText taskStatus;
    private TaskTitleEditText taskTitle;
    private FontAwesomeText taskPriority;

    private LinearLayout taskResponsiblesCtnr;
    private TextView taskNoResponsible;
    private RowLayout taskResponsibles;

    private LinearLayout taskDeadlineCtnr;
    private TextView taskDeadline;
    private LinearLayout taskRecurringCtnr;
    private TextView taskRecurring;
    private LinearLayout taskReminderCtnr;
    private TextView taskReminder;

    private LinearLayout taskProjectCtnr;
    private TextView taskProject;

    private LinearLayout labelsCtnr;
    private TextView taskNoLabel;
    private RowLayout taskLabels;

    private LinearLayout followersCtnr;
    private TextView taskNoFollower;
    private RowLayout taskFollowers;

    private EditText taskAddSubtask;
    private LinearLayout taskSubtasks;

    private ImageView currentUserAvatar;
    private LinearLayout taskNotes;

    private TextView taskCreation;
    private FontAwesomeText taskDelete;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stored for the row builders, which inflate their rows long after this call.
        this.inflater = inflater;
        // Inflated with no parent, so the view is not attached here and the fragment framework
        // adds it to the container.
        return inflater.inflate(R.layout.fragment_task_details, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // getView() returns the view from onCreateView, so these lookups depend on that method
        // having run first.
        outside = (LinearLayout) getView().findViewById(R.id.td_outside);
        // The outside area can be missing from the layout, hence the null check before adding the
        // listener.
        if(outside != null) {
            outside.setOnClickListener(closeTaskDetails);
        }

        taskStatus = (FontAwesomeText) getView().findViewById(R.id.td_status);
        taskTitle = (TaskTitleEditText) getView().findViewById(R.id.td_title);
        taskPriority = (FontAwesomeText) getView().findViewById(R.id.td_priority);

        taskResponsiblesCtnr = (LinearLayout) getView().findViewById(R.id.task_details_row_responsible);
        taskNoResponsible = (TextView) getView().findViewById(R.id.td_no_responsible);
        taskResponsibles = (RowLayout) getView().findViewById(R.id.td_responsibles);

        taskDeadlineCtnr = (LinearLayout) getView().findViewById(R.id.task_details_row_deadline);
        taskDeadline = (TextView) getView().findViewById(R.id.td_deadline);
        taskRecurringCtnr = (LinearLayout) getView().findViewById(R.id.task_details_row_recurring);
        taskRecurring = (TextView) getView().findViewById(R.id.td_recurring);
        taskReminderCtnr = (LinearLayout) getView().findViewById(R.id.task_details_row_reminder);
        taskReminder = (TextView) getView().findViewById(R.id.td_reminder);

        taskProjectCtnr = (LinearLayout) getView().findViewById(R.id.task_details_row_project);
        taskProject = (TextView) getView().findViewById(R.id.td_project);

        labelsCtnr = (LinearLayout) getView().findViewById(R.id.task_details_row_labels);
        taskNoLabel = (TextView) getView().findViewById(R.id.td_no_label);
        taskLabels = (RowLayout) getView().findViewById(R.id.td_labels);

        followersCtnr = (LinearLayout) getView().findViewById(R.id.task_details_row_followers);
        taskNoFollower = (TextView) getView().findViewById(R.id.td_no_follower);
        taskFollowers = (RowLayout) getView().findViewById(R.id.td_followers);

        taskAddSubtask = (EditText) getView().findViewById(R.id.td_add_subtask);
        taskSubtasks = (LinearLayout) getView().findViewById(R.id.td_subtasks);

        currentUserAvatar = (ImageView) getView().findViewById(R.id.current_user_avatar);
        // taskAddNote is declared further down, next to the note input row code.
        taskAddNote = (TextView) getView().findViewById(R.id.td_add_note);
        taskNotes = (LinearLayout) getView().findViewById(R.id.td_notes);

        taskCreation = (TextView) getView().findViewById(R.id.td_creation);
        taskDelete = (FontAwesomeText) getView().findViewById(R.id.td_delete);
    }

    @Override
    public void update(Observable observable, Object o) {
        // Observables are told apart by their exact class. A CurrentTask set to null is ignored,
        // so the rows keep showing the last task. Passing false leaves the title field's text and
        // cursor alone, because this path also runs when a title save returns while the user is
        // still typing.
        if(observable.getClass().equals(CurrentTask.class) && CurrentTask.getInstance().getValue() != null) {
            updateTaskDetails(false);
        }
        else if(observable.getClass().equals(ToggleTaskDetails.class) || observable.getClass().equals(ToggleNotificationsTaskDetails.class)) {
            // Opening or closing the pane is the only path that rewrites the title text from the
            // task.
            if(CurrentTask.getInstance().getValue() != null) {
                updateTitle(CurrentTask.getInstance().getValue().getTitle());
            }
            // The old task's notes are removed so they are not shown while the next fetch is
            // running.
            taskNotes.removeAllViews();
        }
        else if(observable.getClass().equals(NewNoteWrapper.class) && NewNoteWrapper.getInstance().getValue() != null) {
            // A new note raises the note count on the shared task by one, and the task is then set
            // back into CurrentTask.
            Task task = CurrentTask.getInstance().getValue();
            if(task != null) {
                task.setNotesCount(task.getNotesCount() + 1);
                CurrentTask.getInstance().setValue(task);
            }
            // Index 0 puts the new note above the notes that are already shown.
            taskNotes.addView(createNoteView(NewNoteWrapper.getInstance().getValue().getNote()), 0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Observers are registered only while the fragment is resumed; a change to any singleton
        // during a pause is not shown until the next change arrives after onResume.
        CurrentTask.getInstance().addObserver(this);
        ToggleTaskDetails.getInstance().addObserver(this);
        ToggleNotificationsTaskDetails.getInstance().addObserver(this);
        NewNoteWrapper.getInstance().addObserver(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removing the observers here mirrors onResume, so the singletons do not call back into a
        // paused fragment.
        CurrentTask.getInstance().deleteObserver(this);
        ToggleTaskDetails.getInstance().deleteObserver(this);
        ToggleNotificationsTaskDetails.getInstance().deleteObserver(this);
        NewNoteWrapper.getInstance().deleteObserver(this);
    }

    @Override
    public void onDestroy() {
        // The requests still running in these fields are cancelled, and every title save still
        // waiting out its debounce is dropped, so none of them calls back into a destroyed
        // fragment. Earlier subtask requests still finish; an earlier addition only puts its
        // subtask into CurrentTask, the other callbacks do nothing.
        updateTaskTitleHandler.removeCallbacksAndMessages(null);
        updateSubtaskTitleHandler.removeCallbacksAndMessages(null);
        if(getTaskNotes != null) {
            getTaskNotes.cancel(true);
        }
        if(updateTaskTitle != null) {
            updateTaskTitle.cancel(true);
        }
        if(updateTaskStatus != null) {
            updateTaskStatus.cancel(true);
        }
        if(addTaskSubtask != null) {
            addTaskSubtask.cancel(true);
        }
        if(removeTaskSubtask != null) {
            removeTaskSubtask.cancel(true);
        }
        if(updateTaskSubtaskStatus != null) {
            updateTaskSubtaskStatus.cancel(true);
        }
        if(updateTaskSubtaskTitle != null) {
            updateTaskSubtaskTitle.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    public void onPostUpdateTask(boolean success, TaskWrapper taskWrapper) {
        // Both title and status saves end here; on success the server's task replaces the shared
        // one, and on failure the local edits stay as they are.
        if(success && taskWrapper != null) {
            CurrentTask.getInstance().setValue(taskWrapper.getTask());
        }
    }

    @Override
    public void onPostAddTaskSubtask(boolean success, SubtaskWrapper subtaskWrapper) {
        // Details closed before the reply hold no task; the subtask shows from the server's copy.
        if(success && subtaskWrapper != null && CurrentTask.getInstance().getValue() != null) {
            Task task = CurrentTask.getInstance().getValue();
            // Index 0 places the new subtask first in the list, ahead of the subtasks that already
            // exist.
            task.getSubtasks().add(0, subtaskWrapper.getSubtask());
            CurrentTask.getInstance().setValue(task);
        }
    }

    /**
     * The view and the local list entry were already removed before the request, so the result is
     * not used.
     */
    @Override
    public void onPostRemoveTaskSubtask(boolean success) {}

    /**
     * The subtask view and list entry were already changed before the request, so the reply is
     * ignored.
     */
    @Override
    public void onPostUpdateTaskSubtask(boolean success, SubtaskWrapper subtaskWrapper) {}

    @Override
    public void onPostGetTaskNotes(boolean success, NoteListWrapper noteListWrapper) {
        // On failure, or with no wrapper, the notes list keeps what it already shows.
        if(success && noteListWrapper != null) {
            updateRowNotes(noteListWrapper);
        }
    }

    /**
     * Each row reads CurrentTask and needs it to be non-null, which the callers check. updateTitle
     * chooses whether the title text is rewritten; the status and priority are always refreshed.
     */
    private void updateTaskDetails(boolean updateTitle) {
        updateRowTitle(updateTitle);
        updateRowResponsibles();
        updateRowDeadline();
        updateRowProject();
        updateRowLabels();
        updateRowFollowers();
        updateRowSubtasks();
        updateRowNoteInput();
        // This overload takes no arguments and starts the asynchronous notes fetch; the list
        // itself is filled later by the overload that takes the result.
        updateRowNotes();
        updateRowCreation();
        updateRowDelete();
    }

    private void closeKeyboard(EditText editText) {
        // A detached fragment has no activity from which to get the input method service, so
        // nothing is done.
        if(getActivity() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /**
     * Clears the container and adds one row per user. Every name but the last gets a trailing
     * comma, so [A B, C D] shows "A B," then "C D". Inactive users get grey text and a
     * half-transparent avatar.
     */
    private void addUsersViews(RowLayout usersViewsCtnr, List<User> responsibles) {
        usersViewsCtnr.removeAllViews();
        for(User responsible : responsibles) {
            LinearLayout userView = (LinearLayout) inflater.inflate(R.layout.user_td, null);

            TextView userName = (TextView) userView.findViewById(R.id.user_name);
            ImageView userAvatar = (ImageView) userView.findViewById(R.id.user_avatar);

            String name = responsible.getFirstName() + " " + responsible.getLastName();
            if(responsibles.indexOf(responsible) != responsibles.size() -1) {
                name += ",";
            }
            userName.setText(name);
            int colorRes = R.color.font_black;
            if(!responsible.getActive()) {
                colorRes = R.color.font_grey;
            }
            userName.setTextColor(TaskDetailsFragment.this.getActivity().getResources().getColor(colorRes));
            // The avatar URL is the user's avatar path with "medium.png" appended.
            ImageLoader.getInstance().displayImage(responsible.getAvatarPath() + "medium.png", userAvatar);
            if(!responsible.getActive()) {
                // setAlpha(int) takes a value from 0 to 255, so 128 is about half opacity; each
                // row is newly inflated, so no alpha carries over from an earlier row.
                userAvatar.setAlpha(128);
            }
            usersViewsCtnr.addView(userView);
        }
    }

    private void loseFocus() {
        // Focus moves to the root view so that the title field gives up focus; this works only if
        // the root view can take focus.
        if(getView() != null) {
            getView().requestFocus();
        }
    }
    //ROW TITLE
    private void updateRowTitle(boolean updateTitle) {
        // The status icon and the priority colour are refreshed on every rebuild, unlike the title
        // text.
        updateStatus(CurrentTask.getInstance().getValue().getStatus());
        if(updateTitle) {
            updateTitle(CurrentTask.getInstance().getValue().getTitle());
        }
        updatePriority();
    }

    private void updateStatus(Integer statusValue) {
        // The tag stores the shown status; updateTaskStatusListener reads it to decide which way
        // to toggle.
        taskStatus.setOnClickListener(updateTaskStatusListener);
        // A status that is neither ACTIVE nor DONE leaves the icon, colour and tag as they were.
        if(statusValue == TaskStatus.ACTIVE.getValue()) {
            taskStatus.setTag(statusValue);
            taskStatus.setIcon("fa-check-circle-o");
            taskStatus.setTextColor(TaskDetailsFragment.this.getActivity().getResources().getColor(R.color.font_grey));
        }
        else if(statusValue == TaskStatus.DONE.getValue()) {
            taskStatus.setTag(statusValue);
            taskStatus.setIcon("fa-check-circle");
            taskStatus.setTextColor(TaskDetailsFragment.this.getActivity().getResources().getColor(R.color.main_green));
        }
    }

    private void updateTitle(String title) {
        // The watcher is detached while the text is set from code, so replacing the text does not
        // schedule a save; it is attached again afterwards.
        taskTitle.removeTextChangedListener(taskTitleTextWatcher);
        taskTitle.setText(title);
        // Linkify runs after setText because it marks links only in the text that is there when it
        // is called.
        Linkify.addLinks(taskTitle, Linkify.ALL);
        taskTitle.addTextChangedListener(taskTitleTextWatcher);
        loseFocus();
    }

    private void updatePriority() {
        try {
            // The priority is used as an index into PriorityArrayAdapter.colors.
            taskPriority.setTextColor(getActivity().getResources().getColor(PriorityArrayAdapter.colors[CurrentTask.getInstance().getValue().getPriority()]));
        }
        catch (ArrayIndexOutOfBoundsException e) {}
        taskPriority.setOnClickListener(showPriorityDialog);
    }

    //ROW RESPONSIBLES
    private void updateRowResponsibles() {
        taskResponsiblesCtnr.setOnClickListener(showResponsiblesDialog);
        List<User> responsibles = CurrentTask.getInstance().getValue().getResponsibles();
        // A null list and an empty list are handled the same way: the placeholder shows and the
        // user rows are hidden.
        if(responsibles == null || responsibles.size() == 0) {
            taskResponsibles.setVisibility(View.GONE);
            taskNoResponsible.setVisibility(View.VISIBLE);
        }
        else {
            addUsersViews(taskResponsibles, responsibles);

            taskResponsibles.setVisibility(View.VISIBLE);
            taskNoResponsible.setVisibility(View.GONE);
        }
    }

    //ROW DEADLINE
    private void updateRowDeadline() {
        String deadline = CurrentTask.getInstance().getValue().getDeadline();
        // Without a deadline, the reminder and recurring rows are hidden and emptied, since both
        // depend on a deadline.
        if(deadline == null || deadline.length() == 0) {
            taskDeadline.setText(getString(R.string.td_placeholder_schedule));
            taskDeadline.setTextColor(getActivity().getResources().getColor(R.color.font_grey));

            taskReminderCtnr.setVisibility(View.GONE);
            taskReminder.setText("");

            taskRecurringCtnr.setVisibility(View.GONE);
            taskRecurring.setText("");
        }
        else {
            // The pattern reads a timestamp with a date, an hour of 1 to 24 (kk), minutes, seconds
            // and a zone offset.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'kk:mm:ssZZZZZ", Locale.getDefault());
            try {
                Date date = df.parse(deadline);
                // All-day deadlines show only the date; the others show date and time, both in the
                // default locale's format.
                if(CurrentTask.getInstance().getValue().getAllday()) {
                    taskDeadline.setText(DateFormat.getDateInstance().format(date));
                }
                else {
                    taskDeadline.setText(DateFormat.getDateTimeInstance().format(date));
                }
                taskDeadline.setTextColor(getActivity().getResources().getColor(R.color.font_black));
            } catch (ParseException e) {}

            updateRowReminder();
            updateRowRecurring();
        }
        taskDeadlineCtnr.setOnClickListener(showDeadlineDialog);
    }

    private void updateRowReminder() {
        int reminder = CurrentTask.getInstance().getValue().getReminder();

        String[] remindersStr = getResources().getStringArray(R.array.reminders);
        // The reminder is an index into the reminders array; 0 and any value at or past the array
        // length hide the row. For example, a reminder of 2 shows the third entry when the array
        // has at least three entries.
        if(reminder > 0 && reminder < remindersStr.length) {
            String reminderStr = remindersStr[reminder];
            taskReminderCtnr.setVisibility(View.VISIBLE);
            taskReminder.setText(reminderStr);
        }
        else {
            taskReminderCtnr.setVisibility(View.GONE);
            taskReminder.setText("");
        }
    }

    private void updateRowRecurring() {
        String recurringStr = CurrentTask.getInstance().getValue().getDeadlineRecurring();
        // An unknown recurring code, for which Recurring.get returns null, hides the row just like
        // a missing one.
        if(recurringStr == null || Recurring.get(recurringStr) == null) {
            taskRecurringCtnr.setVisibility(View.GONE);
            taskRecurring.setText("");
        }
        else {
            taskRecurringCtnr.setVisibility(View.VISIBLE);
            taskRecurring.setText(generateRecurringText(recurringStr));
        }
    }

    /**
     * Builds the label of the recurring type, with a " - " suffix for the value when there is one.
     * PERIODICALLY appends the value and the word for days, so "3" gives "<label> - 3 <days>".
     * WEEKLY and MONTHLY read the value as a 1-based index, so "2" gives the second entry, and
     * MONTHLY also accepts "L". A value that fails to parse or is out of range leaves only the
     * label.
     */
    private String generateRecurringText(String recurringStr) {
        String[] recurringsStr = getResources().getStringArray(R.array.recurring_values);
        Recurring recurring = Recurring.get(recurringStr);
        // The label's position comes from DeadlineDialog.recurringList, so the recurring_values
        // array must list its labels in the same order as that list.
        int position = DeadlineDialog.recurringList.indexOf(recurring);

        String recurringText = recurringsStr[position];
        String recurringValueStr = CurrentTask.getInstance().getValue().getDeadlineRecurringValue();
        if(recurringValueStr != null && recurringValueStr.length() > 0) {
            try {
                if(recurring.equals(Recurring.PERIODICALLY)) {
                    recurringText += " - " + recurringValueStr + " " + getString(R.string.common_calendar_days);
                }
                else if(recurring.equals(Recurring.WEEKLY)) {
                    String[] recurringsWeeklyStr = getResources().getStringArray(R.array.recurring_weekly_values);
                    int selected = Integer.valueOf(recurringValueStr);
                    recurringText += " - " + recurringsWeeklyStr[selected-1];
                }
                else if(recurring.equals(Recurring.MONTHLY)) {
                    String[] recurringsMonthlyStr = getResources().getStringArray(R.array.recurring_monthly_values);
                    if(recurringValueStr.equals("L")) {
                        recurringText += " - " + getString(R.string.recurring_monthly_value_L);
                    }
                    else {
                        int selected = Integer.valueOf(recurringValueStr);
                        recurringText += " - " + recurringsMonthlyStr[selected-1];
                    }
                }
            }
            catch (Exception e) {}
        }
        // Any exception in the suffix step is caught above, so the base label is returned at the
        // least.
        return recurringText;
    }

    //ROW PROJECT
    private void updateRowProject() {
        // The task's project must be non-null here. A blank project title leaves the row's text
        // unchanged.
        String projectTitle = CurrentTask.getInstance().getValue().getProject().getTitle();
        if(projectTitle != null && projectTitle.length() > 0) {
            taskProject.setText(projectTitle);
        }
        taskProjectCtnr.setOnClickListener(showProjectDialog);
    }

    //ROW LABELS
    private void updateRowLabels() {
        labelsCtnr.setOnClickListener(showLabelsDialog);
        List<Label> labels = CurrentTask.getInstance().getValue().getLabels();
        if(labels == null || labels.size() == 0) {
            taskLabels.setVisibility(View.GONE);
            taskNoLabel.setVisibility(View.VISIBLE);
        }
        else {
            // Label views are rebuilt from scratch on each refresh, in the order of the task's
            // list.
            taskLabels.removeAllViews();
            for(Label label : labels) {
                LinearLayout labelView = (LinearLayout) inflater.inflate(R.layout.label_td, null);

                // Eight radii give x and y for each of the four corners, all 3 px; the null inset
                // and inner radii make a filled rectangle.
                RoundRectShape rect = new RoundRectShape(
                        new float[] { 3, 3, 3, 3, 3, 3, 3, 3 },
                        null,
                        null);

                ShapeDrawable bg = new ShapeDrawable(rect);

                // Color.parseColor accepts strings like "#RRGGBB" or "#AARRGGBB" and throws
                // IllegalArgumentException for text it cannot read.
                bg.getPaint().setColor(Color.parseColor(label.getBackgroundColor()));
                labelView.setBackgroundDrawable(bg);


                TextView labelTitle = (TextView) labelView.findViewById(R.id.label_title);
                labelTitle.setText(label.getTitle());
                labelTitle.setTextColor(Color.parseColor(label.getForegroundColor()));

                taskLabels.addView(labelView);
            }
            taskLabels.setVisibility(View.VISIBLE);
            taskNoLabel.setVisibility(View.GONE);
        }
    }

    //ROW FOLLOWERS
    private void updateRowFollowers() {
        followersCtnr.setOnClickListener(showFollowersDialog);
        List<User> followers = CurrentTask.getInstance().getValue().getFollowers();
        if(followers == null || followers.size() == 0) {
            taskFollowers.setVisibility(View.GONE);
            taskNoFollower.setVisibility(View.VISIBLE);
        }
        else {
            addUsersViews(taskFollowers, followers);
            taskFollowers.setVisibility(View.VISIBLE);
            taskNoFollower.setVisibility(View.GONE);
        }
    }

    //ROW SUBTASKS
    private void updateRowSubtasks() {
        // The listener on the subtask input is set again on every rebuild; setting it twice just
        // replaces the first one.
        taskAddSubtask.setOnEditorActionListener(addSubtaskDone);

        List<Subtask> subtasks = CurrentTask.getInstance().getValue().getSubtasks();
        if(subtasks != null && subtasks.size() != 0) {
            // The old views are removed first, so a rebuild never duplicates subtasks; each new
            // view is built in the task's list order.
            taskSubtasks.removeAllViews();
            for(Subtask subtask : subtasks) {
                LinearLayout subtaskView = createSubtaskView(subtask);
                taskSubtasks.addView(subtaskView);
            }
            taskSubtasks.setVisibility(View.VISIBLE);
        }
        else {
            taskSubtasks.setVisibility(View.GONE);
            taskSubtasks.removeAllViews();
        }
    }

    /**
     * Each view gets its own runnable and watcher that capture this subtask and its field, so the
     * debounce and the save act on that subtask only.
     */
    private LinearLayout createSubtaskView(final Subtask subtask) {
        LinearLayout subtaskView = (LinearLayout) inflater.inflate(R.layout.subtask, null);

        final EditText subtaskTitle = (EditText) subtaskView.findViewById(R.id.subtask_title);
        // The text is set before the watcher is attached, so filling in the title does not
        // schedule a save.
        subtaskTitle.setText(subtask.getTitle());
        final Runnable updateSubtaskTitleRunnable = new Runnable() {
            @Override
            public void run() {
                String newTitle = subtaskTitle.getText().toString();
                // An empty title is never saved, and nothing happens if the details no longer hold
                // a task.
                if(newTitle.length() > 0 && CurrentTask.getInstance().getValue() != null) {
                    subtask.setTitle(newTitle);
                    List<Subtask> subtasks = CurrentTask.getInstance().getValue().getSubtasks();
                    try{
                        // The subtask is replaced at its own index. If it is no longer in the
                        // list, indexOf gives -1, remove(-1) throws, the exception is caught, and
                        // the request below still goes out.
                        int index = subtasks.indexOf(subtask);
                        subtasks.remove(index);
                        subtasks.add(index, subtask);
                    }
                    catch (IndexOutOfBoundsException e) {}
                    // The request carries the edited subtask, its id and the task's id.
                    updateTaskSubtaskTitle = new UpdateTaskSubtask(TaskDetailsFragment.this, subtask, subtask.getId(), CurrentTask.getInstance().getValue().getId());
                    updateTaskSubtaskTitle.execute();
                    EasyTracker.getInstance(TaskDetailsFragment.this.getActivity()).send(MapBuilder.createEvent(getString(R.string.analytics_taskdetails), getString(R.string.analytics_taskdetails_change_subtask_title), null, null).build());
                }
            }
        };
        TextWatcher subtaskTitleTextWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {}
            @Override
            public void afterTextChanged(Editable editable) {
                // Each change removes this subtask's pending save and posts it again, restarting
                // the 400 ms wait.
                updateSubtaskTitleHandler.removeCallbacks(updateSubtaskTitleRunnable);
                updateSubtaskTitleHandler.postDelayed(updateSubtaskTitleRunnable, TEXT_WATCHER_TIMEOUT);}
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {}
        };
        subtaskTitle.addTextChangedListener(subtaskTitleTextWatcher);

        FontAwesomeText subtaskStatus = (FontAwesomeText) subtaskView.findViewById(R.id.subtask_status);
        // Active subtasks get black text with the strike-through flag cleared by AND with its
        // complement; done subtasks get grey text with the flag set by OR, and the other paint
        // flags are left as they are.
        if(subtask.getStatus() == SubtaskStatus.ACTIVE.getValue()) {
            subtaskTitle.setTextColor(TaskDetailsFragment.this.getActivity().getResources().getColor(R.color.font_black));
            subtaskTitle.setPaintFlags(subtaskTitle.getPaintFlags() & (~ Paint.STRIKE_THRU_TEXT_FLAG));
            subtaskStatus.setIcon("fa-check-circle-o");
            subtaskStatus.setTextColor(getActivity().getResources().getColor(R.color.font_grey));
        }
        else if(subtask.getStatus() == SubtaskStatus.DONE.getValue()) {
            subtaskTitle.setTextColor(TaskDetailsFragment.this.getActivity().getResources().getColor(R.color.font_grey));
            subtaskTitle.setPaintFlags(subtaskTitle.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            subtaskStatus.setIcon("fa-check-circle");
            subtaskStatus.setTextColor(getActivity().getResources().getColor(R.color.main_green));
        }
        // The status and delete listeners are shared by every subtask; they find their subtask
        // through the tag of the icon's parent, so both icons must be direct children of this root
        // layout.
        subtaskStatus.setOnClickListener(updateSubtaskStatus);

        FontAwesomeText subtaskDelete = (FontAwesomeText) subtaskView.findViewById(R.id.subtask_delete);
        subtaskDelete.setOnClickListener(removeSubtask);

        // The tag ties the view to its Subtask object, which the shared listeners read back.
        subtaskView.setTag(subtask);
        return subtaskView;
    }

    //ROW NOTES INPUT
    private TextView taskAddNote;
    private void updateRowNoteInput() {
        // Without a current user the avatar is not loaded, but the add-note click still works.
        User noteCreator = CurrentUser.getInstance().getValue();
        if(noteCreator != null) {
            ImageLoader.getInstance().displayImage(noteCreator.getAvatarPath() + "medium.png", currentUserAvatar);
        }
        taskAddNote.setOnClickListener(showNoteDialog);
    }

    //ROW NOTES
    private void updateRowNotes(NoteListWrapper noteListWrapper) {
        // An empty or null list leaves the shown notes and their visibility as they are.
        List<Note> notes = noteListWrapper.getNotes();
        if(notes != null && notes.size() != 0) {
            taskNotes.removeAllViews();
            for(Note note : notes) {
                taskNotes.addView(createNoteView(note));
            }
            taskNotes.setVisibility(View.VISIBLE);
        }
    }

    private LinearLayout createNoteView(Note note) {
        LinearLayout noteView = (LinearLayout) inflater.inflate(R.layout.note, null);

        ImageView avatarView = (ImageView) noteView.findViewById(R.id.note_creator_avatar);
        // The note's creator must be non-null, since its avatar and name are read here without a
        // check.
        ImageLoader.getInstance().displayImage(note.getCreator().getAvatarPath() + "medium.png", avatarView);

        TextView noteCreatorName = (TextView) noteView.findViewById(R.id.note_creator_name);
        noteCreatorName.setText(note.getCreator().getFirstName() + " " + note.getCreator().getLastName());

        TextView noteDateCreated = (TextView) noteView.findViewById(R.id.note_date_created);
        String createdAt = note.getCreatedAt();
        if(createdAt != null) {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'kk:mm:ssZZZZZ", Locale.getDefault());
            try {
                Date creationDate = df.parse(createdAt);
                long creationTimeMillis = creationDate.getTime();
                long currentTimeMillis = System.currentTimeMillis();
                // Gives a relative time such as an abbreviated "minutes ago" string; the minimum
                // resolution of 0 allows the smallest unit.
                noteDateCreated.setText(DateUtils.getRelativeTimeSpanString(creationTimeMillis, currentTimeMillis, 0L, DateUtils.FORMAT_ABBREV_RELATIVE));
            }
            catch (ParseException e) {
                // A date that cannot be parsed leaves the date view as it was inflated.
                e.printStackTrace();
            }
        }

        TextView noteMessage = (TextView) noteView.findViewById(R.id.note_message);
        noteMessage.setText(note.getMessage());
        Linkify.addLinks(noteMessage, Linkify.ALL);

        List<File> files = note.getFiles();
        // One clickable row is added for each attached file, in list order.
        if(files!= null && files.size() > 0) {
            LinearLayout noteFiles = (LinearLayout) noteView.findViewById(R.id.note_files);
            for(File file : files) {
                noteFiles.addView(createFileView(file));
            }
        }

        return noteView;
    }

    private LinearLayout createFileView(final File file) {
        LinearLayout fileView = (LinearLayout) inflater.inflate(R.layout.file_td, null);

        TextView fileTitle = (TextView) fileView.findViewById(R.id.file_title);
        fileTitle.setText(file.getTitle());

        View.OnClickListener fileClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The URL and content type are given together, so the system can pick a viewer
                // that fits the file's type.
                intent.setDataAndType(Uri.parse(file.getUrl()), file.getContentType());
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Starting the viewer is left to ActivityUtil.startActivityIfAvailable.
                ActivityUtil.startActivityIfAvailable(TaskDetailsFragment.this.getActivity(), intent);
            }
        };
        fileView.setOnClickListener(fileClickListener);

        return fileView;
    }

    private void updateRowNotes() {
        // The previous fetch is cancelled before a new one is stored, so the field only ever holds
        // the latest fetch.
        if(getTaskNotes != null) {
            getTaskNotes.cancel(true);
        }
        getTaskNotes = new GetTaskNotes(this, CurrentTask.getInstance().getValue().getId());
        getTaskNotes.execute();
    }

    //ROW CREATION
    private void updateRowCreation() {
        User taskCreator = CurrentTask.getInstance().getValue().getCreator();
        String createdAt = CurrentTask.getInstance().getValue().getCreatedAt();
        // The line is written only when both the creator and the creation time are known;
        // otherwise the earlier text stays.
        if(taskCreator != null && createdAt != null) {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'kk:mm:ssZZZZZ", Locale.getDefault());
            try {
                Date creationDate = df.parse(createdAt);
                long creationTimeMillis = creationDate.getTime();
                long currentTimeMillis = System.currentTimeMillis();

                // The format string receives the relative creation time first and the creator's
                // full name second.
                taskCreation.setText(String.format(getString(R.string.td_created_android),
                        DateUtils.getRelativeTimeSpanString(creationTimeMillis, currentTimeMillis, 0L, DateUtils.FORMAT_ABBREV_RELATIVE),
                        taskCreator.getFirstName() + " " + taskCreator.getLastName()));
            }
            catch (Exception e) {
                // This catch also covers errors from formatting, not only from parsing, and it
                // leaves the previous text.
                e.printStackTrace();
            }
        }
    }

    //ROW DELETE
    private void updateRowDelete() {
        taskDelete.setOnClickListener(showDeleteDialog);
    }

    //region LISTENERS
    private View.OnClickListener closeTaskDetails = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Both toggle singletons are set to false, so neither of them still marks the pane as
            // open.
            ToggleTaskDetails.getInstance().setValue(false);
            ToggleNotificationsTaskDetails.getInstance().setValue(false);
        }
    };

    private TextWatcher taskTitleTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            // Each text change cancels the pending save and posts it again, so the save runs only
            // after 400 ms with no further change.
            updateTaskTitleHandler.removeCallbacks(updateTaskTitleRunnable);
            updateTaskTitleHandler.postDelayed(updateTaskTitleRunnable, TEXT_WATCHER_TIMEOUT);
        }
        @Override
        public void afterTextChanged(Editable editable) {}
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {}
    };
    private Runnable updateTaskTitleRunnable = new Runnable() {
        @Override
        public void run() {
            // Reads the field when the runnable runs, so the save sends the text as it is after
            // the last keystroke.
            String newTitle = taskTitle.getText().toString();
            if(newTitle.length() > 0 && CurrentTask.getInstance().getValue() != null) {
                // The title is written into the shared task before the request, so the task that
                // is sent already holds the new title.
                CurrentTask.getInstance().getValue().setTitle(newTitle);
                if(updateTaskTitle != null) {
                    updateTaskTitle.cancel(true);
                }
                updateTaskTitle = new UpdateTask(TaskDetailsFragment.this, CurrentTask.getInstance().getValue());
                updateTaskTitle.execute();
                EasyTracker.getInstance(TaskDetailsFragment.this.getActivity()).send(MapBuilder.createEvent(getString(R.string.analytics_taskdetails), getString(R.string.analytics_taskdetails_change_title), null, null).build());
            }
        }
    };

    private View.OnClickListener updateTaskStatusListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int eventResId = 0;
            TaskStatus newStatus;
            // The tag set by updateStatus decides the direction: ACTIVE becomes DONE and DONE
            // becomes ACTIVE. The icon changes at once, before the server answers.
            if(view.getTag().equals(TaskStatus.ACTIVE.getValue())) {
                eventResId = R.string.analytics_taskdetails_check_complete;
                newStatus = TaskStatus.DONE;
                CurrentTask.getInstance().getValue().setStatus(newStatus.getValue());
                updateStatus(newStatus.getValue());
            }
            else if(view.getTag().equals(TaskStatus.DONE.getValue())) {
                eventResId = R.string.analytics_taskdetails_check_uncomplete;
                newStatus = TaskStatus.ACTIVE;
                CurrentTask.getInstance().getValue().setStatus(newStatus.getValue());
                updateStatus(newStatus.getValue());
            }
            // A new status save cancels the one before it, so quick repeated taps send only the
            // latest state.
            if(updateTaskStatus != null) {
                updateTaskStatus.cancel(true);
            }
            updateTaskStatus = new UpdateTask(TaskDetailsFragment.this, CurrentTask.getInstance().getValue());
            updateTaskStatus.execute();
            EasyTracker.getInstance(TaskDetailsFragment.this.getActivity()).send(MapBuilder.createEvent(getString(R.string.analytics_taskdetails), getString(eventResId), null, null).build());
        }
    };

    private View.OnClickListener showPriorityDialog = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            PriorityDialog priorityDialog = new PriorityDialog();
            priorityDialog.show(getActivity().getSupportFragmentManager(), "priority");
        }
    };

    private View.OnClickListener showResponsiblesDialog = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The dialog reads its heading from the "title" argument.
            Bundle args = new Bundle();
            args.putString("title", getString(R.string.td_placeholder_assign));
            ResponsiblesDialog responsiblesDialog = new ResponsiblesDialog();
            responsiblesDialog.setArguments(args);
            responsiblesDialog.show(getActivity().getSupportFragmentManager(), "responsibles");
        }
    };

    private View.OnClickListener showDeadlineDialog = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            DeadlineDialog deadlineDialog = new DeadlineDialog();
            deadlineDialog.show(getActivity().getSupportFragmentManager(), "deadline");
        }
    };

    private View.OnClickListener showProjectDialog = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ChangeTaskProjectDialog changeProjectDialog = new ChangeTaskProjectDialog();
            changeProjectDialog.show(getActivity().getSupportFragmentManager(), "changeProject");
        }
    };

    private View.OnClickListener showLabelsDialog = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Bundle args = new Bundle();
            args.putString("title", getString(R.string.td_placeholder_label));
            LabelsDialog labelsDialog = new LabelsDialog();
            labelsDialog.setArguments(args);
            labelsDialog.show(getActivity().getSupportFragmentManager(), "labels");
        }
    };

    private View.OnClickListener showFollowersDialog = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Bundle args = new Bundle();
            args.putString("title", getString(R.string.td_placeholder_follower));
            FollowersDialog followersDialog = new FollowersDialog();
            followersDialog.setArguments(args);
            followersDialog.show(getActivity().getSupportFragmentManager(), "followers");
        }
    };

    private TextView.OnEditorActionListener addSubtaskDone = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the keyboard's Done action with non-empty text adds a subtask. Returning true
            // marks the action as handled; false leaves the default handling in place.
            if(actionId == EditorInfo.IME_ACTION_DONE){
                String title = taskAddSubtask.getText().toString();
                if(title.length() >0) {
                    addTaskSubtask = new AddTaskSubtask(TaskDetailsFragment.this, title, CurrentTask.getInstance().getValue().getId());
                    addTaskSubtask.execute();
                    closeKeyboard(taskAddSubtask);
                    // The input is cleared at once; the new subtask shows only after
                    // onPostAddTaskSubtask puts it into CurrentTask.
                    taskAddSubtask.setText("");
                    getView().requestFocus();
                    EasyTracker.getInstance(TaskDetailsFragment.this.getActivity()).send(MapBuilder.createEvent(getString(R.string.analytics_taskdetails), getString(R.string.analytics_taskdetails_create_subtask), null, null).build());
                    return true;
                }
            }
            return false;
        }
    };

    private View.OnClickListener updateSubtaskStatus = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The subtask comes from the tag on the icon's parent, which is the root view built by
            // createSubtaskView.
            LinearLayout subtaskView = (LinearLayout) view.getParent();
            Subtask subtask = (Subtask) subtaskView.getTag();

            int eventResId = 0;
            if(subtask.getStatus() == SubtaskStatus.ACTIVE.getValue()) {
                eventResId = R.string.analytics_taskdetails_check_subtask_complete;
                subtask.setStatus(SubtaskStatus.DONE.getValue());
            }
            else if(subtask.getStatus() == SubtaskStatus.DONE.getValue()) {
                eventResId = R.string.analytics_taskdetails_check_subtask_uncomplete;
                subtask.setStatus(SubtaskStatus.ACTIVE.getValue());
            }
            // A fresh view with the new styling replaces the old one at the same position, instead
            // of restyling the old view.
            LinearLayout newSubtaskView = createSubtaskView(subtask);

            int position = taskSubtasks.indexOfChild(subtaskView);
            taskSubtasks.removeViewAt(position);
            taskSubtasks.addView(newSubtaskView, position);

            List<Subtask> subtasks = CurrentTask.getInstance().getValue().getSubtasks();
            // The subtask is put back at its own index in the shared list, so the task's subtask
            // order stays the same.
            int index = subtasks.indexOf(subtask);
            subtasks.remove(index);
            subtasks.add(index, subtask);

            updateTaskSubtaskStatus = new UpdateTaskSubtask(TaskDetailsFragment.this, subtask, subtask.getId(), CurrentTask.getInstance().getValue().getId());
            updateTaskSubtaskStatus.execute();

            EasyTracker.getInstance(TaskDetailsFragment.this.getActivity()).send(MapBuilder.createEvent(getString(R.string.analytics_taskdetails), getString(eventResId), null, null).build());
        }
    };

    private View.OnClickListener removeSubtask = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            LinearLayout subtaskView = (LinearLayout) view.getParent();
            // The view and the local list entry are removed before the request, so the subtask
            // disappears at once.
            taskSubtasks.removeView(subtaskView);
            Subtask subtask = (Subtask) subtaskView.getTag();
            // The removal from the shared list compares subtasks with equals.
            CurrentTask.getInstance().getValue().getSubtasks().remove(subtask);

            removeTaskSubtask = new RemoveTaskSubtask(TaskDetailsFragment.this, CurrentTask.getInstance().getValue().getId(), subtask.getId());
            removeTaskSubtask.execute();
            EasyTracker.getInstance(TaskDetailsFragment.this.getActivity()).send(MapBuilder.createEvent(getString(R.string.analytics_taskdetails), getString(R.string.analytics_taskdetails_delete_subtask), null, null).build());
        }
    };

    private View.OnClickListener showNoteDialog = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            NoteDialog noteDialog = new NoteDialog();
            // A saved note comes back to this fragment through NewNoteWrapper, which update adds
            // to the top of the list.
            noteDialog.show(getActivity().getSupportFragmentManager(), "note");
        }
    };

    private View.OnClickListener showDeleteDialog = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Bundle args = new Bundle();
            // The dialog shows the delete confirmation text as its "title" argument.
            args.putString("title", getString(R.string.td_delete_message));
            DeleteTaskDialog deleteDialog = new DeleteTaskDialog();
            deleteDialog.setArguments(args);
            deleteDialog.show(getActivity().getSupportFragmentManager(), "deleteTask");
        }
    };
    //endregion
}
