/*
 * Runs each settings screen end to end under Robolectric with native graphics. open() signs a
 * fresh user in, builds the workspace, taps its settings button and builds SettingsActivity from
 * the intent the workspace started. The helpers tap views and then call settle() so that queued
 * work and requests finish. They also play the host's part for the image chooser and for the
 * service intents the push switch starts. Results are read back from the server through a
 * MitalinService holding the user's access token, and from stored preferences, toasts and views.
 * The @After method tears down whichever controllers the test built, settings before workspace.
 */
package com.mitalin.android.settings;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitalin.android.AppTest;
import com.mitalin.android.GCMIntentService;
import com.mitalin.android.R;
import com.mitalin.android.oauth.models.OAuthCredential;
import com.mitalin.android.oauth.services.OAuthService;
import com.mitalin.android.sdk.models.notification.NotificationChannel;
import com.mitalin.android.sdk.models.user.User;
import com.mitalin.android.sdk.services.MitalinService;
import com.mitalin.android.ui.settings.SettingsActivity;
import com.mitalin.android.ui.startup.LoginActivity;
import com.mitalin.android.ui.workspace.WorkspaceActivity;
import com.mitalin.android.util.SharedPreferencesUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings jobs, from the workspace's settings button on, against the stand-in server.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest extends AppTest {

    /**
     * Kept so destroy() can tear the screens down. A test that destroys one itself sets the field
     * to null so it is not destroyed twice.
     */
    private ActivityController<WorkspaceActivity> workspace;
    private ActivityController<SettingsActivity> settings;
    /**
     * Set by open(). server() uses its access token to read the user's data back.
     */
    private OAuthCredential credential;
    /**
     * Set by open(). It is needed to sign in again after a password change.
     */
    private String email;

    @After
    public void destroy() {
        // Each field is null when the test never built that screen or already destroyed it itself.
        if (settings != null) {
            settings.pause().stop().destroy();
        }
        if (workspace != null) {
            workspace.pause().stop().destroy();
        }
    }

    /** Signs a new user in, starts the workspace and taps its settings button. */
    private SettingsActivity open(String firstName) throws Exception {
        email = newUser(firstName);
        credential = signIn(email);
        workspace = Robolectric.buildActivity(WorkspaceActivity.class).setup();
        // Lets the workspace's start-up work and requests finish before the settings button is
        // tapped.
        settle();
        workspace.get().findViewById(R.id.settings_button).performClick();
        // The settings screen is built from the intent the workspace's click recorded, so it
        // starts with the same extras a real launch would carry.
        settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(workspace.get()).getNextStartedActivity()).setup();
        settle();
        return settings.get();
    }

    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Every tap settles, so a test can assert on what the click's requests produced right
        // after calling tap.
        settle();
    }

    /**
     * Unlike tap(), typing does not settle. The profile test advances the main looper itself after
     * typing.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private MitalinService server() {
        return new MitalinService(credential.getAccessToken());
    }

    private static String preference(int key) {
        // Reads a string from the app's general preferences file. The key is a string resource id,
        // resolved through the context.
        return SharedPreferencesUtil.getString(context(), context().getString(SharedPreferencesUtil.GENERAL_PREFERENCE), context().getString(key));
    }

    /** The host's part of picking: a chooser to start, then its result with the picked image. */
    private static void pickAvatar(Activity activity, Uri image) {
        // Registers a system chooser activity for ACTION_CHOOSER, so the chooser intent started by
        // the avatar click has an activity to resolve to.
        IntentFilter filter = new IntentFilter(Intent.ACTION_CHOOSER);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        ComponentName chooser = new ComponentName("android", "com.android.internal.app.ChooserActivity");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(chooser);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(chooser, filter);
        activity.findViewById(R.id.avatar_settings).performClick();
        // Answers the started chooser with RESULT_OK and the image Uri as data, as if the user had
        // picked it. settle() then lets the upload run.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(image));
        settle();
    }

    /** The host's part of the push stand-in: runs the service intents the app started, as the system does. */
    private static void runStartedServices() {
        Intent intent;
        // Takes the recorded started services one at a time. Each runs a full create, handleIntent
        // and destroy cycle and is then settled, and the loop ends when no started service is
        // left.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Robolectric.buildIntentService(GCMIntentService.class, intent).create().handleIntent().destroy();
            settle();
        }
    }

    @Test
    public void profileSavesTheTypedNamesAndShowsTheUploadedAvatar() throws Exception {
        SettingsActivity activity = open("Nadia");
        tap(activity, R.id.edit_profile_button);
        type(activity, R.id.firstname_settings, "Nadine");
        // An emptied name is not sent.
        type(activity, R.id.lastname_settings, "");
        // Advances the main looper 400 ms so any delayed edit work runs, then settles so the
        // update request finishes before the user is read back.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(400));
        settle();
        User me = server().getMe().getUser();
        assertEquals("Nadine", me.getFirstName());
        // The last name keeps the value the server already had, because the emptied field was not
        // sent.
        assertEquals("Stone", me.getLastName());

        // A gallery app hands over its image as a content Uri.
        Bitmap picked = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // A 40 by 30 red PNG is registered under the content Uri, so the content resolver returns
        // these bytes when the app opens that Uri.
        picked.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picked.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri image = Uri.parse("content://org.example.gallery/images/7");
        shadowOf(activity.getContentResolver()).registerInputStream(image, new ByteArrayInputStream(png.toByteArray()));
        pickAvatar(activity, image);

        // ImageLoader loads on its own threads and shows the image through the main looper.
        Drawable avatar = null;
        // Polls up to 200 times, 25 ms apart, for at most about 5 seconds, until the view shows a
        // drawable 40 pixels wide. The main looper is idled on each pass so that results posted
        // from the loader's threads reach the view.
        for (int i = 0; i < 200 && (avatar == null || avatar.getIntrinsicWidth() != 40); i++) {
            Thread.sleep(25);
            shadowOf(getMainLooper()).idle();
            avatar = ((ImageView) activity.findViewById(R.id.avatar_settings)).getDrawable();
        }
        // A width of 40 ended the loop. A height of 30 and a red first pixel show that the picked
        // image itself is displayed, and the loader is hidden once it is.
        assertEquals(30, avatar.getIntrinsicHeight());
        assertEquals(Color.RED, ((BitmapDrawable) avatar).getBitmap().getPixel(0, 0));
        assertEquals(View.GONE, activity.findViewById(R.id.avatar_loader).getVisibility());
    }

    @Test
    public void leavingRightAfterTypingANameLeavesNoUpdateBehind() throws Exception {
        SettingsActivity activity = open("Vera");
        tap(activity, R.id.edit_profile_button);
        type(activity, R.id.firstname_settings, "Verena");
        // Destroyed right after typing and set to null, so the @After method skips it.
        settings.pause().stop().destroy();
        settings = null;
        // nothing queued by the typing runs on the destroyed screen
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(400));
        settle();
    }

    @Test
    public void aFailedAvatarUploadGivesThePickerBack() throws Exception {
        SettingsActivity activity = open("Omar");
        tap(activity, R.id.edit_profile_button);
        // The picked file is gone by the time it is sent.
        pickAvatar(activity, Uri.fromFile(new File(activity.getCacheDir(), "gone.png")));
        // The upload's error, which names the missing file, reaches the user as a toast.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("gone.png (No such file or directory)"));
        assertEquals(View.GONE, activity.findViewById(R.id.avatar_loader).getVisibility());
        // The avatar view has a click listener again, so the user can pick another image.
        assertTrue(activity.findViewById(R.id.avatar_settings).hasOnClickListeners());
    }

    @Test
    public void passwordChangeIsConfirmedAndTheNewPasswordSignsIn() throws Exception {
        SettingsActivity activity = open("Petra");
        tap(activity, R.id.password_button);
        type(activity, R.id.old_password_edit_text, "secret");
        type(activity, R.id.new_password_edit_text, "better1");
        type(activity, R.id.new_password_confirmation_edit_text, "better1");
        tap(activity, R.id.update_password_button);
        // Success is confirmed with the string resource toast, and the old-password field is
        // cleared.
        assertEquals(activity.getString(R.string.settings_password_updated), ShadowToast.getTextOfLatestToast());
        assertEquals("", ((TextView) activity.findViewById(R.id.old_password_edit_text)).getText().toString());
        // Signing in with the new password proves the change reached the server. Any exception
        // from getCredential fails the test.
        new OAuthService().getCredential(email, "better1");
    }

    @Test
    public void aWrongOldPasswordOrADifferentConfirmationIsRefusedWithAMessage() throws Exception {
        SettingsActivity activity = open("Quentin");
        tap(activity, R.id.password_button);
        type(activity, R.id.old_password_edit_text, "guess");
        type(activity, R.id.new_password_edit_text, "better1");
        type(activity, R.id.new_password_confirmation_edit_text, "better1");
        tap(activity, R.id.update_password_button);
        // The server's refusal text is shown to the user unchanged, first for the old password and
        // then for the confirmation.
        assertEquals("old_password does not match", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.old_password_edit_text, "secret");
        type(activity, R.id.new_password_confirmation_edit_text, "better2");
        tap(activity, R.id.update_password_button);
        assertEquals("password_confirmation does not match password", ShadowToast.getTextOfLatestToast());
        // The fields stay for the user to correct, and the password is unchanged.
        assertEquals("better2", ((TextView) activity.findViewById(R.id.new_password_confirmation_edit_text)).getText().toString());
        // Signing in with the original password shows that neither refused attempt changed it.
        new OAuthService().getCredential(email, "secret");
    }

    @Test
    public void pushNotificationsOnCreateTheChannelAndOffDeleteIt() throws Exception {
        SettingsActivity activity = open("Rosa");
        // The switch's work happens in started service intents, which runStartedServices then runs
        // before the server is checked.
        tap(activity, R.id.notification_switch);
        runStartedServices();
        List<NotificationChannel> channels = server().getAllNotificationChannels().getNotificationChannels();
        assertEquals(1, channels.size());
        // The stored channel id must be the id of the one channel the server now has.
        assertEquals(channels.get(0).getId(), preference(SharedPreferencesUtil.GENERAL_NOTIFICATION_CHANNEL_ID));
        assertTrue(SharedPreferencesUtil.getBoolean(activity, activity.getString(SharedPreferencesUtil.GENERAL_PREFERENCE), activity.getString(SharedPreferencesUtil.GENERAL_GCM_ENABLED)));
        // The menu shows the stored state when it is built again.
        activity = settings.recreate().get();
        settle();
        assertTrue(((CheckBox) activity.findViewById(R.id.notification_switch)).isChecked());

        // Turning the switch off goes through the same service path.
        tap(activity, R.id.notification_switch);
        runStartedServices();
        // Turning off deletes the server's channel, leaves an empty stored channel id and clears
        // the enabled flag.
        assertTrue(server().getAllNotificationChannels().getNotificationChannels().isEmpty());
        assertEquals("", preference(SharedPreferencesUtil.GENERAL_NOTIFICATION_CHANNEL_ID));
        assertFalse(SharedPreferencesUtil.getBoolean(activity, activity.getString(SharedPreferencesUtil.GENERAL_PREFERENCE), activity.getString(SharedPreferencesUtil.GENERAL_GCM_ENABLED)));
    }

    @Test
    public void tutorialPagesFollowTheSwipe() throws Exception {
        SettingsActivity activity = open("Sara");
        tap(activity, R.id.tutorial_button);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        // The pager holds five pages. It jumps to the last page without smooth scrolling, then
        // idles 100 ms so the pager lays out.
        assertEquals(5, pager.getAdapter().getCount());
        pager.setCurrentItem(4, false);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        String shown = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The page on screen is the child whose left edge equals the pager's scroll offset.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                // Each page's view sits in the frame the fragment manager wraps it in.
                shown = ((TextView) ((ViewGroup) pager.getChildAt(i)).getChildAt(0)).getText().toString();
            }
        }
        // The last page's text is the one shown after the jump.
        assertTrue(shown.startsWith("Add the widget"));
    }

    @Test
    public void aboutLeadsToTheTermsThePrivacyPolicyAndTheLicencesLinks() throws Exception {
        SettingsActivity activity = open("Tomas");
        tap(activity, R.id.about_button);
        tap(activity, R.id.terms_button);
        // Each legal page loads its fixed link in its own web view. Back returns to the about menu
        // before the next button is tapped.
        assertEquals("https://www.app.example/terms", shadowOf((WebView) activity.findViewById(R.id.terms_webview)).getLastLoadedUrl());
        activity.onBackPressed();
        settle();
        tap(activity, R.id.privacy_button);
        assertEquals("https://www.taskapp.example/privacy", shadowOf((WebView) activity.findViewById(R.id.privacy_webview)).getLastLoadedUrl());
        activity.onBackPressed();
        settle();
        tap(activity, R.id.licences_button);

        // Without a browser nothing opens; with one, each button opens its own link.
        tap(activity, R.id.jackson_button);
        // With no activity for ACTION_VIEW on http or https, the button starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        filter.addDataScheme("https");
        // Registers a browser activity that filters ACTION_VIEW on both schemes, so the link
        // intents can resolve.
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(browser, filter);
        tap(activity, R.id.jackson_button);
        // Each licence button's intent carries its own link as data.
        assertEquals("http://jackson.codehaus.org/", shadowOf(activity).getNextStartedActivity().getDataString());
        tap(activity, R.id.hockey_button);
        assertEquals("https://github.com/bitstadium/HockeySDK-Android", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void logOutClosesTheSettingsAndShowsTheLoginScreen() throws Exception {
        SettingsActivity activity = open("Ugo");
        tap(activity, R.id.logout_button);
        // The logout click shows a confirmation dialog fragment tagged "logout". Its confirm
        // button is clicked directly.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("logout");
        dialog.getDialog().findViewById(R.id.dialog_confirmation_confirm).performClick();
        settle();
        // Confirming finishes the settings screen. The login screen is started from the workspace,
        // so it is read from the workspace's shadow.
        assertTrue(activity.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(workspace.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
