/*
 * Holds a task record that Jackson maps to and from JSON through the annotated private fields,
 * with nested Project, User, Label and Subtask objects. Scalar accessors pass values through
 * unchanged. The four list getters replace a null field with a new ArrayList kept in the field, so
 * they never return null. Status, reminder and recurrence are stored as raw codes rather than enum
 * constants, and newTask is a local flag kept out of JSON.
 */
package com.mitalin.android.sdk.models.task;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.mitalin.android.sdk.models.MitalinBaseObject;
import com.mitalin.android.sdk.models.label.Label;
import com.mitalin.android.sdk.models.project.Project;
import com.mitalin.android.sdk.models.subtask.Subtask;
import com.mitalin.android.sdk.models.user.User;

import java.util.ArrayList;
import java.util.List;

/**
 * Class-level inclusion ALWAYS makes serialization write every property, including nulls,
 * overriding any mapper-wide default that would drop them.
 */
@JsonInclude(JsonInclude.Include.ALWAYS)
public class Task extends MitalinBaseObject
{

    public void setTitle(final String title)
    {
        this.title = title;
    }

    public String getTitle()
    {
        return title;
    }

    /**
     * Raw code with no validation; TaskStatus supplies 1 for ACTIVE and 0 for DONE through
     * getValue.
     */
    public void setStatus(final Integer status)
    {
        this.status = status;
    }

    public Integer getStatus()
    {
        return status;
    }

    /**
     * Kept as an unparsed string; its zone travels separately in deadlineTimezone, and nothing
     * here ties the two together.
     */
    public void setDeadline(final String deadline)
    {
        this.deadline = deadline;
    }

    public String getDeadline()
    {
        return deadline;
    }

    public void setDeadlineTimezone(final String deadlineTimezone)
    {
        this.deadlineTimezone = deadlineTimezone;
    }

    public String getDeadlineTimezone()
    {
        return deadlineTimezone;
    }

    public void setPriority(final Integer priority)
    {
        this.priority = priority;
    }

    public Integer getPriority()
    {
        return priority;
    }

    public void setNotesCount(final Integer notesCount)
    {
        this.notesCount = notesCount;
    }

    public Integer getNotesCount()
    {
        return notesCount;
    }

    public void setProject(final Project project)
    {
        this.project = project;
    }

    public Project getProject()
    {
        return project;
    }

    public void setCreator(final User creator)
    {
        this.creator = creator;
    }

    public User getCreator()
    {
        return creator;
    }

    public void setResponsibles(final List<User> responsibles)
    {
        this.responsibles = responsibles;
    }

    /**
     * Lazily stores a new empty list, so a caller can add responsibles to the returned list and
     * they stay on the task; a list given to the setter is returned as the same reference.
     */
    public List<User> getResponsibles()
    {
        if (responsibles == null)
        {
            responsibles = new ArrayList<>();
        }
        return responsibles;
    }

    public void setFollowers(final List<User> followers)
    {
        this.followers = followers;
    }

    /**
     * Same lazy rule as getResponsibles; labels and subtasks behave alike.
     */
    public List<User> getFollowers()
    {
        if (followers == null)
        {
            followers = new ArrayList<>();
        }
        return followers;
    }

    public void setLabels(final List<Label> labels)
    {
        this.labels = labels;
    }

    public List<Label> getLabels()
    {
        if (labels == null)
        {
            labels = new ArrayList<>();
        }
        return labels;
    }

    public void setSubtasks(final List<Subtask> subtasks)
    {
        this.subtasks = subtasks;
    }

    public List<Subtask> getSubtasks()
    {
        if (subtasks == null)
        {
            subtasks = new ArrayList<>();
        }
        return subtasks;
    }

    /**
     * Boolean wrapper, so an absent flag stays null rather than false.
     */
    public void setAllday(final Boolean allday)
    {
        this.allday = allday;
    }

    public Boolean getAllday()
    {
        return allday;
    }

    /**
     * Raw integer; Reminder constants map NONE to 0 through TWO_DAYS to 8, but any integer is
     * accepted here.
     */
    public void setReminder(final Integer reminder)
    {
        this.reminder = reminder;
    }

    public Integer getReminder()
    {
        return reminder;
    }

    public void setDeadlineStatus(final String deadlineStatus)
    {
        this.deadlineStatus = deadlineStatus;
    }

    public String getDeadlineStatus()
    {
        return deadlineStatus;
    }

    /**
     * Raw string; Recurring.get converts it back, returning NEVER for null and null for an
     * unrecognized string.
     */
    public void setDeadlineRecurring(final String deadlineRecurring)
    {
        this.deadlineRecurring = deadlineRecurring;
    }

    public String getDeadlineRecurring()
    {
        return deadlineRecurring;
    }

    public void setDeadlineRecurringValue(final String deadlineRecurringValue)
    {
        this.deadlineRecurringValue = deadlineRecurringValue;
    }

    public String getDeadlineRecurringValue()
    {
        return deadlineRecurringValue;
    }

    /**
     * Primitive boolean, so a freshly constructed task starts with false.
     */
    public void setNewTask(boolean newTask) { this.newTask = newTask; }

    public boolean getNewTask() { return this.newTask; }

    @JsonProperty(value = "title")
    private String title;

    @JsonProperty(value = "status")
    private Integer status;

    @JsonProperty(value = "deadline")
    private String deadline;

    @JsonProperty(value = "deadline_timezone")
    private String deadlineTimezone;

    @JsonProperty(value = "priority")
    private Integer priority;

    @JsonProperty(value = "notes_count")
    private Integer notesCount;

    @JsonProperty(value = "project")
    private Project project;

    @JsonProperty(value = "creator")
    private User creator;

    @JsonProperty(value = "responsibles")
    private List<User> responsibles;

    @JsonProperty(value = "followers")
    private List<User> followers;

    @JsonProperty(value = "labels")
    private List<Label> labels;

    @JsonProperty(value = "subtasks")
    private List<Subtask> subtasks;

    @JsonProperty(value = "allday")
    private Boolean allday;

    @JsonProperty(value = "reminder")
    private Integer reminder;

    @JsonProperty(value = "deadline_status")
    private String deadlineStatus;

    @JsonProperty(value = "deadline_recurring")
    private String deadlineRecurring;

    @JsonProperty(value = "deadline_recurring_value")
    private String deadlineRecurringValue;

    /**
     * JsonIgnore on the field drops the whole newTask property, so it is neither written to nor
     * read from JSON.
     */
    @JsonIgnore
    private boolean newTask;

}
