/*
 * Shows the settings menu. Each entry sets a toggle singleton to true, leaving it to the observer
 * of that toggle, such as SettingsActivity, to open the matching page. A checkbox shows the stored
 * notification preference and registers or unregisters the device with GCM when clicked. The
 * logout entry opens a confirmation dialog instead of logging out directly.
 */
package com.mitalin.android.ui.settings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.google.android.gcm.GCMRegistrar;
import com.mitalin.android.R;
import com.mitalin.android.ui.settings.toggle.ToggleAbout;
import com.mitalin.android.ui.settings.toggle.TogglePassword;
import com.mitalin.android.ui.settings.toggle.ToggleProfile;
import com.mitalin.android.ui.settings.toggle.ToggleTutorial;
import com.mitalin.android.ui.workspace.dialog.LogoutDialog;
import com.mitalin.android.util.SharedPreferencesUtil;

/**
 * Fragment used to display a menu to choose which part of the settings you want to configure
 */
public class SettingsMenuFragment extends Fragment {

    /**
     * Properties
     */
    private LinearLayout    editProfilebutton;
    private LinearLayout    passwordButton;
    private LinearLayout    aboutButton;
    private LinearLayout    tutorialButton;
    private CheckBox        notificationSwitch;
    private LinearLayout    logoutButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings_menu, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Each lookup is followed at once by its listener; the buttons call no activity methods
        // directly and only change toggle state.
        editProfilebutton   = (LinearLayout)getView().findViewById(R.id.edit_profile_button);
        editProfilebutton.setOnClickListener(openProfile);
        passwordButton      = (LinearLayout)getView().findViewById(R.id.password_button);
        passwordButton.setOnClickListener(openPassword);
        aboutButton         = (LinearLayout)getView().findViewById(R.id.about_button);
        aboutButton.setOnClickListener(openAbout);
        tutorialButton      = (LinearLayout)getView().findViewById(R.id.tutorial_button);
        tutorialButton.setOnClickListener(openTutorial);
        notificationSwitch  = (CheckBox)getView().findViewById(R.id.notification_switch);
        logoutButton        = (LinearLayout)getView().findViewById(R.id.logout_button);
        logoutButton.setOnClickListener(logout);
        displayNotificationChannel();
    }

    private View.OnClickListener openProfile = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The value is always true, so the same toggle is set the same way on every tap.
            ToggleProfile.getInstance().setValue(true);
        }
    };

    private View.OnClickListener openPassword = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            TogglePassword.getInstance().setValue(true);
        }
    };

    private View.OnClickListener openAbout = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ToggleAbout.getInstance().setValue(true);
        }
    };

    private View.OnClickListener openTutorial = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ToggleTutorial.getInstance().setValue(true);
        }
    };

    private void displayNotificationChannel() {
        // The checkbox's starting state comes from the general preference file under the
        // GCM-enabled key. This fragment reads that key but never writes it.
        boolean enabled = SharedPreferencesUtil.getBoolean(getActivity(), getString(SharedPreferencesUtil.GENERAL_PREFERENCE), getString(SharedPreferencesUtil.GENERAL_GCM_ENABLED));

        notificationSwitch.setVisibility(View.VISIBLE);
        notificationSwitch.setChecked(enabled);
        notificationSwitch.setOnClickListener(switchNotificationChannel);
    }

    /**
     * A CheckBox has already flipped its state when its click listener runs, so isChecked gives
     * the new state: checked registers, unchecked unregisters. The application context is passed
     * rather than the activity.
     */
    private View.OnClickListener switchNotificationChannel = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //will be registered/unregistered whenever updated
            if (notificationSwitch.isChecked()){
                GCMRegistrar.register(getActivity().getApplicationContext(), "YOUR_GCM_SENDER_ID");
            } else {
                GCMRegistrar.unregister(getActivity().getApplicationContext());
            }
        }
    };

    private View.OnClickListener logout = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The confirmation text is passed to LogoutDialog under the "title" argument key. The
            // dialog is shown through the activity's fragment manager with the tag "logout".
            Bundle arguments = new Bundle();
            arguments.putString("title", getString(R.string.settings_logout_confirmation));
            LogoutDialog dialog = new LogoutDialog();
            dialog.setArguments(arguments);
            dialog.show(getActivity().getSupportFragmentManager(), "logout");
        }
    };
}
