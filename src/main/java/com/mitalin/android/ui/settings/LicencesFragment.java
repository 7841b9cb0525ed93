/*
 * Lists the third-party libraries and opens each library's project page when its row is tapped.
 * onCreateView inflates the layout. onActivityCreated then finds each row by id and attaches a
 * listener. Each listener calls goToUrl with its own URL field, and goToUrl wraps that URL in an
 * ACTION_VIEW intent and passes it to ActivityUtil.startActivityIfAvailable. The listener fields
 * are initialised when the fragment is constructed, before onActivityCreated runs, so they already
 * exist when they are attached.
 */
package com.mitalin.android.ui.settings;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mitalin.android.R;
import com.mitalin.android.util.ActivityUtil;

public class LicencesFragment extends Fragment {

    /**
     * Each row is a LinearLayout used as a button. Its id must exist in fragment_licenses, or the
     * lookup returns null and setting the listener throws.
     */
    private LinearLayout jacksonButton;
    private LinearLayout springButton;
    private LinearLayout slidingMenuButton;
    private LinearLayout imageLoaderButton;
    private LinearLayout timesSquareButton;
    private LinearLayout pagerIndicatorButton;
    private LinearLayout facebookSDKButton;
    private LinearLayout bootstrapButton;
    private LinearLayout hockeyAppSDKButton;

    /**
     * Each URL belongs to exactly one listener below. Adding a library takes a row id in the
     * layout, a URL field, a listener and a wiring step in onActivityCreated.
     */
    private String jacksonUrl = "http://jackson.codehaus.org/";
    private String springUrl = "http://www.springsource.org/spring-android";
    private String slidingMenuUrl = "https://github.com/jfeinstein10/SlidingMenu";
    private String imageLoaderUrl = "https://github.com/nostra13/Android-Universal-Image-Loader";
    private String timesSquareUrl = "https://github.com/square/android-times-square";
    private String pagerIndicatorUrl = "https://github.com/JakeWharton/Android-ViewPagerIndicator";
    private String facebookSDKUrl = "https://github.com/facebook/facebook-android-sdk";
    private String bootstrapUrl = "https://github.com/Bearded-Hen/Android-Bootstrap";
    private String hockeyAppSDKUrl = "https://github.com/bitstadium/HockeySDK-Android";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent. Its rows are looked up later through getView(),
        // once the activity exists.
        return inflater.inflate(R.layout.fragment_licenses, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // getView() returns the view created in onCreateView, so these lookups depend on that
        // method having returned a view.
        jacksonButton = (LinearLayout) getView().findViewById(R.id.jackson_button);
        jacksonButton.setOnClickListener(openJackson);

        springButton = (LinearLayout) getView().findViewById(R.id.spring_button);
        springButton.setOnClickListener(openSpring);

        slidingMenuButton = (LinearLayout) getView().findViewById(R.id.sliding_menu_button);
        slidingMenuButton.setOnClickListener(openSlidingMenu);

        imageLoaderButton = (LinearLayout) getView().findViewById(R.id.image_loader_button);
        imageLoaderButton.setOnClickListener(openImageLoader);

        timesSquareButton = (LinearLayout) getView().findViewById(R.id.times_square_button);
        timesSquareButton.setOnClickListener(openTimesSquare);

        pagerIndicatorButton = (LinearLayout) getView().findViewById(R.id.pager_indicator_button);
        pagerIndicatorButton.setOnClickListener(openPagerIndicator);

        facebookSDKButton = (LinearLayout) getView().findViewById(R.id.facebook_sdk_button);
        facebookSDKButton.setOnClickListener(openFacebookSDK);

        bootstrapButton = (LinearLayout) getView().findViewById(R.id.bootstrap_button);
        bootstrapButton.setOnClickListener(openBootstrap);

        hockeyAppSDKButton = (LinearLayout) getView().findViewById(R.id.hockey_button);
        hockeyAppSDKButton.setOnClickListener(openHockey);
    }

    private void goToUrl(String url) {
        // Uri.parse does not validate the string, so even a malformed URL still produces an
        // intent.
        Intent i = new Intent(android.content.Intent.ACTION_VIEW,
                Uri.parse(url));
        // getActivity() is read at tap time, so the fragment must still be attached when a row is
        // clicked.
        ActivityUtil.startActivityIfAvailable(getActivity(), i);
    }

    /**
     * Each listener captures the fragment and reads its URL field at click time, not at
     * construction.
     */
    private View.OnClickListener openJackson = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            goToUrl(jacksonUrl);
        }
    };

    private View.OnClickListener openSpring = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            goToUrl(springUrl);
        }
    };

    private View.OnClickListener openSlidingMenu = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            goToUrl(slidingMenuUrl);
        }
    };

    private View.OnClickListener openImageLoader = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            goToUrl(imageLoaderUrl);
        }
    };

    private View.OnClickListener openTimesSquare = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            goToUrl(timesSquareUrl);
        }
    };

    private View.OnClickListener openPagerIndicator = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            goToUrl(pagerIndicatorUrl);
        }
    };

    private View.OnClickListener openFacebookSDK = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            goToUrl(facebookSDKUrl);
        }
    };

    private View.OnClickListener openBootstrap = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            goToUrl(bootstrapUrl);
        }
    };

    /**
     * Wired to the hockey_button row, which opens hockeyAppSDKUrl.
     */
    private View.OnClickListener openHockey = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            goToUrl(hockeyAppSDKUrl);
        }
    };
}
