package com.mitalin.android.sdk.services;

import com.mitalin.android.sdk.exceptions.SDKException;
import com.mitalin.android.sdk.models.file.File;
import com.mitalin.android.sdk.models.file.FileWrapper;
import com.mitalin.android.sdk.models.filter.Filter;
import com.mitalin.android.sdk.models.label.Label;
import com.mitalin.android.sdk.models.label.LabelColorListWrapper;
import com.mitalin.android.sdk.models.label.LabelListWrapper;
import com.mitalin.android.sdk.models.label.LabelWrapper;
import com.mitalin.android.sdk.models.network.Network;
import com.mitalin.android.sdk.models.network.NetworkInvitation;
import com.mitalin.android.sdk.models.network.NetworkInvitationWrapper;
import com.mitalin.android.sdk.models.network.NetworkListWrapper;
import com.mitalin.android.sdk.models.network.NetworkWrapper;
import com.mitalin.android.sdk.models.nlp.NLPSuggestionListWrapper;
import com.mitalin.android.sdk.models.note.Note;
import com.mitalin.android.sdk.models.note.NoteListWrapper;
import com.mitalin.android.sdk.models.note.NoteWrapper;
import com.mitalin.android.sdk.models.notification.Notification;
import com.mitalin.android.sdk.models.notification.NotificationChannel;
import com.mitalin.android.sdk.models.notification.NotificationChannelListWrapper;
import com.mitalin.android.sdk.models.notification.NotificationChannelWrapper;
import com.mitalin.android.sdk.models.notification.NotificationListWrapper;
import com.mitalin.android.sdk.models.notification.NotificationWrapper;
import com.mitalin.android.sdk.models.project.Project;
import com.mitalin.android.sdk.models.project.ProjectListWrapper;
import com.mitalin.android.sdk.models.project.ProjectWrapper;
import com.mitalin.android.sdk.models.project.ProjectsListType;
import com.mitalin.android.sdk.models.subtask.Subtask;
import com.mitalin.android.sdk.models.subtask.SubtaskWrapper;
import com.mitalin.android.sdk.models.task.FilterAlias;
import com.mitalin.android.sdk.models.task.Order;
import com.mitalin.android.sdk.models.task.SortBy;
import com.mitalin.android.sdk.models.task.Task;
import com.mitalin.android.sdk.models.task.TaskListWrapper;
import com.mitalin.android.sdk.models.task.TaskWrapper;
import com.mitalin.android.sdk.models.user.User;
import com.mitalin.android.sdk.models.user.UserListWrapper;
import com.mitalin.android.sdk.models.user.UserWrapper;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * Single entry point of the SDK; each public method forwards unchanged to one of the per-resource
 * services, which own URL building and transport.
 */
public class MitalinService
{
    /**
     * Root of every URL in the SDK; the other endpoints are built by appending paths to it, so
     * changing it moves all requests.
     */
    public static final String MITALIN_ENDPOINT = System.getProperty("mitalin.endpoint", "https://www.mitalin.com");

    /**
     * Every resource endpoint below is derived from this one, for example TASK_ENDPOINT becomes
     * the API root followed by "/tasks".
     */
    public static final String API_ENDPOINT = MITALIN_ENDPOINT + "/api";

    protected static final String TASK_ENDPOINT = API_ENDPOINT + "/tasks";

    protected static final String USER_ENDPOINT = API_ENDPOINT + "/users";

    protected static final String NETWORK_ENDPOINT = API_ENDPOINT + "/networks";

    protected static final String PROJECT_ENDPOINT = API_ENDPOINT + "/projects";

    protected static final String LABEL_ENDPOINT = API_ENDPOINT + "/labels";

    protected static final String NOTE_ENDPOINT = API_ENDPOINT + "/notes";

    protected static final String FILE_ENDPOINT = API_ENDPOINT + "/files";

    protected static final String NOTIFICATION_ENDPOINT = API_ENDPOINT + "/notifications";

