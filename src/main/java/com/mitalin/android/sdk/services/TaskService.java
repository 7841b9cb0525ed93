package com.mitalin.android.sdk.services;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.mitalin.android.sdk.exceptions.InvalidRequestException;
import com.mitalin.android.sdk.exceptions.SDKException;
import com.mitalin.android.sdk.models.error.MitalinError;
import com.mitalin.android.sdk.models.filter.Filter;
import com.mitalin.android.sdk.models.label.LabelListWrapper;
import com.mitalin.android.sdk.models.note.NoteListWrapper;
import com.mitalin.android.sdk.models.project.Project;
import com.mitalin.android.sdk.models.subtask.Subtask;
import com.mitalin.android.sdk.models.subtask.SubtaskWrapper;
import com.mitalin.android.sdk.models.task.FilterAlias;
import com.mitalin.android.sdk.models.task.Order;
import com.mitalin.android.sdk.models.task.SortBy;
import com.mitalin.android.sdk.models.task.Task;
import com.mitalin.android.sdk.models.task.TaskListWrapper;
import com.mitalin.android.sdk.models.task.TaskWrapper;
import com.mitalin.android.sdk.transport.MitalinRequest;
import com.mitalin.android.sdk.transport.MitalinTransport;

import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.http.HttpMethod;

/**
 * Builds the task URLs from TASK_ENDPOINT, with labels, notes, subtasks, responsibles and
 * followers as sub-resources of a task, and sends them through the shared transport; each request
 * URL goes through tokenUrl before it is sent.
 */
public class TaskService extends BaseService {
    protected TaskService(String accessToken) {
        super(accessToken);
    }

    /**
     * Create a new task
     *
     * @param title        not null. Title of the new task.
     * @param projectId    not null. Project id to which the task is added.
     * @return A wrapper of the task instance.
     */
    protected TaskWrapper create(String title, String projectId) throws SDKException {
        // Only title and project are set; every other task field is left at its default.
        String url = MitalinService.TASK_ENDPOINT;
        // The project is sent as a nested object holding only its id.
        Project project = new Project();
        project.setId(projectId);
        Task task = new Task();
        task.setTitle(title);
        task.setProject(project);

        TaskWrapper taskWrapper = new TaskWrapper();
        taskWrapper.setTask(task);

        MitalinRequest mitalinRequest = new MitalinRequest(HttpMethod.POST, tokenUrl(url), taskWrapper, TaskWrapper.class);
        return (TaskWrapper) mitalinTransport.process(mitalinRequest);
    }

    /**
     * Delete a task.
     *
     * @param taskId    not null. Task id to delete.
     */
    protected void delete(String taskId) throws SDKException {
        String url = MitalinService.TASK_ENDPOINT + "/%s";
        // String.format does not encode the id: a null taskId becomes "null" in the path, and a
        // "/" inside it adds a path segment.
        url = String.format(url, taskId);

        MitalinRequest mitalinRequest = new MitalinRequest(HttpMethod.DELETE, tokenUrl(url));
        mitalinTransport.process(mitalinRequest);
    }

    /**
     * Getter for a task
     *
     * @param taskId    not null. Task id to retrieve.
     * @return A wrapper of the task instance to retrieve.
     */
    protected TaskWrapper get(String taskId) throws SDKException {
        String url = MitalinService.TASK_ENDPOINT + "/%s";
        url = String.format(url, taskId);

        MitalinRequest mitalinRequest = new MitalinRequest(HttpMethod.GET, tokenUrl(url), TaskWrapper.class);
        return (TaskWrapper) mitalinTransport.process(mitalinRequest);
    }

    /**
     * Update a task.
     *
     * @param task      not null. New task parameters.
     * @param taskId    not null. Task id to update.
     * @return A wrapper of the task instance.
     */
    protected TaskWrapper update(Task task, String taskId) throws SDKException {
        // taskId alone picks the task; the task object's own id does not change the path.
        String url = MitalinService.TASK_ENDPOINT + "/%s";
        url = String.format(url, taskId);

        TaskWrapper taskWrapper = new TaskWrapper();
        taskWrapper.setTask(task);

        MitalinRequest mitalinRequest = new MitalinRequest(HttpMethod.PUT, tokenUrl(url), taskWrapper, TaskWrapper.class);
        return (TaskWrapper) mitalinTransport.process(mitalinRequest);
    }

    /**
     * Add a label to a task.
     *
     * @param labelId    not null. Label id to add to task.
     * @param taskId     not null. Id of the task to fill.
     * @return Label list.
     */
    protected LabelListWrapper addLabel(String labelId, String taskId) throws SDKException {
        String url = MitalinService.TASK_ENDPOINT + "/%s" + "/labels/%s";
        // Path order: task first, then label.
        url = String.format(url, taskId, labelId);

        // PUT with a null body; the reply is the task's label list.
        MitalinRequest mitalinRequest = new MitalinRequest(HttpMethod.PUT, tokenUrl(url), null, LabelListWrapper.class);
        return (LabelListWrapper) mitalinTransport.process(mitalinRequest);
    }

