/*
 * Confirmation dialog that deletes the current label. execute cancels any pending delete in the
 * inherited action, then starts DeleteLabel with the current label's id, or null if there is none.
 * A successful delete sets ToggleDeleteCurrentLabel to true.
 */
package com.mitalin.android.ui.workspace.dialog;

import com.mitalin.android.ui.general.singleton.CurrentLabel;
import com.mitalin.android.ui.workspace.async.DeleteLabel;
import com.mitalin.android.ui.workspace.async.receiver.DeleteLabelReceiver;
import com.mitalin.android.ui.workspace.toggle.ToggleDeleteCurrentLabel;

public class DeleteLabelDialog extends ConfirmationDialog implements DeleteLabelReceiver
{

    @Override
    protected void execute()
    {
        if(action != null)
        {
            action.cancel(true);
        }
        String idLabel = null;
        if(CurrentLabel.getInstance().getValue()!=null)
        {
            idLabel = CurrentLabel.getInstance().getValue().getId();
        }
        action = new DeleteLabel(this, idLabel);
        action.execute();
    }
    @Override
    public void onPostDeleteLabelReceiver(boolean success)
    {
        if(success)
        {
            ToggleDeleteCurrentLabel.getInstance().setValue(true);
        }

    }
}