    /**
     * This endpoint sits under the settings path rather than directly under the API root, unlike
     * the other resource endpoints.
     */
    protected static final String NOTIFICATION_CHANNEL_ENDPOINT = API_ENDPOINT + "/settings/notification_channel";

    protected static final String NLP_SUGGESTIONS_ENDPOINT = API_ENDPOINT + "/nlp_suggestions";

    protected static final String SETTINGS_ENDPOINT = API_ENDPOINT + "/settings";

    /**
     * Query parameter names shared by the sub-services in this package; renaming one changes the
     * wire format for every caller that uses it.
     */
    protected static final String ACCESS_TOKEN = "access_token";

    /**
     * Parameter name for the project list type sent with network project requests.
     */
    protected static final String PROJECTS_LIST_TYPE = "type";

    protected static final String SORT = "sort";

    protected static final String ORDER = "order";

    /**
     * PAGE and PER_PAGE are the pagination parameter names used by the list calls that take page
     * and perPage arguments.
     */
    protected static final String PAGE = "page";

    protected static final String PER_PAGE = "per_page";

    protected static final String SEARCH = "search";

    protected static final String QUERY = "query";

    protected static final String ALIAS = "alias";

    /**
     * Parameter name for the read-state filter on notification listings.
     */
    protected static final String READ = "read";

    private UserService userService;

    private NetworkService networkService;

    private ProjectService projectService;

    private LabelService labelService;

    private TaskService taskService;

    private NoteService noteService;

    private FileService fileService;

    private NotificationService notificationService;

    private NLPService nlpService;

    /**
     * Each sub-service gets the same access token, so one MitalinService instance acts for a
     * single user; a different user needs a new instance.
     */
    public MitalinService(String accessToken)
    {
        this.userService = new UserService(accessToken);
        this.networkService = new NetworkService(accessToken);
        this.projectService = new ProjectService(accessToken);
        this.labelService = new LabelService(accessToken);
        this.taskService = new TaskService(accessToken);
        this.noteService = new NoteService(accessToken);
        this.fileService = new FileService(accessToken);
        this.notificationService = new NotificationService(accessToken);
        this.nlpService = new NLPService(accessToken);
    }

    /**
     * Getter for this current user.
     * 
     * @return A wrapper instance.
     */
    public UserWrapper getMe() throws SDKException
    {
        return this.userService.getMe();
    }

    /**
     * Getter for current user's default project
     * 
     * @return A wrapper instance.
     */
    public ProjectWrapper getMyDefaultProject() throws SDKException
    {
        return this.userService.getMyDefaultProject();
    }

    /**
     * Set default project of current user.
     * 
     * @param projectId Project id.
     * @return A wrapper project instance.
     */
    public ProjectWrapper setMyDefaultProject(String projectId) throws SDKException
    {
        return this.userService.setMyDefaultProject(projectId);
    }

    /**
     * Create a new user.
     * 
     * @param email not null.
     * @param password not null.
     * @param passwordConfirmation not null.
     * @param firstName not null.
     * @param lastName not null.
     * @param timezoneLocation not null
     * @return New user instance.
     */
    public UserWrapper createUser(String email, String password, String passwordConfirmation, String firstName,
        String lastName, String timezoneLocation) throws SDKException
    {
        return this.userService.create(email, password, passwordConfirmation, firstName, lastName, timezoneLocation);
    }

    /**
     * Update current user.
     * 
     * @param user The new user instance.
     * @return A wrapper user instance.
     */
    public UserWrapper updateMe(User user) throws SDKException
    {
        return this.userService.updateMe(user);
    }

    /**
     * Upload an avatar to the user from a local file.
     * 
     * @param filePath The path to the local file.
     * @return A wrapper of the user instance.
     */
    public UserWrapper uploadMyAvatar(String filePath) throws SDKException
    {
        return this.userService.uploadMyAvatar(filePath);
    }

