/*
 * Shows the privacy page in an embedded WebView. onCreateView inflates the layout, and once the
 * activity exists the WebView is found, JavaScript is turned on and the fixed URL is loaded.
 */
package com.mitalin.android.ui.settings;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.mitalin.android.R;

public class PrivacyFragment extends Fragment {

    private static final String urlPrivacy = "https://www.taskapp.example/privacy";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_privacy, null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        WebView privacyWebView = (WebView) getView().findViewById(R.id.privacy_webview);
        // Turning on JavaScript is why the SetJavaScriptEnabled lint warning is suppressed on this
        // method.
        privacyWebView.getSettings().setJavaScriptEnabled(true);
        privacyWebView.loadUrl(urlPrivacy);
    }
}
