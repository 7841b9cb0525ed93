package com.mitalin.android.sdk.services;

import com.mitalin.android.sdk.exceptions.SDKException;
import com.mitalin.android.sdk.models.label.LabelListWrapper;
import com.mitalin.android.sdk.models.network.Network;
import com.mitalin.android.sdk.models.network.NetworkInvitation;
import com.mitalin.android.sdk.models.network.NetworkInvitationWrapper;
import com.mitalin.android.sdk.models.network.NetworkListWrapper;
import com.mitalin.android.sdk.models.network.NetworkWrapper;
import com.mitalin.android.sdk.models.project.ProjectListWrapper;
import com.mitalin.android.sdk.models.project.ProjectsListType;
import com.mitalin.android.sdk.models.user.UserListWrapper;
import com.mitalin.android.sdk.transport.MitalinRequest;

import java.util.HashMap;
import java.util.Map;

import org.springframework.http.HttpMethod;

/**
 * Builds the network URLs from NETWORK_ENDPOINT and sends them through the shared transport; each
 * request URL goes through tokenUrl before it is sent.
 */
public class NetworkService extends BaseService {
    protected NetworkService(String accessToken) {
        super(accessToken);
    }

    /**
     * Create a network.
     *
     * @param title     Title of the network.
     * @param prefix    Domain name of the network.
     * @return A wrapper of the Network instance.
     */
    protected NetworkWrapper create(String title, String prefix) throws SDKException {
        // Creating and listing networks share this URL; only the method differs.
        String url = MitalinService.NETWORK_ENDPOINT;
        Network network = new Network();
        network.setTitle(title);
        // The prefix is sent as the network's domain name.
        network.setDomainName(prefix);

        NetworkWrapper networkWrapper = new NetworkWrapper();
        networkWrapper.setNetwork(network);

        // Returns the server's reply, not the network built here.
        MitalinRequest mitalinRequest = new MitalinRequest(HttpMethod.POST, tokenUrl(url), networkWrapper, NetworkWrapper.class);
        return (NetworkWrapper) mitalinTransport.process(mitalinRequest);
    }

    /**
     * Delete a network.
     *
     * @param networkId    Id of the current network.
     */
    protected void delete(String networkId) throws SDKException {
        // The id is formatted into the path as is; a null id gives "/null".
        String url = MitalinService.NETWORK_ENDPOINT + "/%s";
        url = String.format(url, networkId);

        // No response type, so any reply body is discarded.
        MitalinRequest mitalinRequest = new MitalinRequest(HttpMethod.DELETE, tokenUrl(url));
        mitalinTransport.process(mitalinRequest);
    }

    /**
     * Getter for a network.
     *
     * @param networkId    Id of the current network.
     * @return A wrapper of the network instance to retrieve.
     */
    protected NetworkWrapper get(String networkId) throws SDKException {
        // The same path shape as delete and update; only the method differs.
        String url = MitalinService.NETWORK_ENDPOINT + "/%s";
        url = String.format(url, networkId);

        MitalinRequest mitalinRequest = new MitalinRequest(HttpMethod.GET, tokenUrl(url), NetworkWrapper.class);
        return (NetworkWrapper) mitalinTransport.process(mitalinRequest);
    }

    /**
     * Update a network.
     *
     * @param network      The network instance.
     * @param networkId    Id of the current network.
     * @return A wrapper of the network instance.
     */
    protected NetworkWrapper update(Network network, String networkId) throws SDKException {
        // The path takes networkId; any id inside network is sent too and is not compared with it.
        String url = MitalinService.NETWORK_ENDPOINT + "/%s";
        url = String.format(url, networkId);

        NetworkWrapper networkWrapper = new NetworkWrapper();
        networkWrapper.setNetwork(network);

        // The whole network passed in is sent, not only its changed fields.
        MitalinRequest mitalinRequest = new MitalinRequest(HttpMethod.PUT, tokenUrl(url), networkWrapper, NetworkWrapper.class);
        return (NetworkWrapper) mitalinTransport.process(mitalinRequest);
    }

    /**
     * Getter for all networks of the current user.
     *
     * @return A wrapper of the network list.
     */
    protected NetworkListWrapper getAll() throws SDKException {
        String url = MitalinService.NETWORK_ENDPOINT;

        // GET on the bare endpoint, so the only query parameter is the token.
        MitalinRequest mitalinRequest = new MitalinRequest(HttpMethod.GET, tokenUrl(url), NetworkListWrapper.class);
        return (NetworkListWrapper) mitalinTransport.process(mitalinRequest);
    }

