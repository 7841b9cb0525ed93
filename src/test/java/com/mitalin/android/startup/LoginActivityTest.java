/*
 * Exercises sign-in from LoginActivity against the server. Each test creates users with newUser,
 * fills the email and password fields, clicks one of the screen's buttons and settles. It then
 * checks toasts, whether the screen finished, and the credential stored in preferences.
 * assertSignedInAs proves a stored credential is real by using its access token to fetch the
 * current user from the server. One test starts the workspace with no credential and expects it to
 * hand over to login.
 */
package com.mitalin.android.startup;

import android.content.Intent;
import android.widget.EditText;

import com.mitalin.android.AppTest;
import com.mitalin.android.R;
import com.mitalin.android.oauth.models.OAuthCredential;
import com.mitalin.android.sdk.models.project.Project;
import com.mitalin.android.sdk.services.MitalinService;
import com.mitalin.android.ui.general.singleton.CurrentFilter;
import com.mitalin.android.ui.general.singleton.CurrentUser;
import com.mitalin.android.ui.startup.LoginActivity;
import com.mitalin.android.ui.workspace.WorkspaceActivity;
import com.mitalin.android.util.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start of a user without a credential, and the ways LoginActivity signs one in.
 */
public class LoginActivityTest extends AppTest {

    /**
     * tap() overwrites this field, so a test that taps twice destroys the first screen itself.
     */
    private ActivityController<LoginActivity> login;

    @After
    public void destroy() {
        if (login != null) {
            login.pause().stop().destroy();
        }
    }

    /** Types into the login screen, taps the button and lets the request finish. */
    private LoginActivity tap(String email, String password, int button) {
        // Each call builds a new LoginActivity, so typed fields never carry over between taps.
        login = Robolectric.buildActivity(LoginActivity.class).setup();
        ((EditText) login.get().findViewById(R.id.login_email)).setText(email);
        ((EditText) login.get().findViewById(R.id.login_password)).setText(password);
        login.get().findViewById(button).performClick();
        settle();
        return login.get();
    }

    private static OAuthCredential stored() {
        // Reads the credential back from the general preferences as an object stored as a string.
        // The refusal test expects null when no login succeeded.
        return (OAuthCredential) SharedPreferencesUtil.getObjectAsString(context(),
                context().getString(SharedPreferencesUtil.GENERAL_PREFERENCE),
                context().getString(SharedPreferencesUtil.GENERAL_OAUTH_CREDENTIAL), OAuthCredential.class);
    }

    /** The credential stored by the login works on the server for that user, and the workspace opens. */
    private Intent assertSignedInAs(String email) throws Exception {
        // The login screen finishes and starts the workspace. The email the server reports for the
        // stored token must be the one that was typed.
        assertTrue(login.get().isFinishing());
        Intent next = shadowOf(login.get()).getNextStartedActivity();
        assertEquals(WorkspaceActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(email, new MitalinService(stored().getAccessToken()).getMe().getUser().getEmail());
        // The started intent is returned so the caller can build the workspace from it.
        return next;
    }

    @Test
    public void firstStartWithoutCredentialSendsTheUserToLogin() {
        // With no stored credential, the workspace finishes at once and starts the login screen.
        ActivityController<WorkspaceActivity> workspace = Robolectric.buildActivity(WorkspaceActivity.class).setup();
        assertTrue(workspace.get().isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(workspace.get()).getNextStartedActivity().getComponent().getClassName());
        workspace.pause().stop().destroy();
    }

    @Test
    public void passwordLoginOpensTheWorkspaceOnTheDefaultProject() throws Exception {
        String email = newUser("Ann");
        // A second user exists so the checks below tie the result to the signed-in user and not
        // merely to the only user.
        newUser("Bob");
        // Clears the shared singletons, so the values checked below can only come from this
        // workspace start.
        CurrentUser.getInstance().setValue(null);
        CurrentFilter.getInstance().setValue(null);

        tap(email, "secret", R.id.login_button);
        Intent next = assertSignedInAs(email);

        // The workspace is built from the very intent the login started.
        ActivityController<WorkspaceActivity> workspace = Robolectric.buildActivity(WorkspaceActivity.class, next).setup();
        settle();
        assertFalse(workspace.get().isFinishing());
        assertEquals(email, CurrentUser.getInstance().getValue().getEmail());
        // The current filter is the default project, titled Inbox, in the user's own network.
        Project inbox = (Project) CurrentFilter.getInstance().getValue();
        assertEquals("Inbox", inbox.getTitle());
        assertEquals("Ann Stone's network", inbox.getNetwork().getTitle());
        workspace.pause().stop().destroy();
    }

    @Test
    public void refusedLoginShowsTheServersMessageAndStays() {
        String email = newUser("Cid");
        tap(email, "wrong", R.id.login_button);
        assertTrue(ShadowToast.showedToast("Invalid username and password combination"));
        assertFalse(login.get().isFinishing());
        // Destroyed here because the next tap() replaces the controller field.
        login.pause().stop().destroy();

        tap(email, "", R.id.login_button);
        // An empty password is refused by the server, and its message is shown.
        assertTrue(ShadowToast.showedToast("password is missing"));
        assertFalse(login.get().isFinishing());
        // Neither refusal stored a credential.
        assertNull(stored());
    }

    @Test
    public void facebookLogin() throws Exception {
        String email = newUser("Dan");
        // Only the typed email identifies the user for this button. The password is left empty.
        tap(email, "", R.id.login_facebook_button);
        assertSignedInAs(email);
    }

    @Test
    public void googleLogin() throws Exception {
        String email = newUser("Eve");
        tap(email, "", R.id.login_google_button);
        assertSignedInAs(email);
    }

    @Test
    public void forgottenPasswordTellsTheUserTheEmailIsSent() {
        String email = newUser("Fay");
        tap(email, "", R.id.forgotten_password_button);
        // The reset confirmation is a toast, and the screen stays open.
        assertEquals(context().getString(R.string.login_reset_password_sent), ShadowToast.getTextOfLatestToast());
        assertFalse(login.get().isFinishing());
    }

    @Test
    public void forgottenPasswordOfAnUnknownEmailShowsTheServersMessage() {
        tap("nobody@example.com", "", R.id.forgotten_password_button);
        // The server's message for an unknown email is shown unchanged as the toast.
        assertEquals("No user has the email nobody@example.com", ShadowToast.getTextOfLatestToast());
    }
}
