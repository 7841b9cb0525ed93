/*
 * Each action runs as a separate task that is kept in its own field. A new click first cancels the
 * task of the same kind, and onDestroy cancels them all. The three logins report through their
 * receiver callbacks into openWorkspace, and the reset reports through onPostRequestResetPassword.
 * Failures reach update() through the ToggleErrorMessage observer, which is registered in onCreate
 * and removed in onDestroy.
 */
package com.mitalin.android.ui.startup;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.facebook.FacebookSignIn;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.auth.GoogleSignIn;
import com.mitalin.android.R;
import com.mitalin.android.oauth.models.OAuthCredential;
import com.mitalin.android.ui.general.toggle.ToggleErrorMessage;
import com.mitalin.android.ui.startup.async.RequestResetPassword;
import com.mitalin.android.ui.startup.async.UserFbLogin;
import com.mitalin.android.ui.startup.async.UserGoogleLogin;
import com.mitalin.android.ui.startup.async.UserLogin;
import com.mitalin.android.ui.startup.async.receiver.RequestResetPasswordReceiver;
import com.mitalin.android.ui.startup.async.receiver.UserFbLoginReceiver;
import com.mitalin.android.ui.startup.async.receiver.UserGoogleLoginReceiver;
import com.mitalin.android.ui.startup.async.receiver.UserLoginReceiver;
import com.mitalin.android.ui.workspace.WorkspaceActivity;
import com.mitalin.android.util.ActivityUtil;
import com.mitalin.android.util.OAuthCredentialUtil;
import com.mitalin.android.util.SharedPreferencesUtil;

import java.util.Observable;
import java.util.Observer;

/**
 * Screen shown to a user without a valid credential. It logs in with email and password, through
 * Facebook or through Google, or asks for a password reset. A credential it gets is stored where
 * WorkspaceActivity reads it, and the workspace opens; a failure shows the server's message.
 */
