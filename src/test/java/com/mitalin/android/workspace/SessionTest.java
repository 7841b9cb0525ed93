/*
 * These tests drive WorkspaceActivity under Robolectric against the test server. They check how a
 * signed-in session handles a refused access token, a refused refresh token, a logout and a
 * resume. Each test signs a fresh user in and opens the workspace through openWorkspace, which
 * keeps the controller in the workspace field so that destroy() can end it after the test.
 * Assertions then read back the OAuth credential and preferences the app persisted in the general
 * preference file, the CurrentUser singleton, the activities started and the toasts shown.
 */
package com.mitalin.android.workspace;

import android.app.Dialog;
import android.content.Intent;

import com.mitalin.android.AppTest;
import com.mitalin.android.R;
import com.mitalin.android.oauth.models.OAuthCredential;
import com.mitalin.android.sdk.services.MitalinService;
import com.mitalin.android.ui.general.singleton.CurrentUser;
import com.mitalin.android.ui.settings.SettingsActivity;
import com.mitalin.android.ui.startup.LoginActivity;
import com.mitalin.android.ui.workspace.WorkspaceActivity;
import com.mitalin.android.util.SharedPreferencesUtil;

import net.hockeyapp.android.ExceptionHandler;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A signed-in user's session in the workspace: the refresh of a refused access token, the
 * logout, and the crash reporting registered on resume.
 */
public class SessionTest extends AppTest {

    /**
     * Holds only the most recently opened workspace, so a test that opens a second one must end
     * the first itself, as the logout test does.
     */
    private ActivityController<WorkspaceActivity> workspace;

    @After
    public void destroy() {
        // Null when a test fails before openWorkspace runs, in which case there is nothing to end.
        if (workspace != null) {
            workspace.pause().stop().destroy();
        }
    }

    private WorkspaceActivity openWorkspace() {
        // setup() takes the activity through create, start and resume, so resume-time work such as
        // registering the crash handler and the first server calls has already begun before
        // settle().
        workspace = Robolectric.buildActivity(WorkspaceActivity.class).setup();
        settle();
        return workspace.get();
    }

    /**
     * The logout test compares these values with "null" and with "", so the exact stored text
     * matters, not just whether the key is empty.
     */
    private static String pref(int key) {
        return SharedPreferencesUtil.getString(context(), context().getString(SharedPreferencesUtil.GENERAL_PREFERENCE),
                context().getString(key));
    }

    /**
     * Deserializes the credential the app saved, and the tests expect null from it once the
     * session has been cleared.
     */
    private static OAuthCredential stored() {
        return (OAuthCredential) SharedPreferencesUtil.getObjectAsString(context(),
                context().getString(SharedPreferencesUtil.GENERAL_PREFERENCE),
                context().getString(SharedPreferencesUtil.GENERAL_OAUTH_CREDENTIAL), OAuthCredential.class);
    }

