package com.mitalin.android.sdk.services;

import com.mitalin.android.sdk.exceptions.SDKException;
import com.mitalin.android.sdk.models.network.Network;
import com.mitalin.android.sdk.models.project.Project;
import com.mitalin.android.sdk.models.project.ProjectWrapper;
import com.mitalin.android.sdk.models.user.UserListWrapper;
import com.mitalin.android.sdk.transport.MitalinRequest;

import org.springframework.http.HttpMethod;

/**
 * Builds the project URLs from PROJECT_ENDPOINT and sends them through the shared transport; each
 * request URL goes through tokenUrl before it is sent.
 */
public class ProjectService extends BaseService {
    protected ProjectService(String accessToken) {
        super(accessToken);
    }

    /**
     * Create a project.
     *
     * @param title        not null. Title of the project.
     * @param locked       Should the project be locked ?
     * @param restricted   Should the project be restricted ?
     * @param networkId    not null. Id of the related network.
     * @return A wrapper of the project instance.
     */
    protected ProjectWrapper create(String title, Boolean locked, Boolean restricted, String networkId) throws SDKException {
        // Create posts to the collection URL with no id in the path; the server assigns the id.
        String url = MitalinService.PROJECT_ENDPOINT;
        // The network is sent as a nested object holding only its id, which links the new project
        // to that network.
        Network network = new Network();
        network.setId(networkId);
        Project project = new Project();
        project.setTitle(title);
        project.setNetwork(network);
        project.setLocked(locked);
        project.setRestricted(restricted);

        // The project is wrapped before sending, so the request body and the response use the same
        // ProjectWrapper shape.
        ProjectWrapper projectWrapper = new ProjectWrapper();
        projectWrapper.setProject(project);

        MitalinRequest mitalinRequest = new MitalinRequest(HttpMethod.POST, tokenUrl(url), projectWrapper, ProjectWrapper.class);
        return (ProjectWrapper) mitalinTransport.process(mitalinRequest);
    }

    /**
     * Delete a project
     *
     * @param projectId    not null. Id of the current project.
     */
    protected void delete(String projectId) throws SDKException {
        String url = MitalinService.PROJECT_ENDPOINT + "/%s";
        // String.format writes a null projectId as the text "null", so a null id produces a path
        // ending in "/null" rather than an error here.
        url = String.format(url, projectId);

        MitalinRequest mitalinRequest = new MitalinRequest(HttpMethod.DELETE, tokenUrl(url));
        mitalinTransport.process(mitalinRequest);
    }

    /**
     * Getter for a project.
     *
     * @param projectId    not null. Id of the current project.
     * @return      A wrapper of the project instance to retrieve.
     */
    protected ProjectWrapper get(String projectId) throws SDKException {
        String url = MitalinService.PROJECT_ENDPOINT + "/%s";
        url = String.format(url, projectId);

        MitalinRequest mitalinRequest = new MitalinRequest(HttpMethod.GET, tokenUrl(url), ProjectWrapper.class);
        return (ProjectWrapper) mitalinTransport.process(mitalinRequest);
    }

    /**
     * Update a project.
     *
     * @param project           not null. The project instance.
     * @param projectId        not null. Id of the current project.
     * @return A wrapper of the project instance.
     */
    protected ProjectWrapper update(Project project, String projectId) throws SDKException {
        String url = MitalinService.PROJECT_ENDPOINT + "/%s";
        url = String.format(url, projectId);

        ProjectWrapper projectWrapper = new ProjectWrapper();
        projectWrapper.setProject(project);

        MitalinRequest mitalinRequest = new MitalinRequest(HttpMethod.PUT, tokenUrl(url), projectWrapper, ProjectWrapper.class);
        return (ProjectWrapper) mitalinTransport.process(mitalinRequest);
    }

    /**
     * Add an administrator.
     *
     * @param user_id      not null.
     * @param projectId    not null. Id of the current project.
     * @return A wrapper of user list.
     */
    protected UserListWrapper addAdmin(String user_id, String projectId) throws SDKException {
        String url = MitalinService.PROJECT_ENDPOINT + "/%s" + "/admins/%s";
        // The format arguments go in path order, project first and then user, which is the reverse
        // of the parameter order.
        url = String.format(url, projectId, user_id);

        // PUT with a null body; the admin is chosen only through the URL path, and the reply is
        // the list of admins.
        MitalinRequest mitalinRequest = new MitalinRequest(HttpMethod.PUT, tokenUrl(url), null, UserListWrapper.class);
        return (UserListWrapper) mitalinTransport.process(mitalinRequest);
    }

    /**
     * Remove an administrator.
     *
     * @param user_id      not null.
     * @param projectId    not null. Id of the current project.
     */
    protected void removeAdmin(String user_id, String projectId) throws SDKException {
        String url = MitalinService.PROJECT_ENDPOINT + "/%s" + "/admins/%s";
        url = String.format(url, projectId, user_id);

        MitalinRequest mitalinRequest = new MitalinRequest(HttpMethod.DELETE, tokenUrl(url));
        mitalinTransport.process(mitalinRequest);
    }

    /**
     * Getter for a projects administrators.
     *
     * @param projectId    not null. Id of the current project.
     * @return      A wrapper of user list.
     */
    protected UserListWrapper getAdmins(String projectId) throws SDKException {
        String url = MitalinService.PROJECT_ENDPOINT + "/%s" + "/admins";
        url = String.format(url, projectId);

        MitalinRequest mitalinRequest = new MitalinRequest(HttpMethod.GET, tokenUrl(url), UserListWrapper.class);
        return (UserListWrapper) mitalinTransport.process(mitalinRequest);
    }
}
