/*
 * Hosts the settings screens in one of two layouts. One has a single frame, where the menu and
 * each page take turns; the other has a menu frame beside a content frame that starts on the
 * profile page. The menu fragment sets toggle singletons, and this activity observes eight of
 * them. In update it swaps in the page that matches the toggle that changed, or finishes itself on
 * logout. Observers are added in onCreate and removed in onDestroy, and analytics tracking is tied
 * to onStart and onStop.
 */
package com.mitalin.android.ui.settings;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.RelativeLayout;

import com.google.analytics.tracking.android.EasyTracker;
import com.mitalin.android.R;
import com.mitalin.android.ui.general.toggle.ToggleLogout;
import com.mitalin.android.ui.settings.toggle.ToggleAbout;
import com.mitalin.android.ui.settings.toggle.ToggleLicences;
import com.mitalin.android.ui.settings.toggle.TogglePassword;
import com.mitalin.android.ui.settings.toggle.TogglePrivacy;
import com.mitalin.android.ui.settings.toggle.ToggleProfile;
import com.mitalin.android.ui.settings.toggle.ToggleTerms;
import com.mitalin.android.ui.settings.toggle.ToggleTutorial;
import com.mitalin.android.util.ImageUtil;

import java.util.Observable;
import java.util.Observer;

/**
 * Activity that contains the settings
 */
public class SettingsActivity extends FragmentActivity implements Observer {

    /**
     * Properties
     */
    private RelativeLayout	relativeSettings;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The image loader is initialised before any fragment is added, because ProfileFragment
        // displays the avatar through ImageLoader.getInstance().
        ImageUtil.initImageLoader(this);
        setContentView(R.layout.activity_settings);

        // Whether this view exists in the inflated layout decides the arrangement: if present,
        // there is one frame; if absent, there are separate menu and content frames.
        relativeSettings	= (RelativeLayout)findViewById(R.id.relative_settings);

        // In the single-frame layout only the menu is shown at first. In the two-frame layout the
        // menu and the profile page are added in two separate transactions.
        if (relativeSettings != null)
            getSupportFragmentManager().beginTransaction().replace(R.id.frame_settings, new SettingsMenuFragment()).commit();
        else{
            getSupportFragmentManager().beginTransaction().replace(R.id.frame_menu_settings, new SettingsMenuFragment()).commit();
            getSupportFragmentManager().beginTransaction().replace(R.id.frame_content_settings, new ProfileFragment()).commit();
        }

        // Registers on all eight toggles that update checks. Each call has a matching
        // deleteObserver in onDestroy, because the singletons outlive the activity and would
        // otherwise keep it referenced.
        ToggleProfile.getInstance().addObserver(this);
        ToggleAbout.getInstance().addObserver(this);
        TogglePassword.getInstance().addObserver(this);
        ToggleTutorial.getInstance().addObserver(this);
        ToggleLicences.getInstance().addObserver(this);
        ToggleTerms.getInstance().addObserver(this);
        TogglePrivacy.getInstance().addObserver(this);
        ToggleLogout.getInstance().addObserver(this);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Passing zero for both animation resources turns off the window transition; this is done
        // in onPause as well.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Starts analytics tracking for this activity; the matching activityStop call is in
        // onStop.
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
        ToggleProfile.getInstance().deleteObserver(this);
        ToggleAbout.getInstance().deleteObserver(this);
        TogglePassword.getInstance().deleteObserver(this);
        ToggleTutorial.getInstance().deleteObserver(this);
        ToggleLicences.getInstance().deleteObserver(this);
        ToggleTerms.getInstance().deleteObserver(this);
        TogglePrivacy.getInstance().deleteObserver(this);
        ToggleLogout.getInstance().deleteObserver(this);

        super.onDestroy();
    }

    @Override
    public void update(Observable observable, Object o) {
        // getClass().equals matches only the exact toggle class, so a subclass of a toggle would
        // fall through every branch.
        if (observable.getClass().equals(ToggleProfile.class)){
            // In the single-frame layout, the page replaces the menu and is added to the back
            // stack, so Back returns to the menu. In the two-frame layout, the page replaces only
            // the content pane and is not added to the back stack.
            if (relativeSettings != null)
                getSupportFragmentManager().beginTransaction().replace(R.id.frame_settings, new ProfileFragment()).addToBackStack(null).commit();
            else
                getSupportFragmentManager().beginTransaction().replace(R.id.frame_content_settings, new ProfileFragment()).commit();
        }
        else if (observable.getClass().equals(ToggleAbout.class)){
            if (relativeSettings != null)
                getSupportFragmentManager().beginTransaction().replace(R.id.frame_settings, new AboutFragment()).addToBackStack(null).commit();
            else
                getSupportFragmentManager().beginTransaction().replace(R.id.frame_content_settings, new AboutFragment()).commit();
        }
        else if (observable.getClass().equals(TogglePassword.class)){
            if (relativeSettings != null)
                getSupportFragmentManager().beginTransaction().replace(R.id.frame_settings, new PasswordFragment()).addToBackStack(null).commit();
            else
                getSupportFragmentManager().beginTransaction().replace(R.id.frame_content_settings, new PasswordFragment()).commit();
        }
        else if (observable.getClass().equals(ToggleTutorial.class)){
            if (relativeSettings != null)
                getSupportFragmentManager().beginTransaction().replace(R.id.frame_settings, new TutorialFragment()).addToBackStack(null).commit();
            else
                getSupportFragmentManager().beginTransaction().replace(R.id.frame_content_settings, new TutorialFragment()).commit();
        }
        else if (observable.getClass().equals(ToggleTerms.class)){
            // Terms, privacy and licences are added to the back stack in both layouts. In the
            // two-frame layout, Back therefore returns to the previous content page before leaving
            // the activity.
            if (relativeSettings != null)
                getSupportFragmentManager().beginTransaction().replace(R.id.frame_settings, new TermsFragment()).addToBackStack(null).commit();
            else
                getSupportFragmentManager().beginTransaction().replace(R.id.frame_content_settings, new TermsFragment()).addToBackStack(null).commit();
        }
        else if (observable.getClass().equals(TogglePrivacy.class)){
            if (relativeSettings != null)
                getSupportFragmentManager().beginTransaction().replace(R.id.frame_settings, new PrivacyFragment()).addToBackStack(null).commit();
            else
                getSupportFragmentManager().beginTransaction().replace(R.id.frame_content_settings, new PrivacyFragment()).addToBackStack(null).commit();
        }
        else if (observable.getClass().equals(ToggleLicences.class)){
            if (relativeSettings != null)
                getSupportFragmentManager().beginTransaction().replace(R.id.frame_settings, new LicencesFragment()).addToBackStack(null).commit();
            else
                getSupportFragmentManager().beginTransaction().replace(R.id.frame_content_settings, new LicencesFragment()).addToBackStack(null).commit();
        }
        else if (observable.getClass().equals(ToggleLogout.class))
            finish();
    }
}
