/*
 * Saves changes to a label through the current service and passes the returned LabelWrapper, with
 * the result flag, to a receiver. If the call throws, the wrapper passed on stays null.
 */
package com.mitalin.android.ui.workspace.async;

import com.mitalin.android.sdk.exceptions.SDKException;
import com.mitalin.android.sdk.models.label.Label;
import com.mitalin.android.sdk.models.label.LabelWrapper;
import com.mitalin.android.ui.general.async.TokenAsyncTask;
import com.mitalin.android.ui.general.singleton.CurrentService;
import com.mitalin.android.ui.workspace.async.receiver.UpdateLabelReceiver;

import java.io.IOException;

public class UpdateLabel extends TokenAsyncTask {
    private UpdateLabelReceiver updateLabelReceiver;
    private LabelWrapper labelWrapper;

    private Label label;

    public UpdateLabel(UpdateLabelReceiver updateLabelReceiver, Label label) {
        this.updateLabelReceiver = updateLabelReceiver;
        this.label = label;
    }

    @Override
    protected void process() throws SDKException, IOException {
        // The label's own id selects which label is updated, so label must be non-null and already
        // carry its id. IOException can also be thrown here.
        labelWrapper = CurrentService.getInstance().getValue().updateLabel(label, label.getId());
    }

    @Override
    protected void post(boolean result) {
        updateLabelReceiver.onPostUpdateLabel(result, labelWrapper);
    }
}
