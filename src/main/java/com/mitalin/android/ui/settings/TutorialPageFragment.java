/*
 * Inflates one tutorial page from a layout resource id given to newInstance. The id is stored in a
 * field rather than in the fragment arguments, so onSaveInstanceState writes it out and onCreate
 * reads it back when the fragment is recreated.
 */
package com.mitalin.android.ui.settings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class TutorialPageFragment extends Fragment {
    private static final String KEY_CONTENT = "TutorialPageFragment:Content";
    private int content;

    /**
     * Sets the field directly. A fragment rebuilt by the system through the no-argument
     * constructor gets its layout back only from the saved state.
     */
    public static TutorialPageFragment newInstance(int content) {
        TutorialPageFragment fragment = new TutorialPageFragment();
        fragment.content=content;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the layout id only if it was saved; otherwise the value set by newInstance is
        // kept.
        if ((savedInstanceState!=null) && savedInstanceState.containsKey(KEY_CONTENT)) {
            content=savedInstanceState.getInt(KEY_CONTENT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // content is used as a layout resource id, so each page is exactly the layout passed to
        // newInstance.
        return inflater.inflate(content, null);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_CONTENT, content);
    }
}
