/*
 * Inflates the about layout and, once the activity exists, finds three rows in it and gives each a
 * click listener that sets one settings toggle singleton to true. The fragment keeps no state
 * apart from the three row references, so any navigation these clicks cause is carried out by
 * whoever observes the toggles.
 */
package com.mitalin.android.ui.settings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mitalin.android.R;
import com.mitalin.android.ui.settings.toggle.ToggleLicences;
import com.mitalin.android.ui.settings.toggle.TogglePrivacy;
import com.mitalin.android.ui.settings.toggle.ToggleTerms;

/**
 * Fragment used to display the about page, which leads to the terms, the privacy policy and the
 * licences
 */
public class AboutFragment extends Fragment {

    /**
     * Properties
     */
    private LinearLayout    termsButton;
    /**
     * Like termsButton, this is set only in onActivityCreated and stays null until then.
     */
    private LinearLayout    privacyButton;
    private LinearLayout    licencesButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent; the fragment manager attaches the returned view
        // to the container.
        return inflater.inflate(R.layout.fragment_about, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The lookups are done here rather than in onCreateView because getView() only returns the
        // layout after onCreateView has returned. The layout must contain all three ids, or
        // findViewById gives null and the setOnClickListener call throws.
        termsButton     = (LinearLayout)getView().findViewById(R.id.terms_button);
        termsButton.setOnClickListener(openTerms);
        privacyButton   = (LinearLayout)getView().findViewById(R.id.privacy_button);
        privacyButton.setOnClickListener(openPrivacy);
        licencesButton  = (LinearLayout)getView().findViewById(R.id.licences_button);
        licencesButton.setOnClickListener(openLicences);
    }

    /**
     * As in the settings menu, a button only sets its toggle; SettingsActivity observes it and
     * swaps in the page.
     */
    private View.OnClickListener openTerms = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // setValue notifies observers even if the toggle is already true, so tapping twice
            // raises it twice.
            ToggleTerms.getInstance().setValue(true);
        }
    };

    private View.OnClickListener openPrivacy = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            TogglePrivacy.getInstance().setValue(true);
        }
    };

    private View.OnClickListener openLicences = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ToggleLicences.getInstance().setValue(true);
        }
    };
}
