package com.mitalin.android.sdk.services;

import com.mitalin.android.sdk.exceptions.InvalidRequestException;
import com.mitalin.android.sdk.exceptions.SDKException;
import com.mitalin.android.sdk.models.error.MitalinError;
import com.mitalin.android.sdk.models.file.RemoteFile;
import com.mitalin.android.sdk.models.file.RemoteFileWrapper;
import com.mitalin.android.sdk.models.project.ProjectWrapper;
import com.mitalin.android.sdk.models.user.User;
import com.mitalin.android.sdk.models.user.UserWrapper;
import com.mitalin.android.sdk.transport.MitalinRequest;
import com.mitalin.android.sdk.transport.MitalinTransport;

import java.net.MalformedURLException;

import org.springframework.core.io.UrlResource;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * Builds the user URLs from USER_ENDPOINT, where "/me" stands for the user of the access token,
 * and sends them through the shared transport; each request URL goes through tokenUrl before it
 * is sent.
 */
public class UserService extends BaseService {
    protected UserService(String accessToken) {
        super(accessToken);
    }

    /**
     * Getter for this current user.
     *
     * @return A wrapper instance.
     */
    protected UserWrapper getMe() throws SDKException {
        String url = MitalinService.USER_ENDPOINT + "/me";

        MitalinRequest mitalinRequest = new MitalinRequest(HttpMethod.GET, tokenUrl(url), UserWrapper.class);
        // The cast matches the response type named in the request, UserWrapper.
        return (UserWrapper) mitalinTransport.process(mitalinRequest);
    }

    /**
     * Getter for current user's default project
     *
     * @return A wrapper instance.
     */
    protected ProjectWrapper getMyDefaultProject() throws SDKException {
        String url = MitalinService.USER_ENDPOINT + "/me/default_project";

        MitalinRequest mitalinRequest = new MitalinRequest(HttpMethod.GET, tokenUrl(url), ProjectWrapper.class);
        return (ProjectWrapper) mitalinTransport.process(mitalinRequest);
    }

    /**
     * Set default project of current user.
     *
     * @param projectId    Project id.
     * @return A wrapper project instance.
     */
    protected ProjectWrapper setMyDefaultProject(String projectId) throws SDKException {
        String url = MitalinService.USER_ENDPOINT + "/me/default_project/%s";
        // projectId goes into the path as it is. A null id becomes the segment "null", and a '/'
        // or '?' in the id changes the path, so pass a plain id.
        url = String.format(url, projectId);

        // PUT with a null body; the project is chosen only through the URL path.
        MitalinRequest mitalinRequest = new MitalinRequest(HttpMethod.PUT, tokenUrl(url), null, ProjectWrapper.class);
        return (ProjectWrapper) mitalinTransport.process(mitalinRequest);
    }

    /**
     * Create a new user.
     *
     * @param email                not null.
     * @param password             not null.
     * @param passwordConfirmation not null.
     * @param firstName            not null.
     * @param lastName             not null.
     * @param timezoneLocation     not null. Time zone id, such as "Europe/Paris".
     * @return New user instance.
     */
    protected UserWrapper create(String email, String password, String passwordConfirmation, String firstName,
                                 String lastName, String timezoneLocation) throws SDKException {
        // A POST to the bare endpoint creates the user. The URL still goes through tokenUrl like
        // every other call here.
        String url = MitalinService.USER_ENDPOINT;
        User user = new User();
        user.setEmail(email);
        user.setPassword(password);
        user.setPasswordConfirmation(passwordConfirmation);
        user.setFirstName(firstName);
        user.setLastName(lastName);
        user.setTimezone(timezoneLocation);

        // The fields travel inside the wrapper as one user object, the same shape the replies are
        // read into.
        UserWrapper userWrapper = new UserWrapper();
        userWrapper.setUser(user);

        MitalinRequest mitalinRequest = new MitalinRequest(HttpMethod.POST, tokenUrl(url), userWrapper, UserWrapper.class);
        return (UserWrapper) mitalinTransport.process(mitalinRequest);
    }

    /**
     * Update current user.
     *
     * @param user    The new user instance.
     * @return A wrapper user instance.
     */
    protected UserWrapper updateMe(User user) throws SDKException {
        String url = MitalinService.USER_ENDPOINT + "/me";

        // The caller's User goes into the body as it is, so whatever fields it carries are sent.
        UserWrapper userWrapper = new UserWrapper();
        userWrapper.setUser(user);

        MitalinRequest mitalinRequest = new MitalinRequest(HttpMethod.PUT, tokenUrl(url), userWrapper, UserWrapper.class);
        return (UserWrapper) mitalinTransport.process(mitalinRequest);
    }

