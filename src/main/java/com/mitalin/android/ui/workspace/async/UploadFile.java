/*
 * Uploads the file named by fileUrl through the current service and passes the resulting
 * FileWrapper, with the result flag, to a receiver.
 */
package com.mitalin.android.ui.workspace.async;

import com.mitalin.android.sdk.exceptions.SDKException;
import com.mitalin.android.sdk.models.file.FileWrapper;
import com.mitalin.android.ui.general.async.TokenAsyncTask;
import com.mitalin.android.ui.general.singleton.CurrentService;
import com.mitalin.android.ui.workspace.async.receiver.UploadFileReceiver;

import java.io.IOException;

public class UploadFile extends TokenAsyncTask {
    private UploadFileReceiver uploadFileReceiver;
    private FileWrapper fileWrapper;

    private String fileUrl;

    public UploadFile(UploadFileReceiver uploadFileReceiver, String fileUrl) {
        this.uploadFileReceiver = uploadFileReceiver;
        this.fileUrl = fileUrl;
    }

    @Override
    protected void process() throws SDKException, IOException {
        // Can fail with IOException as well as SDKException; either way fileWrapper stays null for
        // post().
        fileWrapper = CurrentService.getInstance().getValue().uploadFile(fileUrl);
    }

    @Override
    protected void post(boolean result) {
        uploadFileReceiver.onPostUploadFile(result, fileWrapper);
    }
}