    /**
     * Upload an avatar to the user from a remote file.
     * 
     * @param fileUrl not null. File URL.
     * @return A wrapper of the user instance.
     */
    public UserWrapper uploadMyRemoteAvatar(String fileUrl) throws SDKException
    {
        return this.userService.uploadMyRemoteAvatar(fileUrl);
    }

    /**
     * Update user password.
     * 
     * @param oldPassword not null. The old password.
     * @param newPassword not null. The new password.
     * @param newPasswordConfirmation not null. Must equal new password.
     */
    public void updateMyPassword(String oldPassword, String newPassword, String newPasswordConfirmation)
        throws SDKException
    {
        this.userService.updateMyPassword(oldPassword, newPassword, newPasswordConfirmation);
    }

    /**
     * Request a reset of the password.
     * 
     * @param email not null.
     */
    public void requestResetPassword(String email) throws SDKException
    {
        this.userService.requestResetPassword(email);
    }

    /**
     * Create a network.
     * 
     * @param title Title of the network.
     * @param prefix Domain name of the network.
     * @return A wrapper of the Network instance.
     */
    public NetworkWrapper createNetwork(String title, String prefix) throws SDKException
    {
        return this.networkService.create(title, prefix);
    }

    /**
     * Delete a network.
     * 
     * @param networkId Id of the current network.
     */
    public void deleteNetwork(String networkId) throws SDKException
    {
        this.networkService.delete(networkId);
    }

    /**
     * Getter for a network.
     * 
     * @param networkId Id of the current network.
     * @return A wrapper of the network instance to retrieve.
     */
    public NetworkWrapper getNetwork(String networkId) throws SDKException
    {
        return this.networkService.get(networkId);
    }

    /**
     * Update a network.
     * 
     * @param network A wrapper of the network instance.
     * @param networkId Id of the current network.
     * @return A wrapper of the network instance.
     */
    public NetworkWrapper updateNetwork(Network network, String networkId) throws SDKException
    {
        return this.networkService.update(network, networkId);
    }

    /**
     * Getter for all networks of the current user.
     * 
     * @return A wrapper of the network list.
     */
    public NetworkListWrapper getAllNetworks() throws SDKException
    {
        return this.networkService.getAll();
    }

    /**
     * Getter for networks labels.
     * 
     * @param networkId Id of the current network.
     * @return A wrapper of label list.
     */
    public LabelListWrapper getNetworkLabels(String networkId) throws SDKException
    {
        return this.networkService.getLabels(networkId);
    }

    /**
     * Getter for network's projects.
     * 
     * @param networkId Id of the current network.
     * @param type Type of project list to retrieve.
     * @return A wrapper of project list.
     */
    public ProjectListWrapper getNetworkProjects(String networkId, ProjectsListType type) throws SDKException
    {
        return this.networkService.getProjects(networkId, type);
    }

    /**
     * Remove a network user.
     * 
     * @param userId Id of the user to remove.
     * @param networkId Id of the current network.
     */
    public void removeNetworkUser(String userId, String networkId) throws SDKException
    {
        this.networkService.removeUser(userId, networkId);
    }

    /**
     * Getter for network users.
     * 
     * @param networkId Id of the current network.
     * @return A wrapper of user list.
     */
    public UserListWrapper getNetworkUsers(String networkId) throws SDKException
    {
        return this.networkService.getUsers(networkId);
    }

    /**
     * Search for network users.
     * 
     * @param networkId Id of the current network.
     * @param query Query for users search.
     * @return A wrapper of user list.
     */
    public UserListWrapper searchNetworkUsers(String networkId, String query) throws SDKException
    {
        return this.networkService.searchUsers(networkId, query);
    }

    /**
     * Search for network projects.
     * 
     * @param networkId Id of the current network.
     * @param query Query for projects search.
     * @return A wrapper of project list.
     */
    public ProjectListWrapper searchNetworkProjects(String networkId, String query) throws SDKException
    {
        return this.networkService.searchProjects(networkId, query);
    }

