/*
 * Lets the user change their password. Tapping the update button reads the three fields, starts an
 * UpdateMyPassword task with their text and sends an analytics event. The task reports back
 * through onPostUpdateMyPassword, which on success clears the fields, hides the keyboard and shows
 * a toast. The task that is running is kept in a field so onDestroy can cancel it.
 */
package com.mitalin.android.ui.settings;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.beardedhen.androidbootstrap.FontAwesomeText;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.mitalin.android.R;
import com.mitalin.android.ui.settings.async.UpdateMyPassword;
import com.mitalin.android.ui.settings.async.receiver.UpdateMyPasswordReceiver;
import com.mitalin.android.util.ActivityUtil;

public class PasswordFragment extends Fragment implements UpdateMyPasswordReceiver {

    /*
     * ATTRIBUTES
     */

    private FontAwesomeText updatePasswordButton;

    /**
     * Holds only the most recently started task; another tap replaces the reference, so onDestroy
     * cancels only that task.
     */
    private UpdateMyPassword updateMyPassword;

    private EditText oldPasswordEditText;
    private EditText newPasswordEditText;
    private EditText newPasswordConfirmationEditText;

    /*
     * METHODS
     */

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_password, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        updatePasswordButton = (FontAwesomeText) getView().findViewById(R.id.update_password_button);
        updatePasswordButton.setOnClickListener(save);

        oldPasswordEditText = (EditText) getView().findViewById(R.id.old_password_edit_text);
        newPasswordEditText = (EditText) getView().findViewById(R.id.new_password_edit_text);
        newPasswordConfirmationEditText = (EditText) getView().findViewById(R.id.new_password_confirmation_edit_text);
    }

    @Override
    public void onDestroy() {
        if (updateMyPassword != null) {
            // Only the task from the latest tap is cancelled here.
            updateMyPassword.cancel(true);
        }

        super.onDestroy();
    }

    @Override
    public void onPostUpdateMyPassword(boolean success) {
        if (success) {
            // Focus moves to the root view before the fields are cleared, so no field is left
            // holding focus.
            getView().requestFocus();
            oldPasswordEditText.setText("");
            closeKeyboard(oldPasswordEditText);
            newPasswordEditText.setText("");
            closeKeyboard(newPasswordEditText);
            newPasswordConfirmationEditText.setText("");
            closeKeyboard(newPasswordConfirmationEditText);
            ActivityUtil.displayToast(getActivity(), getString(R.string.settings_password_updated));
        }
    }

    private View.OnClickListener save = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // The three strings are passed exactly as typed; no check is made on them here.
            updateMyPassword = new UpdateMyPassword(PasswordFragment.this, oldPasswordEditText.getText().toString(), newPasswordEditText.getText().toString(), newPasswordConfirmationEditText.getText().toString());
            updateMyPassword.execute();

            EasyTracker easyTracker = EasyTracker.getInstance(getActivity());
            // The event's category and action come from string resources, with no label and no
            // value.
            easyTracker.send(MapBuilder.createEvent(getActivity().getString(R.string.analytics_settings), getActivity().getString(R.string.analytics_settings_change_password), null, null).build());
        }
    };

    private void closeKeyboard(EditText editText) {
        InputMethodManager imm =  (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
}