    /**
     * Upload an avatar to the user from a local file.
     *
     * @param filePath    The path to the local file, as a URL such as "file:///sdcard/avatar.png".
     * @return A wrapper of the user instance.
     */
    protected UserWrapper uploadMyAvatar(String filePath) throws SDKException {
        String url = MitalinService.USER_ENDPOINT + "/me/avatar";

        // The file goes as the "avatar" part of a multipart form, which the form converter writes
        // with the file name; it is read only while the request is written.
        MultiValueMap<String, Object> parts = new LinkedMultiValueMap<>();
        try {
            // UrlResource needs a URL with a scheme. A bare path such as "/sdcard/avatar.png"
            // throws MalformedURLException here, before any request is made.
            parts.add("avatar", new UrlResource(filePath));
        } catch (MalformedURLException e) {
            MitalinError mitalinError = new MitalinError();
            // The bad path is reported with the transport's invalid-request code, so callers can
            // handle it like any other invalid request.
            mitalinError.setError(MitalinTransport.ERROR_INVALID_REQUEST);
            mitalinError.setErrorDescription(e.getMessage());
            throw new InvalidRequestException(mitalinError);
        }
        HttpHeaders headers = new HttpHeaders();
        // Multipart is set explicitly. The part boundary is added when the body is written.
        headers.setContentType(MediaType.MULTIPART_FORM_DATA);

        MitalinRequest mitalinRequest = new MitalinRequest(HttpMethod.POST, tokenUrl(url), parts, UserWrapper.class, headers);
        return (UserWrapper) mitalinTransport.process(mitalinRequest);
    }

    /**
     * Upload an avatar to the user from a remote file.
     *
     * @param fileUrl    not null. File URL.
     * @return A wrapper of the user instance.
     */
    protected UserWrapper uploadMyRemoteAvatar(String fileUrl) throws SDKException {
        String url = MitalinService.USER_ENDPOINT + "/me/avatar/remote";
        // Only the URL is sent; the server fetches the file itself.
        RemoteFile remoteFile = new RemoteFile();
        remoteFile.setUrl(fileUrl);

        RemoteFileWrapper remoteFileWrapper = new RemoteFileWrapper();
        remoteFileWrapper.setRemoteFile(remoteFile);

        // The reply is the user with the new avatar, read as UserWrapper.
        MitalinRequest mitalinRequest = new MitalinRequest(HttpMethod.POST, tokenUrl(url), remoteFileWrapper, UserWrapper.class);
        return (UserWrapper) mitalinTransport.process(mitalinRequest);
    }

    /**
     * Update user password.
     *
     * @param oldPassword                not null. The old password.
     * @param newPassword                not null. The new password.
     * @param newPasswordConfirmation    not null. Must equal new password.
     */
    protected void updateMyPassword(String oldPassword, String newPassword, String newPasswordConfirmation)
            throws SDKException {
        String url = MitalinService.USER_ENDPOINT + "/me/password";
        // Only the password fields are set; every other user field is left unset in the body.
        User user = new User();
        user.setOldPassword(oldPassword);
        user.setPassword(newPassword);
        user.setPasswordConfirmation(newPasswordConfirmation);

        UserWrapper userWrapper = new UserWrapper();
        userWrapper.setUser(user);

        // No response type: any body in the reply is discarded.
        MitalinRequest mitalinRequest = new MitalinRequest(HttpMethod.PUT, tokenUrl(url), userWrapper);
        // Nothing is returned. A failure reaches the caller only as an SDKException.
        mitalinTransport.process(mitalinRequest);
    }

    /**
     * Request a reset of the password.
     *
     * @param email    not null.
     */
    protected void requestResetPassword(String email) throws SDKException {
        // This path is not under "/me": the account is named by the email in the body.
        String url = MitalinService.USER_ENDPOINT + "/password";
        User user = new User();
        user.setEmail(email);

        UserWrapper userWrapper = new UserWrapper();
        userWrapper.setUser(user);

        MitalinRequest mitalinRequest = new MitalinRequest(HttpMethod.POST, tokenUrl(url), userWrapper);
        // The reply is not read. Only a thrown SDKException tells the caller that the call failed.
        mitalinTransport.process(mitalinRequest);
    }
}
