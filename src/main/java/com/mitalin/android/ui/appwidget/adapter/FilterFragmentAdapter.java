package com.mitalin.android.ui.appwidget.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pager adapter over fragments made beforehand: the pages are the given fragments, in the order
 * of the list.
 */
public class FilterFragmentAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    public FilterFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        // The list is stored, not copied. Changing it later changes the pages, and the pager needs
        // notifyDataSetChanged to see the change.
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // position must be within 0 to size-1, or List.get throws IndexOutOfBoundsException.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