    /**
     * Getter for networks labels.
     *
     * @param networkId    Id of the current network.
     * @return A wrapper of label list.
     */
    protected LabelListWrapper getLabels(String networkId) throws SDKException {
        // For networkId "n1" this gives NETWORK_ENDPOINT + "/n1/labels".
        String url = MitalinService.NETWORK_ENDPOINT + "/%s" + "/labels";
        url = String.format(url, networkId);

        MitalinRequest mitalinRequest = new MitalinRequest(HttpMethod.GET, tokenUrl(url), LabelListWrapper.class);
        return (LabelListWrapper) mitalinTransport.process(mitalinRequest);
    }

    /**
     * Getter for network's projects.
     *
     * @param networkId    Id of the current network.
     * @param type         Type of project list to retrieve; without one the parameter is not sent.
     * @return A wrapper of project list.
     */
    protected ProjectListWrapper getProjects(String networkId, ProjectsListType type) throws SDKException {
        String url = MitalinService.NETWORK_ENDPOINT + "/%s" + "/projects";
        url = String.format(url, networkId);
        // With no type the URL has no query yet, so tokenUrl starts the token with "?"; with one,
        // with "&".
        if (type != null) {
            // The type value is appended as is, not as a URI variable like the search queries.
            url = url + "?" + MitalinService.PROJECTS_LIST_TYPE + "=" + type.getValue();
        }

        MitalinRequest mitalinRequest = new MitalinRequest(HttpMethod.GET, tokenUrl(url), ProjectListWrapper.class);
        return (ProjectListWrapper) mitalinTransport.process(mitalinRequest);
    }

    /**
     * Remove a network user.
     *
     * @param userId       Id of the user to remove.
     * @param networkId    Id of the current network.
     */
    protected void removeUser(String userId, String networkId) throws SDKException {
        String url = MitalinService.NETWORK_ENDPOINT + "/%s" + "/users/%s";
        // Path order: network first, then user.
        url = String.format(url, networkId, userId);

        // No response type, so any reply body is discarded.
        MitalinRequest mitalinRequest = new MitalinRequest(HttpMethod.DELETE, tokenUrl(url));
        mitalinTransport.process(mitalinRequest);
    }

    /**
     * Getter for network users.
     *
     * @param networkId    Id of the current network.
     * @return A wrapper of user list.
     */
    protected UserListWrapper getUsers(String networkId) throws SDKException {
        // The same path as searchUsers, without the query parameter.
        String url = MitalinService.NETWORK_ENDPOINT + "/%s" + "/users";
        url = String.format(url, networkId);

        MitalinRequest mitalinRequest = new MitalinRequest(HttpMethod.GET, tokenUrl(url), UserListWrapper.class);
        return (UserListWrapper) mitalinTransport.process(mitalinRequest);
    }

    /**
     * Search for network users.
     *
     * @param networkId    Id of the current network.
     * @param query        Query for users search.
     * @return A wrapper of user list.
     */
    protected UserListWrapper searchUsers(String networkId, String query) throws SDKException {
        // The same path as getUsers; the query parameter makes it a search.
        String url = MitalinService.NETWORK_ENDPOINT + "/%s" + "/users";
        url = String.format(url, networkId) + queryTemplate();

        // The map fills the placeholder added by queryTemplate; tokenUrl sees the template's "?"
        // and joins the token with "&".
        MitalinRequest mitalinRequest = new MitalinRequest(HttpMethod.GET, tokenUrl(url), UserListWrapper.class, queryVariables(query));
        return (UserListWrapper) mitalinTransport.process(mitalinRequest);
    }

    /**
     * Search for network projects.
     *
     * @param networkId    Id of the current network.
     * @param query        Query for projects search.
     * @return A wrapper of project list.
     */
    protected ProjectListWrapper searchProjects(String networkId, String query) throws SDKException {
        // The same path as getProjects, with the search query instead of a list type.
        String url = MitalinService.NETWORK_ENDPOINT + "/%s" + "/projects";
        url = String.format(url, networkId) + queryTemplate();

        // The map fills the placeholder added by queryTemplate; tokenUrl sees the template's "?"
        // and joins the token with "&".
        MitalinRequest mitalinRequest = new MitalinRequest(HttpMethod.GET, tokenUrl(url), ProjectListWrapper.class, queryVariables(query));
        return (ProjectListWrapper) mitalinTransport.process(mitalinRequest);
    }