    /**
     * Remove a task label.
     *
     * @param labelId    not null. Label id to remove from a task.
     * @param taskId     not null. Id of the task to remove the label from.
     */
    protected void removeLabel(String labelId, String taskId) throws SDKException {
        // Same path order as addLabel, task id first, although the method takes the label id
        // first; swapping the arguments targets a different task and label.
        String url = MitalinService.TASK_ENDPOINT + "/%s" + "/labels/%s";
        url = String.format(url, taskId, labelId);

        MitalinRequest mitalinRequest = new MitalinRequest(HttpMethod.DELETE, tokenUrl(url));
        mitalinTransport.process(mitalinRequest);
    }

    /**
     * Getter for task notes.
     *
     * @param taskId    Id of the current task.
     * @return Note list.
     */
    protected NoteListWrapper getNotes(String taskId) throws SDKException {
        // No null check here: a null taskId gives a path segment "null".
        String url = MitalinService.TASK_ENDPOINT + "/%s" + "/notes";
        url = String.format(url, taskId);

        MitalinRequest mitalinRequest = new MitalinRequest(HttpMethod.GET, tokenUrl(url), NoteListWrapper.class);
        return (NoteListWrapper) mitalinTransport.process(mitalinRequest);
    }

    /**
     * Search for tasks.
     *
     * @param filter         (optional) The filter for the search, sent as JSON in the "search" parameter.
     * @param sortBy         (optional) The sorting order variable.
     * @param order          (optional) The sorting direction.
     * @param page           Position of pagination, always sent.
     * @param filterAlias    (optional) The alias to retrieve task list with predefined filters.
     * @return Task list.
     */
    protected TaskListWrapper search(Filter filter, SortBy sortBy, Order order, int page, FilterAlias filterAlias)
            throws SDKException {
        // Each parameter is a URI variable named like the parameter, so the template encodes the
        // values; an optional one that is null is left out of the query.
        Map<String, Object> uriVariables = new LinkedHashMap<>();
        if (filter != null) {
            try {
                // A new ObjectMapper serializes the filter on every call.
                uriVariables.put(MitalinService.SEARCH, new ObjectMapper().writeValueAsString(filter));
            } catch (JsonProcessingException e) {
                // A filter Jackson can't write becomes an InvalidRequestException carrying
                // ERROR_INVALID_REQUEST and Jackson's message, and no request is sent.
                MitalinError mitalinError = new MitalinError();
                mitalinError.setError(MitalinTransport.ERROR_INVALID_REQUEST);
                mitalinError.setErrorDescription(e.getMessage());
                throw new InvalidRequestException(mitalinError);
            }
        }
        if (sortBy != null) {
            uriVariables.put(MitalinService.SORT, sortBy.getValue());
        }
        if (order != null) {
            uriVariables.put(MitalinService.ORDER, order.getValue());
        }
        // page is put on every call, so the map is never empty and the URL always gets a query
        // string.
        uriVariables.put(MitalinService.PAGE, page);
        if (filterAlias != null) {
            uriVariables.put(MitalinService.ALIAS, filterAlias.getValue());
        }

        // LinkedHashMap keeps insertion order, so the query always lists search, sort, order, page
        // and alias in that order, each only when present.
        String url = MitalinService.TASK_ENDPOINT;
        String separator = "?";
        // The first name gets "?", every later one "&". Example: only sortBy set and page 3 give
        // TASK_ENDPOINT + "?" + SORT + "={" + SORT + "}&" + PAGE + "={" + PAGE + "}", with 3
        // filled in for the PAGE placeholder.
        for (String name : uriVariables.keySet()) {
            url = url + separator + name + "={" + name + "}";
            separator = "&";
        }

        // The map travels with the request to fill each {name} placeholder, so the names in the
        // URL and the map keys must stay identical.
        MitalinRequest mitalinRequest = new MitalinRequest(HttpMethod.GET, tokenUrl(url), TaskListWrapper.class, uriVariables);
        return (TaskListWrapper) mitalinTransport.process(mitalinRequest);
    }

