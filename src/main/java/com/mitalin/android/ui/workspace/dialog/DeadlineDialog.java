/*
 * Lets the user view, change or clear the current task's deadline date, time, all-day flag,
 * reminder and recurrence in one dialog, then stores the result by launching an UpdateTask.
 * onCreateDialog binds the inflated views and calls setDeadline, which reads the task from the
 * CurrentTask singleton and fills the calendar, the date and time labels, the all-day checkbox and
 * the reminder and recurrence spinners. The calendar and time picker listeners edit the shared
 * deadline Date in place. The save listener formats that Date with the same pattern the loaders
 * parse, maps spinner positions through reminderList and recurringList, and writes everything to
 * the task before starting the update. A successful update replaces CurrentTask with the task
 * returned in onPostUpdateTask.
 */
package com.mitalin.android.ui.workspace.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.beardedhen.androidbootstrap.FontAwesomeText;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.mitalin.android.R;
import com.mitalin.android.sdk.models.task.Recurring;
import com.mitalin.android.sdk.models.task.Reminder;
import com.mitalin.android.sdk.models.task.TaskWrapper;
import com.mitalin.android.ui.general.singleton.CurrentTask;
import com.mitalin.android.ui.workspace.async.UpdateTask;
import com.mitalin.android.ui.workspace.async.receiver.UpdateTaskReceiver;
import com.squareup.timessquare.CalendarPickerView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DeadlineDialog extends DialogFragment implements UpdateTaskReceiver
{
    /**
     * On save, the reminder spinner's selected position indexes this list and the entry's value is
     * stored. setReminder instead selects the position equal to the stored value.
     */
    public static final List<Reminder> reminderList = Arrays.asList(Reminder.NONE, Reminder.EVENT_DATE, Reminder.FIVE_MINS, Reminder.FIFTEEN_MINS, Reminder.THIRTY_MINS, Reminder.ONE_HOUR, Reminder.TWO_HOURS, Reminder.ONE_DAY, Reminder.TWO_DAYS);
    /**
     * Position i of the recurring spinner stands for entry i here: save and selectRecurring look
     * entries up by position, and setRecurringValue finds the position with indexOf.
     */
    public static final List<Recurring> recurringList = Arrays.asList(Recurring.NEVER, Recurring.DAILY, Recurring.PERIODICALLY, Recurring.WEEKLY, Recurring.MONTHLY, Recurring.YEARLY);

    /**
     * Working deadline shared by the listeners and edited in place. It is null until setCalendar
     * parses a stored deadline, or until a date pick, a time change or a save creates one.
     */
    private Date deadline;
    /**
     * Most recent update started by save or clear; each new one cancels it first.
     */
    private UpdateTask updateTask;

    private CheckBox alldaySwitch;
    /**
     * Calendar range and initial selection, computed in setCalendar.
     */
    private Date minDate;
    private Date maxDate;
    private Date selectedDate;

    private Spinner reminderSpinner;
    private Spinner recurringSpinner;
    private LinearLayout recurringValueCtnr;
    private CalendarPickerView calendarView;
    private LinearLayout viewGroup;

    /**
     * String resource whose text is stored as the monthly recurring value for the last-day entry,
     * and is matched against that value when loading.
     */
    private int lastDayString = R.string.recurring_monthly_value_L;

    private LinearLayout dateCtnr;
    private TextView dateText;
    private LinearLayout timeCtnr;
    private TextView timeText;

    private LinearLayout calendarCtnr;
    private LinearLayout timePickerCtnr;
    private TimePicker timePickerView;

    /**
     * Track whether the calendar and time picker panels are shown, so the toggles know which way
     * to switch.
     */
    private boolean calendarOpen = false;
    private boolean timePickerOpen = false;

    private FontAwesomeText saveButton;
    private FontAwesomeText clearButton;



    /**
     * Collects the dialog's state, writes it into the current task, starts an update, closes the
     * dialog and records an analytics event.
     */
    private View.OnClickListener saveDeadline = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            boolean allday = alldaySwitch.isChecked();

            // With no stored deadline and no pick, the deadline becomes the current moment.
            if(deadline == null)
                deadline = new Date();

            // All-day deadlines are saved as 23:59:59 of the chosen day, whatever time the picker
            // held; this also changes the shared deadline.
            if(allday)
            {
                deadline.setHours(23);
                deadline.setMinutes(59);
                deadline.setSeconds(59);
            }

            // kk writes hours 1 to 24, so midnight comes out as 24. The loaders parse with this
            // same pattern.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'kk:mm:ssZZZZZ", Locale.getDefault());
            String deadlineStr = df.format(deadline);

            String recurringStr = null;
            // A spinner with no selection reports -1, which fails the check and leaves
            // recurringStr null.
            int recurringSpinnerPosition = recurringSpinner.getSelectedItemPosition();
            if(recurringSpinnerPosition >= 0 && recurringList.size() >= recurringSpinnerPosition)
            {
                recurringStr = recurringList.get(recurringSpinnerPosition).getValue();
            }

            String recurringValueStr = null;

            // Only periodic, weekly and monthly recurrence carry a value, read from the view that
            // setRecurringValue built with a known id. Every other type leaves the value null.
            if(recurringStr != null && recurringStr.equals(Recurring.PERIODICALLY.getValue()))
                recurringValueStr = ((EditText)viewGroup.findViewById(R.id.periodically_recurring_input)).getText().toString();
            else if(recurringStr != null && recurringStr.equals(Recurring.WEEKLY.getValue()))
            {
                int pos = ((Spinner)viewGroup.findViewById(R.id.weekly_recurring_spinner)).getSelectedItemPosition();
                // Positions are zero-based, but the stored day is one-based: position 0 is saved
                // as "1". setWeeklySpinner reverses this with day - 1.
                recurringValueStr = String.valueOf(pos + 1);
            }
            else if(recurringStr != null && recurringStr.equals(Recurring.MONTHLY.getValue()))
            {
                int pos = ((Spinner)viewGroup.findViewById(R.id.monthly_recurring_spinner)).getSelectedItemPosition();
                // Positions 0 to 27 are saved as "1" to "28"; position 14, for example, is saved
                // as "15".
                recurringValueStr = String.valueOf(pos + 1);

                // position 28 is the "last day of month" entry
                if(pos == 28)
                    recurringValueStr = getString(lastDayString);
            }

            // Stays 0 when the reminder spinner has no valid selection.
            int reminder = 0;
            int reminderSpinnerPosition = reminderSpinner.getSelectedItemPosition();
            if(reminderSpinnerPosition >= 0 && reminderList.size() >= reminderSpinnerPosition)
            {
                reminder = reminderList.get(reminderSpinnerPosition).getValue();
            }

            // With no current task the gathered values are dropped and the dialog only closes.
            if(CurrentTask.getInstance().getValue() != null)
            {
                CurrentTask.getInstance().getValue().setAllday(allday);
                CurrentTask.getInstance().getValue().setDeadline(deadlineStr);
                CurrentTask.getInstance().getValue().setDeadlineRecurring(recurringStr);
                CurrentTask.getInstance().getValue().setDeadlineRecurringValue(recurringValueStr);
                CurrentTask.getInstance().getValue().setReminder(reminder);

                // Cancelling the pending update first means only the newest save reaches
                // onPostUpdateTask.
                if(updateTask != null)
                    updateTask.cancel(true);
                updateTask = new UpdateTask(DeadlineDialog.this, CurrentTask.getInstance().getValue());
                updateTask.execute();
            }

            dismiss();

            EasyTracker.getInstance(getActivity()).send(MapBuilder.createEvent(getString(R.string.analytics_taskdetails), getString(R.string.analytics_taskdetails_change_deadline), null, null).build());
        }
    };

    /**
     * Resets every deadline field on the current task, including the timezone, which save never
     * sets. The reminder is set to NONE, then the task is sent as an update and the dialog closes.
     */
    private View.OnClickListener clearDeadline = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            CurrentTask.getInstance().getValue().setDeadline(null);
            CurrentTask.getInstance().getValue().setAllday(false);
            CurrentTask.getInstance().getValue().setDeadlineRecurring(null);
            CurrentTask.getInstance().getValue().setDeadlineRecurringValue(null);
            CurrentTask.getInstance().getValue().setDeadlineTimezone(null);
            CurrentTask.getInstance().getValue().setReminder(Reminder.NONE.getValue());

            if(updateTask != null)
                updateTask.cancel(true);
            updateTask = new UpdateTask(DeadlineDialog.this, CurrentTask.getInstance().getValue());
            updateTask.execute();

            dismiss();
        }
    };

    private View.OnClickListener toggleCalendar = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            toggleCalendar();
        }
    };

    private CalendarPickerView.OnDateSelectedListener selectDate = new CalendarPickerView.OnDateSelectedListener()
    {
        @Override
        public void onDateSelected(Date date)
        {
            // A date can only be picked while the calendar is open, so this closes the panel.
            toggleCalendar();

            // The first pick adopts the calendar's Date object itself as the deadline. Later picks
            // build the day whole, so a day past the old month's end does not roll over.
            if(deadline == null)
                deadline = date;
            else
            {
                deadline = new Date(date.getYear(), date.getMonth(), date.getDate(), deadline.getHours(), deadline.getMinutes(), deadline.getSeconds());
            }

            // The label shows the picked day in the default locale's date format. The time label
            // stays as it was.
            dateText.setText(DateFormat.getDateInstance().format(date));
        }

        @Override
        public void onDateUnselected(Date date) {}
    };

    private View.OnClickListener toggleTimePicker = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            toggleTimePicker();
        }
    };

    /**
     * Checking the box closes the time picker and makes the time row INVISIBLE, which keeps its
     * space in the layout. Unchecking shows the row again but leaves the picker closed. The
     * deadline's time is not touched here; save replaces it with 23:59:59 while the box is
     * checked.
     */
    private CompoundButton.OnCheckedChangeListener toggleAllday = new CompoundButton.OnCheckedChangeListener()
    {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
        {
            if(isChecked == true)
            {
                timePickerOpen = false;
                timePickerCtnr.setVisibility(View.GONE);
                timeCtnr.setVisibility(View.INVISIBLE);
            }
            else
            {
                timeCtnr.setVisibility(View.VISIBLE);
            }
        }
    };

    private TimePicker.OnTimeChangedListener timePickerChanged = new TimePicker.OnTimeChangedListener()
    {
        @Override
        public void onTimeChanged(TimePicker view, int hourOfDay, int minute)
        {
            // The "H:m" string is parsed only to get a Date for the time label. For example, hour
            // 9 and minute 5 become "9:5", which is shown as 09:05 in the locale's format.
            SimpleDateFormat df = new SimpleDateFormat("H:m", Locale.getDefault());

            try
            {
                Date date = df.parse(new StringBuilder().append(hourOfDay).append(":").append(minute).toString());

                if(deadline == null)
                    deadline = new Date();

                // The deadline keeps its day, takes the picked hour and minute, and has its
                // seconds zeroed.
                deadline.setHours(hourOfDay);
                deadline.setMinutes(minute);
                deadline.setSeconds(0);

                timeText.setText(DateFormat.getTimeInstance().format(date));
            }
            catch(ParseException e) { }

        }
    };

    /**
     * Rebuilds the value editor for the newly chosen recurrence type with no value filled in.
     * setRecurring attaches this listener only after a delay.
     */
    private AdapterView.OnItemSelectedListener selectRecurring = new AdapterView.OnItemSelectedListener()
    {
        @Override
        public void onItemSelected(AdapterView<?> adapter, View v, int position, long id)
        {
            setRecurringValue(recurringList.get(position).getValue(), null);
        }

        public void onNothingSelected(AdapterView<?> parent) {}
    };

    /**
     * Every view field must be bound before setDeadline runs, because its helpers use them. Save
     * and clear are views in the layout rather than dialog buttons, so their listeners call
     * dismiss themselves.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        viewGroup = (LinearLayout)getActivity().getLayoutInflater().inflate(R.layout.dialog_deadline, null);

        saveButton = (FontAwesomeText)viewGroup.findViewById(R.id.save_deadline_button);
        saveButton.setOnClickListener(saveDeadline);

        clearButton = (FontAwesomeText)viewGroup.findViewById(R.id.clear_deadline_button);
        clearButton.setOnClickListener(clearDeadline);

        dateCtnr = (LinearLayout)viewGroup.findViewById(R.id.dialog_deadline_date_ctnr);
        dateText = (TextView)viewGroup.findViewById(R.id.dialog_deadline_date);

        alldaySwitch = (CheckBox)viewGroup.findViewById(R.id.allday_switch);

        timeCtnr = (LinearLayout)viewGroup.findViewById(R.id.dialog_deadline_time_ctnr);
        timeText = (TextView)viewGroup.findViewById(R.id.dialog_deadline_time);

        reminderSpinner = (Spinner)viewGroup.findViewById(R.id.reminder_spinner);
        recurringSpinner = (Spinner)viewGroup.findViewById(R.id.recurring_spinner);
        recurringValueCtnr = (LinearLayout)viewGroup.findViewById(R.id.recurring_value_ctnr);

        calendarCtnr = (LinearLayout)viewGroup.findViewById(R.id.dialog_deadline_calendar_ctnr);
        calendarView = (CalendarPickerView)viewGroup.findViewById(R.id.calendar_view);

        timePickerCtnr = (LinearLayout)viewGroup.findViewById(R.id.dialog_deadline_time_picker_ctnr);
        timePickerView = (TimePicker)viewGroup.findViewById(R.id.time_picker_view);

        setDeadline();

        viewGroup.requestFocus();

        builder.setView(viewGroup);

        return builder.create();
    }

    /**
     * On success, the returned task replaces CurrentTask. On failure, the task that save or clear
     * already edited locally stays in place.
     */
    @Override
    public void onPostUpdateTask(boolean success, TaskWrapper taskWrapper)
    {
        if(success && taskWrapper != null)
        {
            CurrentTask.getInstance().setValue(taskWrapper.getTask());
        }
    }

    /**
     * Opening the calendar closes the time picker first, so the two panels are not shown together.
     * Closing it leaves the time picker as it is.
     */
    private void toggleCalendar()
    {
        if(calendarOpen == true)
        {
            calendarOpen = false;
            calendarCtnr.setVisibility(View.GONE);
        }
        else
        {
            timePickerOpen = false;
            timePickerCtnr.setVisibility(View.GONE);

            calendarOpen = true;
            calendarCtnr.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Unlike toggleCalendar, opening the time picker does not close the calendar.
     */
    private void toggleTimePicker()
    {
        if(timePickerOpen == true)
        {
            timePickerOpen = false;
            timePickerCtnr.setVisibility(View.GONE);
        }
        else
        {
            timePickerOpen = true;
            timePickerCtnr.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With no current task, the defaults are: no deadline, not all day, reminder 0 and no
     * recurrence. Only setCalendar stores the parsed deadline in the field. The other helpers
     * parse the string again just to display it.
     */
    private void setDeadline()
    {
        String deadlineStr = null;
        boolean allday = false;
        int reminder= 0;
        String recurringStr = null;
        String recurringValueStr = null;

        if(CurrentTask.getInstance().getValue() != null)
        {
            deadlineStr = CurrentTask.getInstance().getValue().getDeadline();
            allday = CurrentTask.getInstance().getValue().getAllday();
            reminder = CurrentTask.getInstance().getValue().getReminder();
            recurringStr = CurrentTask.getInstance().getValue().getDeadlineRecurring();
            recurringValueStr = CurrentTask.getInstance().getValue().getDeadlineRecurringValue();
        }

        setCalendar(deadlineStr);

        setDateText(deadlineStr);

        setAlldayAndTime(allday, deadlineStr);

        setReminder(reminder, deadlineStr);

        setRecurring(recurringStr, recurringValueStr);
    }

    /**
     * Shows today when the deadline is empty or cannot be parsed. Tapping the date row toggles the
     * calendar.
     */
    private void setDateText(String deadlineStr)
    {
        Date date = new Date();

        if(deadlineStr != null && deadlineStr.length() != 0)
        {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'kk:mm:ssZZZZZ", Locale.getDefault());

            try
            {
                date = df.parse(deadlineStr);
            }
            catch(ParseException e)
            {
            }
        }

        dateText.setText(DateFormat.getDateInstance().format(date));

        dateCtnr.setOnClickListener(toggleCalendar);
    }

    private void setAlldayAndTime(boolean allday, String deadlineStr)
    {
        // Both listeners are attached before setChecked below, so a change in checked state made
        // here already runs toggleAllday.
        alldaySwitch.setOnCheckedChangeListener(toggleAllday);
        timeCtnr.setOnClickListener(toggleTimePicker);

        timePickerView.setOnTimeChangedListener(timePickerChanged);



        Date date = new Date();

        if(deadlineStr != null && deadlineStr.length() != 0)
        {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'kk:mm:ssZZZZZ", Locale.getDefault());

            try
            {
                date = df.parse(deadlineStr);
            }
            catch(ParseException e)
            {
            }
        }



        // The picker starts at the parsed deadline's time, or at the current time when there is
        // none.
        timePickerView.setCurrentHour(date.getHours());
        timePickerView.setCurrentMinute(date.getMinutes());

        timeText.setText(DateFormat.getTimeInstance().format(date));

        if(deadlineStr != null && deadlineStr.length() != 0)
        {
            if(allday == true)
            {
                alldaySwitch.setChecked(allday);
                timeCtnr.setVisibility(View.INVISIBLE);
            }
            else
            {
                alldaySwitch.setChecked(allday);
                timeCtnr.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            // A task without a deadline opens as all day, with the time row hidden.
            alldaySwitch.setChecked(true);
            timeCtnr.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The stored reminder value is used directly as the spinner position. Without a deadline it
     * defaults to EVENT_DATE. A value outside the adapter's range leaves the spinner on its first
     * entry.
     */
    private void setReminder(int reminder, String deadlineStr)
    {
        ArrayAdapter<String> reminderAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.reminders));
        reminderAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        reminderSpinner.setAdapter(reminderAdapter);

        if(deadlineStr == null || deadlineStr.length() == 0)
        {
            reminder = Reminder.EVENT_DATE.getValue();
        }

        if(reminder >= 0 && reminder < reminderAdapter.getCount())
            reminderSpinner.setSelection(reminder);
    }

    /**
     * The string array's order must match recurringList. Attaching the listener after a 100 ms
     * delay keeps the spinner's first selection callback, which arrives after layout, from calling
     * setRecurringValue with a null value and wiping the loaded one.
     */
    private void setRecurring(String recurringStr, String recurringValueStr)
    {
        ArrayAdapter<String> recurringAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.recurring_values));
        recurringAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        recurringSpinner.setAdapter(recurringAdapter);

        setRecurringValue(recurringStr, recurringValueStr);

        recurringSpinner.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                recurringSpinner.setOnItemSelectedListener(selectRecurring);
            }
        },100);
    }

    /**
     * Selects the spinner entry for the given type and builds that type's value editor in
     * recurringValueCtnr. Types without a value empty and hide the container.
     */
    private void setRecurringValue(String recurringStr, String recurringValueStr)
    {
        if(Recurring.get(recurringStr) != null)
        {
            Recurring recurring = Recurring.get(recurringStr);

            int pos = recurringList.indexOf(recurring);
            recurringSpinner.setSelection(pos);

            if(recurring.equals(Recurring.PERIODICALLY))
                setPeriodicallySpinner(recurringValueStr);
            else if(recurring.equals(Recurring.WEEKLY))
                setWeeklySpinner(recurringValueStr);
            else if(recurring.equals(Recurring.MONTHLY))
                setMonthlySpinner(recurringValueStr);
            else
            {
                recurringValueCtnr.removeAllViews();
                recurringValueCtnr.setVisibility(View.GONE);
            }
        }
        else
        {
            // An unknown or null type empties the container but leaves its visibility unchanged.
            recurringValueCtnr.removeAllViews();
        }
    }

    /**
     * A number-only field, pre-filled with the stored period and followed by a days label. The id
     * lets save find the field again.
     */
    private void setPeriodicallySpinner(String recurringValueStr)
    {
        recurringValueCtnr.removeAllViews();
        recurringValueCtnr.setVisibility(View.VISIBLE);

        EditText editTextView = new EditText(getActivity());
        editTextView.setId(R.id.periodically_recurring_input);
        editTextView.setText(recurringValueStr);
        editTextView.setInputType(InputType.TYPE_CLASS_NUMBER);
        recurringValueCtnr.addView(editTextView);

        TextView textView = new TextView(getActivity());
        textView.setText(getString(R.string.common_calendar_days));
        recurringValueCtnr.addView(textView);
    }

    private void setWeeklySpinner(String recurringValueStr)
    {
        recurringValueCtnr.removeAllViews();
        recurringValueCtnr.setVisibility(View.VISIBLE);

        Spinner weeklySpinner = new Spinner(getActivity());
        weeklySpinner.setId(R.id.weekly_recurring_spinner);
        ArrayAdapter<String> weeklyAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.recurring_weekly_values));
        weeklyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        weeklySpinner.setAdapter(weeklyAdapter);

        try
        {
            // A null or non-numeric value throws and is ignored. Values 1 to 7 select positions 0
            // to 6. Anything else leaves the spinner on its first entry.
            int day = Integer.valueOf(recurringValueStr);
            if(day > 0 && day < 8)
                weeklySpinner.setSelection(day - 1);
        }
        catch (Exception e) { }

        recurringValueCtnr.addView(weeklySpinner);
    }

    private void setMonthlySpinner(String recurringValueStr)
    {
        recurringValueCtnr.removeAllViews();
        recurringValueCtnr.setVisibility(View.VISIBLE);

        Spinner monthlySpinner = new Spinner(getActivity());
        monthlySpinner.setId(R.id.monthly_recurring_spinner);
        ArrayAdapter<String> monthlyAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.recurring_monthly_values));
        monthlyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        monthlySpinner.setAdapter(monthlyAdapter);

        // The last-day text selects position 28. Numbers 1 to 28 select positions 0 to 27. "31",
        // for example, leaves the spinner on position 0.
        if(recurringValueStr != null && recurringValueStr.equals(getString(lastDayString)))
            monthlySpinner.setSelection(28);
        else
        {
            try
            {
                int day = Integer.valueOf(recurringValueStr);
                if(day > 0 && day < 29)
                    monthlySpinner.setSelection(day - 1);
            }
            catch (Exception e) { }
        }

        recurringValueCtnr.addView(monthlySpinner);
    }

    /**
     * On a successful parse, also loads the shared deadline field. The selectable range starts at
     * today, or at the deadline if it is already past, so a past deadline can still be shown
     * selected.
     */
    private void setCalendar(String deadlineStr)
    {
        Date today = new Date();

        if(deadlineStr != null && deadlineStr.length() != 0)
        {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'kk:mm:ssZZZZZ", Locale.getDefault());

            try
            {
                deadline = df.parse(deadlineStr);

                selectedDate = deadline;

                if(deadline.after(today))
                    minDate = today;
                else
                    minDate = deadline;
            }
            catch(ParseException e)
            {
                // A deadline that cannot be parsed opens as today, as in setDateText.
                minDate = today;
                selectedDate = today;
            }
        }
        else
        {
            minDate = today;
            selectedDate = today;
        }

        // The range ends one year after the selected date. For example, a selection of 10 March
        // gives a last selectable day of 10 March the following year.
        Calendar nextYear = Calendar.getInstance();
        nextYear.setTime(selectedDate);
        nextYear.add(Calendar.YEAR, 1);
        maxDate = nextYear.getTime();

        calendarView.init(minDate, maxDate).withSelectedDate(selectedDate);

        calendarView.setOnDateSelectedListener(selectDate);
    }
}