    /**
     * Search for network labels.
     * 
     * @param networkId Id of the current network.
     * @param query Query for labels search.
     * @return A wrapper of label list.
     */
    public LabelListWrapper searchNetworkLabels(String networkId, String query) throws SDKException
    {
        return this.networkService.searchLabels(networkId, query);
    }

    /**
     * Add an administrator.
     * 
     * @param userId Id of the user.
     * @param networkId Id of the current network.
     * @return A wrapper of user list.
     */
    public UserListWrapper addNetworkAdmin(String userId, String networkId) throws SDKException
    {
        return this.networkService.addAdmin(userId, networkId);
    }

    /**
     * Remove an administrator.
     * 
     * @param userId Id of the user.
     * @param networkId Id of the current network.
     */
    public void removeNetworkAdmin(String userId, String networkId) throws SDKException
    {
        this.networkService.removeAdmin(userId, networkId);
    }

    /**
     * Getter for networks administrators.
     * 
     * @param networkId Id of the current network.
     * @return A wrapper of user list.
     */
    public UserListWrapper getNetworkAdmins(String networkId) throws SDKException
    {
        return this.networkService.getAdmins(networkId);
    }

    /**
     * Invite someone to a network.
     * 
     * @param networkInvitation A wrapper of the network invitation.
     * @return Network invitation.
     */
    public NetworkInvitation inviteToNetwork(NetworkInvitationWrapper networkInvitation) throws SDKException
    {
        // Takes the invitation wrapper directly, unlike the other create calls, which take plain
        // fields and build the wrapper in the service.
        return this.networkService.invite(networkInvitation);
    }

    /**
     * Create a project.
     * 
     * @param title not null. Title of the project.
     * @param locked Should the project be locked ?
     * @param restricted Should the project be restricted ?
     * @param networkId not null. Id of the related network.
     * @return A wrapper of the project instance.
     */
    public ProjectWrapper createProject(String title, Boolean locked, Boolean restricted, String networkId)
        throws SDKException
    {
        return this.projectService.create(title, locked, restricted, networkId);
    }

    /**
     * Delete a project
     * 
     * @param projectId not null. Id of the current project.
     */
    public void deleteProject(String projectId) throws SDKException
    {
        this.projectService.delete(projectId);
    }

    /**
     * Getter for a project.
     * 
     * @param projectId not null. Id of the current project.
     * @return A wrapper of the project instance to retrieve.
     */
    public ProjectWrapper getProject(String projectId) throws SDKException
    {
        return this.projectService.get(projectId);
    }

    /**
     * Update a project.
     * 
     * @param project not null. The project instance.
     * @param projectId not null. Id of the current project.
     * @return A wrapper of the project instance.
     */
    public ProjectWrapper updateProject(Project project, String projectId) throws SDKException
    {
        return this.projectService.update(project, projectId);
    }

    /**
     * Add an administrator.
     * 
     * @param userId not null.
     * @param projectId not null. Id of the current project.
     * @return A wrapper of user list.
     */
    public UserListWrapper addProjectAdmin(String userId, String projectId) throws SDKException
    {
        return this.projectService.addAdmin(userId, projectId);
    }

    /**
     * Remove an administrator.
     * 
     * @param userId not null.
     * @param projectId not null. Id of the current project.
     */
    public void removeProjectAdmin(String userId, String projectId) throws SDKException
    {
        this.projectService.removeAdmin(userId, projectId);
    }

    /**
     * Getter for a projects administrators.
     * 
     * @param projectId not null. Id of the current project.
     * @return A wrapper of user list.
     */
    public UserListWrapper getProjectAdmins(String projectId) throws SDKException
    {
        return this.projectService.getAdmins(projectId);
    }

    /**
     * Create a label.
     * 
     * @param title Title of the label.
     * @param foregroundColor Foreground color.
     * @param backgroundColor Background color.
     * @param networkId Id of related network.
     * @return Label instance.
     */
    public LabelWrapper createLabel(String title, String foregroundColor, String backgroundColor, String networkId)
        throws SDKException
    {
        return this.labelService.create(title, foregroundColor, backgroundColor, networkId);
    }

