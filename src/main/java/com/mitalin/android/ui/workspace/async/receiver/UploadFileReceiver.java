/*
 * Single-method callback that takes a success flag and the FileWrapper of an uploaded file.
 */
package com.mitalin.android.ui.workspace.async.receiver;

import com.mitalin.android.sdk.models.file.FileWrapper;

public interface UploadFileReceiver {
    void onPostUploadFile(boolean success, FileWrapper fileWrapper);
}