public class LoginActivity extends FragmentActivity implements Observer, UserLoginReceiver, UserFbLoginReceiver,
        UserGoogleLoginReceiver, RequestResetPasswordReceiver {

    /*------------------------------------------- ATTRIBUTES -------------------------------------------*/

    private UserLogin userLogin;
    /**
     * Each of these fields holds the latest task of its kind, or null if that action has not been
     * used yet.
     */
    private UserFbLogin userFbLogin;
    private UserGoogleLogin userGoogleLogin;
    private RequestResetPassword requestResetPassword;

    /**
     * These fields are read when a button is clicked, and the Facebook and Google buttons read the
     * email field as well.
     */
    private EditText emailEditText;
    private EditText passwordEditText;

    /*------------------------------------------- LIFECYCLE -------------------------------------------*/

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setContentView must run before the findViewById calls below, or they return null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        emailEditText = (EditText)findViewById(R.id.login_email);
        passwordEditText = (EditText)findViewById(R.id.login_password);
        ((Button)findViewById(R.id.login_button)).setOnClickListener(login);
        ((Button)findViewById(R.id.login_facebook_button)).setOnClickListener(loginWithFacebook);
        ((Button)findViewById(R.id.login_google_button)).setOnClickListener(loginWithGoogle);
        ((Button)findViewById(R.id.forgotten_password_button)).setOnClickListener(resetPassword);

        // The tasks report a failure through ToggleErrorMessage, which carries the server's message.
        ToggleErrorMessage.getInstance().addObserver(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Passing zero for both animations removes the transition when the screen comes back or
        // leaves.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onStart() {
        super.onStart();
        // activityStart here is paired with activityStop in onStop, so tracking covers the time
        // the screen is visible.
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onDestroy() {
        // Every task that has been started is cancelled with interruption allowed; the null checks
        // skip actions that were never used.
        if(userLogin != null)
            userLogin.cancel(true);
        if(userFbLogin != null)
            userFbLogin.cancel(true);
        if(userGoogleLogin != null)
            userGoogleLogin.cancel(true);
        if(requestResetPassword != null)
            requestResetPassword.cancel(true);
        // The singleton keeps its observers, so without this call it would keep a reference to the
        // destroyed activity and still try to show messages on it.
        ToggleErrorMessage.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    /*------------------------------------------- LISTENERS -------------------------------------------*/

    @Override
    public void update(Observable observable, Object data) {
        // The exact class is compared, so only ToggleErrorMessage itself leads to a message being
        // shown.
        if(observable.getClass().equals(ToggleErrorMessage.class)) {
            displayErrorMessage();
        }
    }

    @Override
    public void onPostUserLogin(boolean success, OAuthCredential oAuthCredential) {
        // All three login results go to openWorkspace, so they are checked and stored in the same
        // way.
        openWorkspace(success, oAuthCredential);
    }

    @Override
    public void onPostUserFbLogin(boolean success, OAuthCredential oAuthCredential) {
        openWorkspace(success, oAuthCredential);
    }

    @Override
    public void onPostUserGoogleLogin(boolean success, OAuthCredential oAuthCredential) {
        openWorkspace(success, oAuthCredential);
    }

    @Override
    public void onPostRequestResetPassword(boolean success) {
        // A failed reset shows nothing here; its message arrives through ToggleErrorMessage.
        if(success) {
            ActivityUtil.displayToast(this, getString(R.string.login_reset_password_sent));
        }
    }

    private View.OnClickListener login = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Cancelling first means two quick taps leave only the second login request running.
            if(userLogin != null)
                userLogin.cancel(true);

            // The fields are read as typed, with no checks for empty values at this point.
            userLogin = new UserLogin(LoginActivity.this, emailEditText.getText().toString(), passwordEditText.getText().toString());
            userLogin.execute();
        }
    };

    /**
     * The sign-in SDK hands over the user's Facebook access token, which the server trades for a
     * credential.
     */
    private View.OnClickListener loginWithFacebook = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(userFbLogin != null)
                userFbLogin.cancel(true);

            userFbLogin = new UserFbLogin(LoginActivity.this, FacebookSignIn.getAccessToken(emailEditText.getText().toString()));
            userFbLogin.execute();
        }
    };

    private View.OnClickListener loginWithGoogle = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(userGoogleLogin != null)
                userGoogleLogin.cancel(true);

            // The Google token is taken during the click with the email text, as in the Facebook
            // case.
            userGoogleLogin = new UserGoogleLogin(LoginActivity.this, GoogleSignIn.getAccessToken(emailEditText.getText().toString()));
            userGoogleLogin.execute();
        }
    };

    private View.OnClickListener resetPassword = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(requestResetPassword != null)
                requestResetPassword.cancel(true);

            // The reset uses only the email field; the password field is ignored.
            requestResetPassword = new RequestResetPassword(LoginActivity.this, emailEditText.getText().toString());
            requestResetPassword.execute();
        }
    };

    /*------------------------------------------- PRIVATE FUNCTIONS -------------------------------------------*/

    /**
     * Stores the credential where WorkspaceActivity reads it and opens the workspace. Without a
     * valid credential the user stays here.
     */
    private void openWorkspace(boolean success, OAuthCredential oAuthCredential) {
        // A success flag alone is not enough: if tokenValid rejects the credential, nothing is
        // stored and the screen stays open.
        if(success && OAuthCredentialUtil.tokenValid(oAuthCredential)) {
            // Both keys are string resources resolved with getString, and the credential is saved
            // as a string under them.
            SharedPreferencesUtil.putObjectAsString(this,
                    getString(SharedPreferencesUtil.GENERAL_PREFERENCE),
                    getString(SharedPreferencesUtil.GENERAL_OAUTH_CREDENTIAL),
                    oAuthCredential);
            startActivity(new Intent(this, WorkspaceActivity.class));
            // finish takes this screen off the back stack, so Back from the workspace does not
            // return to the login.
            finish();
        }
    }

    private void displayErrorMessage() {
        // The toast shows whatever message the singleton holds at the time of the notification.
        ActivityUtil.displayToast(this, ToggleErrorMessage.getInstance().getValue());
    }
}