    /**
     * Delete a label.
     * 
     * @param labelId Id of the current label.
     */
    public void deleteLabel(String labelId) throws SDKException
    {
        this.labelService.delete(labelId);
    }

    /** Getter for a label.
    *
    * @param labelId Id of the current label.
    * @return A wrapper of the label instance to retrieve.
    */
    public LabelWrapper getLabel(String labelId) throws SDKException
    {
        return this.labelService.get(labelId);
    }

    /**
     * Update a label.
     * 
     * @param label The label instance.
     * @param labelId Id of the current label.
     * @return A wrapper of the label instance.
     */
    public LabelWrapper updateLabel(Label label, String labelId) throws SDKException
    {
        return this.labelService.update(label, labelId);
    }

    /**
     * Getter for labels colors.
     * 
     * @return A wrapper of label color list.
     */
    public LabelColorListWrapper getLabelColors() throws SDKException
    {
        return this.labelService.getLabelColors();
    }

    /**
     * Create a new task
     * 
     * @param title not null. Title of the new task.
     * @param projectId not null. Project id to which the task is added. 
     * @return A wrapper of the task instance.
     */
    public TaskWrapper createTask(String title, String projectId) throws SDKException
    {
        return this.taskService.create(title, projectId);
    }

    /**
     * Delete a task.
     * 
     * @param taskId not null. Task id to delete.
     */
    public void deleteTask(String taskId) throws SDKException
    {
        this.taskService.delete(taskId);
    }

    /**
     * Getter for a task
     * 
     * @param taskId not null. Task id to retrieve.
     * @return A wrapper of the task instance to retrieve.
     */
    public TaskWrapper getTask(String taskId) throws SDKException
    {
        return this.taskService.get(taskId);
    }

    /**
     * Update a task.
     * 
     * @param task not null. New task parameters.
     * @param taskId not null. Task id to update.
     * @return A wrapper of the task instance.
     */
    public TaskWrapper updateTask(Task task, String taskId) throws SDKException
    {
        return this.taskService.update(task, taskId);
    }

    /**
     * Add a label to a task.
     * 
     * @param labelId not null. Label id to add to task.
     * @param taskId not null. Id of the task to fill.
     * @return Label list.
     */
    public LabelListWrapper addTaskLabel(String labelId, String taskId) throws SDKException
    {
        return this.taskService.addLabel(labelId, taskId);
    }

    /**
     * Remove a task label.
     * 
     * @param labelId not null. Label id to remove from a task.
     * @param taskId not null. Id of the task to remove the label from.
     */
    public void removeTaskLabel(String labelId, String taskId) throws SDKException
    {
        this.taskService.removeLabel(labelId, taskId);
    }

    /**
     * Getter for task notes.
     * 
     * @param taskId Id of the current task.
     * @return Note list.
     */
    public NoteListWrapper getTaskNotes(String taskId) throws SDKException
    {
        return this.taskService.getNotes(taskId);
    }

    /**
     * Search for tasks.
     * 
     * @param filter The filter for the search. See Filter.java for more details.
     * @param sortBy (optional) The sorting order variable.
     * @param order (optional) The sorting direction.
     * @param page (optional) Position of pagination.
     * @param filterAlias (optional) The alias to retrieve task list with predefined filters. Available filters are documented in the FilterAlias enum.
     * @return Task list.
     */
    public TaskListWrapper searchTasks(Filter filter, SortBy sortBy, Order order, int page, FilterAlias filterAlias) throws SDKException
    {
        // All five arguments pass through unchanged; building the filter and sort parameters is
        // left to the task service.
        return this.taskService.search(filter, sortBy, order, page, filterAlias);
    }