    /**
     * getNextStartedActivity removes the intent it returns, so a second call sees the next start
     * or null; refusedRefreshLogsTheUserOutOnce relies on this.
     */
    private static String startedClass(WorkspaceActivity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void expiredAccessTokenIsRefreshedStoredAndTheCallsRetried() throws Exception {
        String email = newUser("Gus");
        OAuthCredential old = signIn(email);
        // Only the access token is expired, so the refresh token still works and the app can
        // recover on its own.
        server.expireAccessToken(old.getAccessToken());
        // With the singleton cleared, the email checked below has to come from a server call made
        // with the refreshed token.
        CurrentUser.getInstance().setValue(null);

        // the workspace's first calls are all refused together
        assertFalse(openWorkspace().isFinishing());
        assertEquals(email, CurrentUser.getInstance().getValue().getEmail());
        // A changed refresh token in storage shows that the refresh response was saved, and the
        // stored access token is then used directly against the service to prove it is live.
        assertNotEquals(old.getRefreshToken(), stored().getRefreshToken());
        assertEquals(email, new MitalinService(stored().getAccessToken()).getMe().getUser().getEmail());
    }

    @Test
    public void refusedRefreshLogsTheUserOutOnce() throws Exception {
        OAuthCredential old = signIn(newUser("Hal"));
        server.expireAccessToken(old.getAccessToken());
        // Revoking the refresh token as well makes the refresh itself fail, so the only way out is
        // a logout.
        server.revokeToken(old.getRefreshToken());

        WorkspaceActivity activity = openWorkspace();
        assertTrue(activity.isFinishing());
        assertEquals("Invalid refresh token", ShadowToast.getTextOfLatestToast());
        assertNull(stored());
        assertEquals(LoginActivity.class.getName(), startedClass(activity));
        // Several calls were refused, yet only one LoginActivity start was queued.
        assertNull(startedClass(activity));
    }

    @Test
    public void logoutFromTheWorkspaceClearsTheSessionAndShowsLogin() throws Exception {
        OAuthCredential credential = signIn(newUser("Ida"));
        WorkspaceActivity activity = openWorkspace();
        // A filter stored on open lets the checks after logout show that logout cleared it.
        assertNotEquals("", pref(SharedPreferencesUtil.GENERAL_CURRENT_FILTER));

        activity.findViewById(R.id.settings_button).performClick();
        // Robolectric does not launch started activities itself, so the intent from the settings
        // button is replayed into a new SettingsActivity controller.
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup();
        settings.get().findViewById(R.id.logout_button).performClick();
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Cancelling the confirmation must leave the session intact, which the unchanged stored
        // access token confirms.
        dialog.findViewById(R.id.dialog_confirmation_cancel).performClick();
        assertFalse(activity.isFinishing());
        assertEquals(credential.getAccessToken(), stored().getAccessToken());

        settings.get().findViewById(R.id.logout_button).performClick();
        settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirmation_confirm).performClick();
        assertTrue(settings.get().isFinishing());
        assertTrue(activity.isFinishing());
        assertEquals(LoginActivity.class.getName(), startedClass(activity));
        assertNull(stored());
        // After logout these keys read back as the text "null", while the keys in the next loop
        // read back as empty strings.
        for (int key : new int[] {SharedPreferencesUtil.GENERAL_CURRENT_NETWORK, SharedPreferencesUtil.GENERAL_CURRENT_FILTER,
                SharedPreferencesUtil.GENERAL_DEFAULT_PROJECT}) {
            assertEquals("null", pref(key));
        }
        for (int key : new int[] {SharedPreferencesUtil.GENERAL_CURRENT_FILTER_TYPE, SharedPreferencesUtil.GENERAL_CURRENT_ALIAS,
                SharedPreferencesUtil.GENERAL_CURRENT_SORT, SharedPreferencesUtil.GENERAL_CURRENT_ORDER}) {
            assertEquals("", pref(key));
        }
        // Both screens are ended before the next sign-in; openWorkspace then replaces the
        // workspace field with the new controller.
        settings.pause().stop().destroy();
        workspace.pause().stop().destroy();

        // the next user, of another network, starts on their own default project without errors
        signIn(newUser("Kim"));
        // Clearing toasts from the first session makes the zero count apply to the second
        // workspace only.
        ShadowToast.reset();
        assertEquals("Inbox", WorkspaceTest.text(openWorkspace(), R.id.action_bar_item_title));
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void resumedWorkspaceRegistersCrashReportingAndGoesOn() throws Exception {
        // The default handler is JVM-wide, so the current one is saved and restored in finally,
        // and it is cleared first so the instanceof check can only pass if the workspace installed
        // its own.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(null);
        try {
            String email = newUser("Jon");
            signIn(email);
            WorkspaceActivity activity = openWorkspace();
            assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler);
            // Registering the handler must not bring up any dialog.
            assertNull(ShadowDialog.getLatestDialog());
            assertFalse(activity.isFinishing());
            assertEquals(email, CurrentUser.getInstance().getValue().getEmail());
        }
        finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
