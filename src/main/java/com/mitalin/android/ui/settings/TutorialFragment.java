/*
 * Shows the tutorial as swipeable pages in a ViewPager backed by TutorialFragmentAdapter, with a
 * circle page indicator bound to the pager. All wiring happens in onActivityCreated, once the view
 * exists.
 */
package com.mitalin.android.ui.settings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mitalin.android.R;
import com.mitalin.android.ui.settings.adapter.TutorialFragmentAdapter;
import com.viewpagerindicator.CirclePageIndicator;

public class TutorialFragment extends Fragment {

    /**
     * Properties
     */
    private TutorialFragmentAdapter adapter;
    private ViewPager pager;
    private CirclePageIndicator indicator;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tutorial, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The child fragment manager makes the page fragments belong to this fragment, so they are
        // managed and removed together with it.
        adapter = new TutorialFragmentAdapter(getChildFragmentManager());

        pager = (ViewPager)getView().findViewById(R.id.pager);
        pager.setAdapter(adapter);

        indicator = (CirclePageIndicator)getView().findViewById(R.id.indicator);
        // The indicator has to be bound to the pager after the adapter is set, because it reads
        // the page count from the pager's adapter.
        indicator.setViewPager(pager);
        indicator.setCentered(true);
        indicator.setFillColor(getResources().getColor(R.color.font_dark_grey));
        indicator.setPageColor(getResources().getColor(R.color.font_grey));
        indicator.setStrokeColor(getResources().getColor(R.color.font_grey));
        // A stroke width of zero draws the circles without an outline. Snap makes the filled
        // circle jump to a page only once the swipe settles, instead of following the finger.
        indicator.setStrokeWidth(0);
        indicator.setSnap(true);
    }
}