    /**
     * Add a subtask.
     * 
     * @param title not null. Subtask title.
     * @param taskId not null. Id of the task to fill.
     * @return A wrapper of a subtask.
     */
    public SubtaskWrapper addTaskSubtask(String title, String taskId) throws SDKException
    {
        return this.taskService.addSubtask(title, taskId);
    }

    /**
     * Remove a subtask.
     * 
     * @param subtaskId not null. Subtask id.
     * @param taskId not null. Id of the task to remove the subtask from.
     */
    public void removeTaskSubtask(String subtaskId, String taskId) throws SDKException
    {
        this.taskService.removeSubtask(subtaskId, taskId);
    }

    /**
     * Update a subtask.
     * 
     * @param subtask not null. The subtask instance.
     * @param subtaskId not null. Id of the subtask to update.
     * @param taskId not null. Id of the task.
     * @return A wrapper of a subtask.
     */
    public SubtaskWrapper updateTaskSubtask(Subtask subtask, String subtaskId, String taskId) throws SDKException
    {
        return this.taskService.updateSubtask(subtask, subtaskId, taskId);
    }

    /**
     * Add a responsible.
     * 
     * @param userId not null. Id of the user.
     * @param taskId not null. Id of the task to fill.
     * @return A wrapper of the task instance.
     */
    public TaskWrapper addTaskResponsible(String userId, String taskId) throws SDKException
    {
        return this.taskService.addResponsible(userId, taskId);
    }

    /**
     * Remove a responsible.
     * 
     * @param userId not null. Id of the user.
     * @param taskId not null. Id of the task to remove the responsible from.
     */
    public void removeTaskResponsible(String userId, String taskId) throws SDKException
    {
        this.taskService.removeResponsible(userId, taskId);
    }

    /**
     * Add a follower.
     * 
     * @param userId not null. Id of the user.
     * @param taskId not null. Id of the task to fill.
     * @return A wrapper of the task instance.
     */
    public TaskWrapper addTaskFollower(String userId, String taskId) throws SDKException
    {
        return this.taskService.addFollower(userId, taskId);
    }

    /**
     * Remove a follower.
     * 
     * @param userId not null. Id of the user
     * @param taskId not null. Id of the task to remove the follower from.
     */
    public void removeTaskFollower(String userId, String taskId) throws SDKException
    {
        this.taskService.removeFollower(userId, taskId);
    }

    /**
     * Create a comment.
     * 
     * @param comment not null. The comment.
     * @param files List of attached files.
     * @param taskId not null. Id of the task to fill.
     * @return A wrapper of the note instance.
     */
    public NoteWrapper createNote(String comment, List<File> files, String taskId) throws SDKException
    {
        return this.noteService.create(comment, files, taskId);
    }

    /**
     * Getter for a comment
     * 
     * @param noteId not null. Comment id.
     * @return A wrapper of the note instance to retrieve
     */
    public NoteWrapper getNote(String noteId) throws SDKException
    {
        return this.noteService.get(noteId);
    }

    /**
     * Remove a comment.
     * 
     * @param noteId not null. Comment id to remove.
     */
    public void deleteNote(String noteId) throws SDKException
    {
        this.noteService.delete(noteId);
    }

    /**
     * Update a comment.
     * 
     * @param comment not null. The new comment.
     * @param noteId not null. Id of the current note.
     * @return A wrapper of the updated note instance.
     */
    public NoteWrapper updateNote(Note comment, String noteId) throws SDKException
    {
        return this.noteService.update(comment, noteId);
    }

    /**
     * Upload a file.
     * 
     * @param filePath not null. The location of the file to upload.
     * @return File (id) of uploaded file.
     */
    public FileWrapper uploadFile(String filePath) throws SDKException, IOException
    {
        // Unlike the other calls, this one also declares IOException, because the upload reads a
        // local file from filePath.
        return this.fileService.upload(filePath);
    }

    /**
     * Delete a file.
     * 
     * @param fileId not null. File id to delete.
     */
    public void deleteFile(String fileId) throws SDKException
    {
        this.fileService.delete(fileId);
    }