    /**
     * Search for network labels.
     *
     * @param networkId    Id of the current network.
     * @param query        Query for labels search.
     * @return A wrapper of label list.
     */
    protected LabelListWrapper searchLabels(String networkId, String query) throws SDKException {
        // The same path as getLabels, with the search query added.
        String url = MitalinService.NETWORK_ENDPOINT + "/%s" + "/labels";
        url = String.format(url, networkId) + queryTemplate();

        // The map fills the placeholder added by queryTemplate; tokenUrl sees the template's "?"
        // and joins the token with "&".
        MitalinRequest mitalinRequest = new MitalinRequest(HttpMethod.GET, tokenUrl(url), LabelListWrapper.class, queryVariables(query));
        return (LabelListWrapper) mitalinTransport.process(mitalinRequest);
    }

    /**
     * Add an administrator.
     *
     * @param userId       Id of the user.
     * @param networkId    Id of the current network.
     * @return A wrapper of user list.
     */
    protected UserListWrapper addAdmin(String userId, String networkId) throws SDKException {
        // Path order: network first, then user, as in removeUser.
        String url = MitalinService.NETWORK_ENDPOINT + "/%s" + "/admins/%s";
        url = String.format(url, networkId, userId);

        // PUT with a null body; the admin is chosen only through the URL path, and the reply is
        // the list of admins.
        MitalinRequest mitalinRequest = new MitalinRequest(HttpMethod.PUT, tokenUrl(url), null, UserListWrapper.class);
        // The cast holds because UserListWrapper is the response type given.
        return (UserListWrapper) mitalinTransport.process(mitalinRequest);
    }

    /**
     * Remove an administrator.
     *
     * @param userId       Id of the user.
     * @param networkId    Id of the current network.
     */
    protected void removeAdmin(String userId, String networkId) throws SDKException {
        // Path order: network first, then user, as in addAdmin.
        String url = MitalinService.NETWORK_ENDPOINT + "/%s" + "/admins/%s";
        url = String.format(url, networkId, userId);

        // No response type, so any reply body is discarded.
        MitalinRequest mitalinRequest = new MitalinRequest(HttpMethod.DELETE, tokenUrl(url));
        mitalinTransport.process(mitalinRequest);
    }

    /**
     * Getter for networks administrators.
     *
     * @param networkId    Id of the current network.
     * @return A wrapper of user list.
     */
    protected UserListWrapper getAdmins(String networkId) throws SDKException {
        // The same path as addAdmin and removeAdmin, without a user id.
        String url = MitalinService.NETWORK_ENDPOINT + "/%s" + "/admins";
        url = String.format(url, networkId);

        MitalinRequest mitalinRequest = new MitalinRequest(HttpMethod.GET, tokenUrl(url), UserListWrapper.class);
        return (UserListWrapper) mitalinTransport.process(mitalinRequest);
    }

    /**
     * Invite someone to a network.
     *
     * @param networkInvitation    A wrapper of the network invitation.
     * @return Network invitation.
     */
    protected NetworkInvitation invite(NetworkInvitationWrapper networkInvitation) throws SDKException {
        // The network id travels inside the invitation body, not in the path.
        String url = MitalinService.NETWORK_ENDPOINT + "/invitations";

        // The request and the reply share the wrapper type.
        MitalinRequest mitalinRequest = new MitalinRequest(HttpMethod.POST, tokenUrl(url), networkInvitation, NetworkInvitationWrapper.class);
        NetworkInvitationWrapper networkInvitationWrapper = (NetworkInvitationWrapper) mitalinTransport.process(mitalinRequest);
        // process returns null for a reply without a body; the caller then gets null too.
        return networkInvitationWrapper == null ? null : networkInvitationWrapper.getNetworkInvitation();
    }

    /**
     * The query is a URI variable, so the template encodes it once on the way out.
     */
    private String queryTemplate() {
        return "?" + MitalinService.QUERY + "={" + MitalinService.QUERY + "}";
    }

    /**
     * A new map on each call, holding only the query; a null query is kept as a null value.
     */
    private Map<String, String> queryVariables(String query) {
        Map<String, String> uriVariables = new HashMap<>();
        uriVariables.put(MitalinService.QUERY, query);
        return uriVariables;
    }
}
