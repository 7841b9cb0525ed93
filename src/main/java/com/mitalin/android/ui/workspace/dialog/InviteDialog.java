/*
 * Invites one person by email to the current network, either as admin or as member. The view comes
 * from dialog_invite, with focus and the soft keyboard on the text input. Tapping the invite
 * button builds a NetworkInvitation from the typed text, the CurrentNetwork id and the checkbox
 * state. It wraps the invitation and starts an InviteToNetwork request with this dialog as
 * receiver. The dialog dismisses itself right after starting the request and does not wait for the
 * result.
 */
package com.mitalin.android.ui.workspace.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.beardedhen.androidbootstrap.FontAwesomeText;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.mitalin.android.R;
import com.mitalin.android.sdk.models.network.InvitationType;
import com.mitalin.android.sdk.models.network.NetworkInvitation;
import com.mitalin.android.sdk.models.network.NetworkInvitationWrapper;
import com.mitalin.android.ui.general.singleton.CurrentNetwork;
import com.mitalin.android.ui.workspace.async.InviteToNetwork;
import com.mitalin.android.ui.workspace.async.receiver.InviteToNetworkReceiver;

public class InviteDialog extends DialogFragment implements InviteToNetworkReceiver {

    private FontAwesomeText inviteEmailBtn;
    private EditText inputInvite;
    private CheckBox adminSwitch;

    private InviteToNetwork inviteToNetwork;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return updateDialog();
    }

    /**
     * Asks for a window without a title bar. This must happen before content is set on the window,
     * which is why it is done here and not in onCreateView.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    /**
     * Inflates without a parent and stores the views the click listener reads later. The keyboard
     * is requested only when a dialog window exists, which it does not if the fragment is shown
     * embedded.
     */
    private LinearLayout updateDialog() {
        LinearLayout view = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.dialog_invite, null);
        inviteEmailBtn = (FontAwesomeText) view.findViewById(R.id.invite_email_btn);
        inviteEmailBtn.setOnClickListener(invite);

        inputInvite = (EditText) view.findViewById(R.id.dialog_input_invite);
        adminSwitch = (CheckBox) view.findViewById(R.id.admin_switch);

        inputInvite.requestFocus();
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }

        return view;
    }

    private View.OnClickListener invite = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String text = inputInvite.getText().toString();

            // Empty input does nothing: no request, no dismiss and no analytics event. Any
            // non-empty text is sent as typed, with no further email check here.
            if (text.length() > 0) {

                // With no current network, the invitation goes out with a null network id.
                String idNetwork = null;
                if (CurrentNetwork.getInstance().getValue() != null) {
                    idNetwork = CurrentNetwork.getInstance().getValue().getId();
                }

                NetworkInvitation networkInvitation = new NetworkInvitation();
                networkInvitation.setEmail(text);
                networkInvitation.setNetwork(idNetwork);

                // A checked box means an admin invite, otherwise a member invite. The string sent
                // is whatever value the InvitationType constant holds.
                String type;
                if (adminSwitch.isChecked()) {
                    type = InvitationType.ADMIN.getValue();
                } else {
                    type = InvitationType.MEMBER.getValue();
                }
                networkInvitation.setType(type);

                NetworkInvitationWrapper networkInvitationWrapper = new NetworkInvitationWrapper();
                networkInvitationWrapper.setNetworkInvitation(networkInvitation);

                // Cancels a request still running from an earlier tap, so this dialog has at most
                // one invitation request outstanding.
                if(inviteToNetwork != null){
                    inviteToNetwork.cancel(true);
                }

                inviteToNetwork = new InviteToNetwork(InviteDialog.this, networkInvitationWrapper);
                inviteToNetwork.execute();
                InviteDialog.this.dismiss();

                EasyTracker.getInstance(getActivity()).send(MapBuilder
                        .createEvent(getString(R.string.analytics_sidebar),
                                getString(R.string.analytics_sidebar_invite_people),
                                null, null)
                        .build());
            }
        }
    };

    @Override
    public void onPostInviteToNetwork(boolean invited, NetworkInvitation invitation) {

    }
}