    /**
     * Getter for a file.
     * 
     * @param fileId not null. File id to retrieve.
     * @return File instance.
     */
    public FileWrapper getFile(String fileId) throws SDKException
    {
        return this.fileService.get(fileId);
    }

    /**
     * Upload a remote file.
     * 
     * @param filename Filename under which the file will be stored.
     * @param fileUrl File URL.
     */
    public void uploadRemoteFile(String filename, String fileUrl) throws SDKException
    {
        this.fileService.uploadRemote(filename, fileUrl);
    }

    /**
     * Getter for all notifications.
     * 
     * @param page (optional) Position of pagination.
     * @param perPage (optional) Number of items to return.
     * @param read (optional) Filter on the read state of the notifications.
     * @return Notification list object.
     */
    public NotificationListWrapper getAllNotifications(int page, int perPage, Boolean read) throws SDKException
    {
        // The int page and perPage values are forwarded as given, without any range check here.
        return this.notificationService.getAll(page, perPage, read);
    }

    /**
     * Update a set of notifications.
     * 
     * @param notifications not null. List of notifications to update.
     * @return Notification list.
     */
    public NotificationListWrapper updateNotifications(List<Notification> notifications) throws SDKException
    {
        // This list overload and the single-item overload below share the name update and are told
        // apart only by argument types.
        return this.notificationService.update(notifications);
    }

    /**
     * Update a notification.
     * 
     * @param notification not null. Notification instance to update.
     * @param notificationId not null. Id of the notification to update.
     * @return Notification wrapper.
     */
    public NotificationWrapper updateNotification(Notification notification, String notificationId)
        throws SDKException
    {
        return this.notificationService.update(notification, notificationId);
    }

    /**
     * Set all notifications as read.
     * 
     * @param taskId (optional) Task id to set the notifications as read for.
     */
    public void setAllNotificationsAsRead(String taskId) throws SDKException
    {
        // Forwarded as given, including a null taskId for the optional case.
        this.notificationService.setAllAsRead(taskId);
    }

    /**
     * Create a notification channel.
     * 
     * @param notificationChannel not null. Notification channel.
     * @return Notification channel.
     */
    public NotificationChannelWrapper createNotificationChannel(NotificationChannel notificationChannel)
        throws SDKException
    {
        // Notification channels are handled by the notification service, through overloads named
        // create, get, delete and getAll.
        return this.notificationService.create(notificationChannel);
    }

    /**
     * Getter for a notification channel.
     * 
     * @param notificationChannelId not null. Id of the notification channel.
     * @return Notification channel.
     */
    public NotificationChannelWrapper getNotificationChannel(String notificationChannelId) throws SDKException
    {
        return this.notificationService.get(notificationChannelId);
    }

    /**
     * Delete a notification channel.
     * 
     * @param notificationChannelId not null. Id of the notification channel to delete.
     */
    public void deleteNotificationChannel(String notificationChannelId) throws SDKException
    {
        this.notificationService.delete(notificationChannelId);
    }

    /**
     * Getter for all notification channels.
     * @return Notification channel list.
     */
    public NotificationChannelListWrapper getAllNotificationChannels() throws SDKException
    {
        // This no-argument getAll returns channels; the three-argument getAll above returns
        // notifications.
        return this.notificationService.getAll();
    }

    /**
     * Getter for NLP suggestions
     * @param query Query to be parsed using NLP
     * @param projectId Id of the related project
     * @return NLPSuggestionListWrapper List of parsed data
     * @throws SDKException 
     * @throws UnsupportedEncodingException 
     */
    public NLPSuggestionListWrapper getNLPSuggestions(String query, String projectId) throws SDKException, UnsupportedEncodingException
    {
        // Also declares UnsupportedEncodingException, since the query text is encoded on its way
        // into the request.
        return this.nlpService.getNLPSuggestions(query, projectId);
    }
}
