/*
 * Builds a generic yes/no dialog as an AlertDialog around a custom layout whose title text comes
 * from the "title" argument. The cancel button only dismisses. The confirm button calls the
 * subclass's execute() and then dismisses, so each subclass supplies just the action to run.
 */
package com.mitalin.android.ui.workspace.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beardedhen.androidbootstrap.FontAwesomeText;
import com.mitalin.android.R;
import com.mitalin.android.ui.general.async.TokenAsyncTask;

public abstract class ConfirmationDialog extends DialogFragment {

    protected TokenAsyncTask action;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // getArguments() returns null when no arguments bundle was set, so callers must supply one
        // with a "title" entry before the dialog is shown.
        String title = getArguments().getString("title");
        LinearLayout linearLayout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.dialog_confirmation, null);
        TextView dialogTitle = (TextView) linearLayout.findViewById(R.id.dialog_confirmation_title);
        dialogTitle.setText(title);
        FontAwesomeText cancelButton = (FontAwesomeText)linearLayout.findViewById(R.id.dialog_confirmation_cancel);
        cancelButton.setOnClickListener(cancel);
        FontAwesomeText confirmButton = (FontAwesomeText)linearLayout.findViewById(R.id.dialog_confirmation_confirm);
        confirmButton.setOnClickListener(confirm);
        builder.setView(linearLayout);
        return builder.create();
    }

    /**
     * The listeners are field initializers, which run during construction, so they are already
     * non-null when onCreateDialog wires them to the buttons.
     */
    private View.OnClickListener cancel = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };

    private View.OnClickListener confirm = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // execute() runs before dismiss(), so the subclass starts its work while this fragment
            // is still showing.
            execute();
            dismiss();
        }
    };

    /**
     * Subclass hook that holds the confirmed action; it is called once for each press of the
     * confirm button.
     */
    protected abstract void execute();
}
