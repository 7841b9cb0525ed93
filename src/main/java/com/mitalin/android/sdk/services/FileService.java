package com.mitalin.android.sdk.services;

import com.mitalin.android.sdk.exceptions.SDKException;
import com.mitalin.android.sdk.models.file.FileWrapper;
import com.mitalin.android.sdk.models.file.RemoteFile;
import com.mitalin.android.sdk.models.file.RemoteFileWrapper;
import com.mitalin.android.sdk.transport.MitalinRequest;

import java.io.IOException;

import org.springframework.core.io.UrlResource;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * Builds the file URLs from FILE_ENDPOINT and sends them through the shared transport, uploads as
 * multipart forms; each request URL goes through tokenUrl before it is sent.
 */
public class FileService extends BaseService {
    /**
     * Each service is made with the token of one user and sends it on every request.
     */
    protected FileService(String accessToken) {
        super(accessToken);
    }

    /**
     * Upload a file.
     *
     * @param filePath    not null. The location of the file to upload, as a URL such as
     *                    "file:///sdcard/photo.jpg".
     * @return File (id) of uploaded file.
     */
    protected FileWrapper upload(String filePath) throws SDKException, IOException {
        String url = MitalinService.FILE_ENDPOINT;

        // The file goes as the "file" part of a multipart form, which the form converter writes
        // with the file name; a filePath that is no URL throws MalformedURLException here.
        MultiValueMap<String, Object> parts = new LinkedMultiValueMap<>();
        // UrlResource only wraps the URL; the file is read when the request body is written.
        parts.add("file", new UrlResource(filePath));
        HttpHeaders headers = new HttpHeaders();
        // The multipart type makes the form converter write the parts map as a multipart body.
        headers.setContentType(MediaType.MULTIPART_FORM_DATA);

        MitalinRequest mitalinRequest = new MitalinRequest(HttpMethod.POST, tokenUrl(url), parts, FileWrapper.class, headers);
        // The cast holds because FileWrapper is the response type given.
        return (FileWrapper) mitalinTransport.process(mitalinRequest);
    }

    /**
     * Delete a file.
     *
     * @param fileId    not null. File id to delete.
     */
    protected void delete(String fileId) throws SDKException {
        // The id is formatted into the path as is; a null id gives "/null".
        String url = MitalinService.FILE_ENDPOINT + "/%s";
        url = String.format(url, fileId);

        // No response type, so any reply body is discarded.
        MitalinRequest mitalinRequest = new MitalinRequest(HttpMethod.DELETE, tokenUrl(url));
        mitalinTransport.process(mitalinRequest);
    }

    /**
     * Getter for a file.
     *
     * @param fileId    not null. File id to retrieve.
     * @return File instance.
     */
    protected FileWrapper get(String fileId) throws SDKException {
        String url = MitalinService.FILE_ENDPOINT + "/%s";
        url = String.format(url, fileId);

        // The cast below holds because FileWrapper is the response type given.
        MitalinRequest mitalinRequest = new MitalinRequest(HttpMethod.GET, tokenUrl(url), FileWrapper.class);
        return (FileWrapper) mitalinTransport.process(mitalinRequest);
    }

    /**
     * Upload a remote file.
     *
     * @param filename    Filename under which the file will be stored.
     * @param fileUrl     File URL.
     */
    protected void uploadRemote(String filename, String fileUrl) throws SDKException {
        String url = MitalinService.FILE_ENDPOINT + "/remote";
        // Only the name and the URL are sent; the server fetches the file itself.
        RemoteFile remoteFile = new RemoteFile();
        remoteFile.setFilename(filename);
        remoteFile.setUrl(fileUrl);

        // The remote file is nested in its wrapper rather than sent bare.
        RemoteFileWrapper remoteFileWrapper = new RemoteFileWrapper();
        remoteFileWrapper.setRemoteFile(remoteFile);

        // No response type: any body in the reply is discarded.
        MitalinRequest mitalinRequest = new MitalinRequest(HttpMethod.POST, tokenUrl(url), remoteFileWrapper);
        mitalinTransport.process(mitalinRequest);
    }
}
