package com.mitalin.android.util;

import android.content.Intent;
import android.support.v4.app.Fragment;

/**
 * Helpers for starting activities from a fragment.
 */
public class FragmentUtil {

    private FragmentUtil() {

    }

    /**
     * Starts the intent for a result delivered to the fragment's onActivityResult, only when some
     * activity can handle it; otherwise nothing happens.
     */
    public static void startActivityForResultIfAvailable(Fragment fragment, Intent intent, int requestCode) {
        if (intent.resolveActivity(fragment.getActivity().getPackageManager()) != null) {
            fragment.startActivityForResult(intent, requestCode);
        }
    }
}