    /**
     * Add a subtask.
     *
     * @param title     not null. Subtask title.
     * @param taskId    not null. Id of the task to fill.
     * @return A wrapper of a subtask.
     */
    protected SubtaskWrapper addSubtask(String title, String taskId) throws SDKException {
        String url = MitalinService.TASK_ENDPOINT + "/%s" + "/subtasks";
        url = String.format(url, taskId);
        Subtask subtask = new Subtask();
        subtask.setTitle(title);

        SubtaskWrapper subtaskWrapper = new SubtaskWrapper();
        subtaskWrapper.setSubtask(subtask);

        MitalinRequest mitalinRequest = new MitalinRequest(HttpMethod.POST, tokenUrl(url), subtaskWrapper, SubtaskWrapper.class);
        return (SubtaskWrapper) mitalinTransport.process(mitalinRequest);
    }

    /**
     * Remove a subtask.
     *
     * @param subtaskId    not null. Subtask id.
     * @param taskId       not null. Id of the task to remove the subtask from.
     */
    protected void removeSubtask(String subtaskId, String taskId) throws SDKException {
        // Path order is task then subtask, the reverse of the parameter order.
        String url = MitalinService.TASK_ENDPOINT + "/%s" + "/subtasks/%s";
        url = String.format(url, taskId, subtaskId);

        MitalinRequest mitalinRequest = new MitalinRequest(HttpMethod.DELETE, tokenUrl(url));
        mitalinTransport.process(mitalinRequest);
    }

    /**
     * Update a subtask.
     *
     * @param subtask      not null. The subtask instance.
     * @param subtaskId    not null. Id of the subtask to update.
     * @param taskId       not null. Id of the task.
     * @return A wrapper of a subtask.
     */
    protected SubtaskWrapper updateSubtask(Subtask subtask, String subtaskId, String taskId) throws SDKException {
        // Task id first, then subtask id; the subtask object's own id does not choose the target.
        String url = MitalinService.TASK_ENDPOINT + "/%s" + "/subtasks/%s";
        url = String.format(url, taskId, subtaskId);

        SubtaskWrapper subtaskWrapper = new SubtaskWrapper();
        subtaskWrapper.setSubtask(subtask);

        MitalinRequest mitalinRequest = new MitalinRequest(HttpMethod.PUT, tokenUrl(url), subtaskWrapper, SubtaskWrapper.class);
        return (SubtaskWrapper) mitalinTransport.process(mitalinRequest);
    }

    /**
     * Add a responsible.
     *
     * @param userId    not null. Id of the user.
     * @param taskId    not null. Id of the task to fill.
     * @return A wrapper of the task instance.
     */
    protected TaskWrapper addResponsible(String userId, String taskId) throws SDKException {
        // Path is task then user, the reverse of the parameter order.
        String url = MitalinService.TASK_ENDPOINT + "/%s" + "/responsibles/%s";
        url = String.format(url, taskId, userId);

        // PUT with a null body; the reply is the whole task.
        MitalinRequest mitalinRequest = new MitalinRequest(HttpMethod.PUT, tokenUrl(url), null, TaskWrapper.class);
        return (TaskWrapper) mitalinTransport.process(mitalinRequest);
    }

    /**
     * Remove a responsible.
     *
     * @param userId    not null. Id of the user.
     * @param taskId    not null. Id of the task to remove the responsible from.
     */
    protected void removeResponsible(String userId, String taskId) throws SDKException {
        // Removal uses the same path as addResponsible, with DELETE in place of PUT.
        String url = MitalinService.TASK_ENDPOINT + "/%s" + "/responsibles/%s";
        url = String.format(url, taskId, userId);

        MitalinRequest mitalinRequest = new MitalinRequest(HttpMethod.DELETE, tokenUrl(url));
        mitalinTransport.process(mitalinRequest);
    }

    /**
     * Add a follower.
     *
     * @param userId    not null. Id of the user.
     * @param taskId    not null. Id of the task to fill.
     * @return A wrapper of the task instance.
     */
    protected TaskWrapper addFollower(String userId, String taskId) throws SDKException {
        // As in addResponsible: task then user in the path, a PUT with a null body, and the whole
        // task in the reply.
        String url = MitalinService.TASK_ENDPOINT + "/%s" + "/followers/%s";
        url = String.format(url, taskId, userId);

        MitalinRequest mitalinRequest = new MitalinRequest(HttpMethod.PUT, tokenUrl(url), null, TaskWrapper.class);
        return (TaskWrapper) mitalinTransport.process(mitalinRequest);
    }

    /**
     * Remove a follower.
     *
     * @param userId    not null. Id of the user
     * @param taskId    not null. Id of the task to remove the follower from.
     */
    protected void removeFollower(String userId, String taskId) throws SDKException {
        // Same path as addFollower, with DELETE in place of PUT.
        String url = MitalinService.TASK_ENDPOINT + "/%s" + "/followers/%s";
        url = String.format(url, taskId, userId);

        MitalinRequest mitalinRequest = new MitalinRequest(HttpMethod.DELETE, tokenUrl(url));
        mitalinTransport.process(mitalinRequest);
    }
}
