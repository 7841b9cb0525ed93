/*
 * Confirmation dialog whose confirmed action sets ToggleLogout to true and sends a settings logout
 * analytics event; nothing else of the logout happens here.
 */
package com.mitalin.android.ui.workspace.dialog;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.mitalin.android.R;
import com.mitalin.android.ui.general.toggle.ToggleLogout;

public class LogoutDialog extends ConfirmationDialog {

    @Override protected void execute() {
        ToggleLogout.getInstance().setValue(true);
        EasyTracker.getInstance(getActivity()).send(MapBuilder
                .createEvent(getActivity().getString(R.string.analytics_settings), getActivity().getString(R.string.analytics_settings_logout), null, null).build());
    }
}
