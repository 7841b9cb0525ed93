/*
 * Supplies a view pager with tutorial pages, building each page fragment from one layout id in a
 * fixed list.
 */
package com.mitalin.android.ui.settings.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.mitalin.android.R;
import com.mitalin.android.ui.settings.TutorialPageFragment;

public class TutorialFragmentAdapter extends FragmentPagerAdapter {

    /**
     * List order is page order, so position 0 shows tutorial_page_3.
     */
    private static final int CONTENT[] = new int[] { R.layout.tutorial_page_3, R.layout.tutorial_page_4, R.layout.tutorial_page_5, R.layout.tutorial_page_6, R.layout.tutorial_page_7 };

    /**
     * Fixed at the list length of five, so the pager only asks for positions 0 to 4.
     */
    private int count = CONTENT.length;

    public TutorialFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // The modulo wraps any position past the list; position 6 would give 6 % 5 = 1,
        // tutorial_page_4.
        return TutorialPageFragment.newInstance(CONTENT[position % CONTENT.length]);
    }

    @Override
    public int getCount() {
        return count;
    }

}
