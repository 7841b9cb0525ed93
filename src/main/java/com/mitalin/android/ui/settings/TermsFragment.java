/*
 * Shows the terms page by loading a fixed address into a WebView with JavaScript turned on. The
 * WebView exists only after the layout is inflated, so the loading is done in onActivityCreated.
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

/**
 * Fragment used to print the terms
 */
public class TermsFragment extends Fragment {

    private static final String urlTerms = "https://www.app.example/terms";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_terms, null);
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        WebView webView = (WebView)getView().findViewById(R.id.terms_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(urlTerms);
    }
}
