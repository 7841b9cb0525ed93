/*
 * Shows the current user's avatar, email, first name and last name, and saves edits while the user
 * types. Each name field has a TextWatcher that debounces keystrokes through a Handler. When
 * typing pauses, a Runnable writes the name into the CurrentUser value and starts an UpdateMe
 * task. Tapping the avatar opens an image picker, and its result starts an UploadMyAvatar task.
 * Both tasks report back through the two receiver callbacks, which store the returned user in
 * CurrentUser. The views are looked up in onActivityCreated, so the runnables and callbacks depend
 * on that step having already run.
 */
package com.mitalin.android.ui.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.mitalin.android.R;
import com.mitalin.android.sdk.models.user.UserWrapper;
import com.mitalin.android.ui.general.singleton.CurrentUser;
import com.mitalin.android.ui.settings.async.UpdateMe;
import com.mitalin.android.ui.settings.async.UploadMyAvatar;
import com.mitalin.android.ui.settings.async.receiver.UpdateMeReceiver;
import com.mitalin.android.ui.settings.async.receiver.UploadMyAvatarReceiver;
import com.mitalin.android.util.FileUtil;
import com.mitalin.android.util.FragmentUtil;

/**
 * Fragment used to display profile information
 */
public class ProfileFragment extends Fragment implements UpdateMeReceiver, UploadMyAvatarReceiver {

    /**
     * Constants
     */
    private static final int    TEXT_WATCHER_TIMEOUT = 400;
    /**
     * Request code for the image picker; onActivityResult acts only on results that carry this
     * code.
     */
    private static final int    ATTACH_AVATAR        = 1;

    /**
     * Properties
     */
    private Handler             updateFirstnameHandler;
    /**
     * Both handlers are created in the constructor, so they post to the looper of the thread that
     * builds the fragment. The runnables they run touch views, so that thread has to be the main
     * thread.
     */
    private Handler             updateLastnameHandler;
    private ImageView           avatarView;
    private ProgressBar         avatarLoader;
    private TextView            emailView;
    private EditText            firstnameView;
    private EditText            lastnameView;
    /**
     * Only one task of each kind is kept at a time. Starting a new one cancels the previous one,
     * and onDestroy cancels whatever is still held.
     */
    private UploadMyAvatar      uploadMyAvatar;
    private UpdateMe            updateMyFirstname;
    private UpdateMe            updateMyLastname;
    private TextWatcher         firstNameTextWatcher;
    private TextWatcher         lastnameTextWatcher;
    private Runnable            updateFirstnameRunnable;
    private Runnable            updateLastnameRunnable;

    /**
     * Builds the two debounce pairs in advance; nothing here touches a view, because the view
     * fields stay null until onActivityCreated.
     */
    public ProfileFragment(){
        updateFirstnameHandler  = new Handler();
        updateLastnameHandler   = new Handler();

        updateFirstnameRunnable = new Runnable() {
            @Override
            public void run() {
                // Reads the field when the runnable fires rather than using the text passed to
                // onTextChanged, so the value saved is whatever the field holds once typing stops.
                String newFirstname = firstnameView.getText().toString();
                // An empty first name is never sent, and nothing happens when there is no current
                // user. Clearing the field therefore leaves the stored name as it was.
                if (newFirstname.length()>0 && CurrentUser.getInstance().getValue()!=null) {
                    // The shared user object is changed in place before the request starts, so
                    // other readers of CurrentUser see the new name even if the update later
                    // fails.
                    CurrentUser.getInstance().getValue().setFirstName(newFirstname);
                    // Cancels an earlier first-name request that is still pending, so only the
                    // request for the latest edit is kept running.
                    if (updateMyFirstname != null)
                        updateMyFirstname.cancel(true);

                    // Sends the whole current user object, last name included, and hands over this
                    // fragment as the UpdateMeReceiver, so the outcome arrives in onPostUpdateMe.
                    updateMyFirstname = new UpdateMe(ProfileFragment.this, CurrentUser.getInstance().getValue());
                    updateMyFirstname.execute();
                }
            }
        };

        firstNameTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // This is the debounce: each keystroke drops the pending run and schedules a new
                // one 400 ms later. For example, three letters typed 100 ms apart post at 0, 100
                // and 200 ms. Only the last post survives, and it runs once at 600 ms.
                updateFirstnameHandler.removeCallbacks(updateFirstnameRunnable);
                updateFirstnameHandler.postDelayed(updateFirstnameRunnable, TEXT_WATCHER_TIMEOUT);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };

        updateLastnameRunnable = new Runnable() {
            @Override
            public void run() {
                // Follows the same rules as the first-name runnable. It skips empty text or a
                // missing user, updates the shared user in place, and replaces any earlier
                // last-name request.
                String newLastname = lastnameView.getText().toString();
                if (newLastname.length()>0 && CurrentUser.getInstance().getValue()!=null) {
                    CurrentUser.getInstance().getValue().setLastName(newLastname);
                    if (updateMyLastname != null)
                        updateMyLastname.cancel(true);

                    updateMyLastname = new UpdateMe(ProfileFragment.this, CurrentUser.getInstance().getValue());
                    updateMyLastname.execute();
                }
            }
        };

        lastnameTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // Uses the same 400 ms debounce as the first-name watcher, but with its own
                // handler and runnable.
                updateLastnameHandler.removeCallbacks(updateLastnameRunnable);
                updateLastnameHandler.postDelayed(updateLastnameRunnable, TEXT_WATCHER_TIMEOUT);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The view fields are assigned only here, once the view exists; setUserInfo then fills
        // them from CurrentUser.
        avatarView      = (ImageView)getView().findViewById(R.id.avatar_settings);
        avatarLoader    = (ProgressBar)getView().findViewById(R.id.avatar_loader);
        emailView       = (TextView)getView().findViewById(R.id.email_settings);
        firstnameView   = (EditText)getView().findViewById(R.id.firstname_settings);
        lastnameView    = (EditText)getView().findViewById(R.id.lastname_settings);
        setUserInfo();
    }

    /**
     * This method is called when the user selects a picture (for his avatar) after selecting a source
     * @param requestCode Code to verify whether this method was triggered by the app
     * @param resultCode Code given by the system if everything went fine
     * @param data Data returned by the system
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A cancelled or failed pick is ignored, and the avatar click listener stays in place.
        if(resultCode == Activity.RESULT_OK) {
            if (requestCode == ATTACH_AVATAR) {
                String avatarPath = "file://" + FileUtil.getPath(data == null ? null : data.getData(), getActivity());

                // While uploading, taps on the avatar are disabled and the spinner is shown.
                // onPostUploadMyAvatar restores both, whether the upload succeeds or fails.
                avatarView.setOnClickListener(null);
                avatarLoader.setVisibility(View.VISIBLE);

                if (uploadMyAvatar != null)
                    uploadMyAvatar.cancel(true);

                uploadMyAvatar = new UploadMyAvatar(this, avatarPath);
                uploadMyAvatar.execute();
                //Analytics
                EasyTracker.getInstance(getActivity()).send(MapBuilder.createEvent(getString(R.string.analytics_settings),
                        getString(R.string.analytics_settings_update_avatar), null, null).build());
            }
        }
    }

    /**
     * Pending tasks are cancelled so their callbacks don't reach a destroyed fragment, and
     * debounced runnables still queued on the handlers are removed.
     */
    @Override
    public void onDestroy() {
        updateFirstnameHandler.removeCallbacks(updateFirstnameRunnable);
        updateLastnameHandler.removeCallbacks(updateLastnameRunnable);
        if (uploadMyAvatar != null)
            uploadMyAvatar.cancel(true);
        if (updateMyFirstname != null)
            updateMyFirstname.cancel(true);
        if (updateMyLastname != null)
            updateMyLastname.cancel(true);

        super.onDestroy();
    }

    /**
     * Asks for any image through ACTION_GET_CONTENT, wrapped in a chooser. FragmentUtil starts it
     * with ATTACH_AVATAR so that the result comes back to onActivityResult.
     */
    private View.OnClickListener attachAvatarListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intentGallery = new Intent();
            intentGallery.setType("image/*");
            intentGallery.setAction(Intent.ACTION_GET_CONTENT);

            Intent intentChooser = Intent.createChooser(intentGallery, getString(R.string.common_action_select_source));
            FragmentUtil.startActivityForResultIfAvailable(ProfileFragment.this, intentChooser, ATTACH_AVATAR);
        }
    };

    @Override
    public void onPostUploadMyAvatar(boolean success, UserWrapper userWrapper) {
        // On success, the returned user replaces CurrentUser and setUserInfo redraws everything,
        // which reloads the avatar, re-enables taps and hides the spinner. On failure, only the
        // tap listener and the spinner are reset.
        if (success && userWrapper!=null){
            CurrentUser.getInstance().setValue(userWrapper.getUser());
            setUserInfo();
        } else {
            avatarView.setOnClickListener(attachAvatarListener);
            avatarLoader.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPostUpdateMe(boolean success, UserWrapper userWrapper) {
        // Unlike the avatar callback, this one does not redraw the fields, so it does not
        // overwrite text the user may still be typing. A failure is silently ignored.
        if (success && userWrapper!=null){
            CurrentUser.getInstance().setValue(userWrapper.getUser());
            //Analytics
            EasyTracker.getInstance(getActivity()).send(MapBuilder.createEvent(getString(R.string.analytics_settings),
                    getString(R.string.analytics_settings_update_profile), null, null).build());
        }
    }


    private void setUserInfo() {
        // Does nothing when there is no user or the fragment has no view, for example when an
        // upload finishes after the view was destroyed.
        if (CurrentUser.getInstance().getValue()!=null && getView()!=null) {
            getView().requestFocus();
            // The avatar URL is the user's avatar path with large.png appended directly, with no
            // separator added.
            ImageLoader.getInstance().displayImage(CurrentUser.getInstance().getValue().getAvatarPath()+"large.png", avatarView);
            avatarView.setOnClickListener(attachAvatarListener);
            avatarLoader.setVisibility(View.GONE);

            emailView.setText(CurrentUser.getInstance().getValue().getEmail());
            // Each watcher is removed around setText so that filling the field does not count as
            // typing. Without this, every redraw would schedule an UpdateMe request 400 ms later.
            firstnameView.removeTextChangedListener(firstNameTextWatcher);
            firstnameView.setText(CurrentUser.getInstance().getValue().getFirstName());
            firstnameView.addTextChangedListener(firstNameTextWatcher);
            lastnameView.removeTextChangedListener(lastnameTextWatcher);
            lastnameView.setText(CurrentUser.getInstance().getValue().getLastName());
            lastnameView.addTextChangedListener(lastnameTextWatcher);
        }
    }
}
