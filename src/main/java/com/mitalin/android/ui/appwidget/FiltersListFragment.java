/*
 * Builds the filter picker for the app widget: a swipeable pager with three list pages for users,
 * projects and labels. All three are scoped to the network in the current AppWidgetConfig filter.
 * Each page is preselected with the first id already stored in that filter for its category. Each
 * page gets an app-widget-specific callable that decides what selecting a row does. A circle
 * indicator under the pager shows which page is visible.
 */
package com.mitalin.android.ui.appwidget;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mitalin.android.R;
import com.mitalin.android.ui.appwidget.adapter.FilterFragmentAdapter;
import com.mitalin.android.ui.appwidget.callable.AppWidgetLabelsListCallable;
import com.mitalin.android.ui.appwidget.callable.AppWidgetProjectsListCallable;
import com.mitalin.android.ui.appwidget.callable.AppWidgetUsersListCallable;
import com.mitalin.android.ui.appwidget.singleton.AppWidgetConfig;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class FiltersListFragment extends Fragment {

    private ViewPager pager;
    private CirclePageIndicator indicator;
    private FilterFragmentAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_filters_list, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Only the first configured network is used. A missing filter, a null network list or an
        // empty one leaves this null, and the pages then receive a null network id.
        String selectedNetworkId = null;

        if (AppWidgetConfig.getInstance().getFilter()!=null &&
                AppWidgetConfig.getInstance().getFilter().getNetworks()!=null &&
                AppWidgetConfig.getInstance().getFilter().getNetworks().size()>0) {
            selectedNetworkId = AppWidgetConfig.getInstance().getFilter().getNetworks().get(0);
        }

        String selectedUserId = null;
        // Responsibles, projects and labels follow the same rule. The first entry becomes the
        // preselected id, and anything else leaves null, so nothing is preselected.
        if (AppWidgetConfig.getInstance().getFilter()!=null &&
                AppWidgetConfig.getInstance().getFilter().getResponsibles()!=null &&
                AppWidgetConfig.getInstance().getFilter().getResponsibles().size()>0 &&
                AppWidgetConfig.getInstance().getFilter().getResponsibles().get(0)!=null) {
            selectedUserId = AppWidgetConfig.getInstance().getFilter().getResponsibles().get(0);
        }

        String selectedProjectId = null;
        if (AppWidgetConfig.getInstance().getFilter()!=null &&
                AppWidgetConfig.getInstance().getFilter().getProjects()!=null &&
                AppWidgetConfig.getInstance().getFilter().getProjects().size()>0 &&
                AppWidgetConfig.getInstance().getFilter().getProjects().get(0)!=null) {
            selectedProjectId = AppWidgetConfig.getInstance().getFilter().getProjects().get(0);
        }

        String selectedLabelId = null;
        if (AppWidgetConfig.getInstance().getFilter()!=null &&
                AppWidgetConfig.getInstance().getFilter().getLabels()!=null &&
                AppWidgetConfig.getInstance().getFilter().getLabels().size()>0 &&
                AppWidgetConfig.getInstance().getFilter().getLabels().get(0)!=null) {
            selectedLabelId = AppWidgetConfig.getInstance().getFilter().getLabels().get(0);
        }

        // All three pages receive the same network id, so they list users, projects and labels
        // from one network. The callable set on each one is what handles a tap in that page.
        UsersListFragment usersListFragment = UsersListFragment.newInstance(selectedNetworkId, selectedUserId);
        usersListFragment.setCallable(new AppWidgetUsersListCallable());

        ProjectsListFragment projectsListFragment = ProjectsListFragment.newInstance(selectedNetworkId, selectedProjectId);
        projectsListFragment.setCallable(new AppWidgetProjectsListCallable());

        LabelsListFragment labelsListFragment = LabelsListFragment.newInstance(selectedNetworkId, selectedLabelId);
        labelsListFragment.setCallable(new AppWidgetLabelsListCallable());

        // The insertion order is the page order: page 0 is users, page 1 is projects, page 2 is
        // labels.
        List<Fragment> fList = new ArrayList<Fragment>();
        fList.add(usersListFragment);
        fList.add(projectsListFragment);
        fList.add(labelsListFragment);

        // The child fragment manager is used because the pages are nested inside this fragment
        // rather than owned by the activity.
        adapter = new FilterFragmentAdapter(getChildFragmentManager(), fList);

        pager = (ViewPager) getView().findViewById(R.id.filters_list_pager);
        pager.setAdapter(adapter);
        // With only three pages and a limit of 3, every page stays alive while swiping. None is
        // recreated, so none has to reload its list.
        pager.setOffscreenPageLimit(3);

        indicator = (CirclePageIndicator) getView().findViewById(R.id.filters_list_indicator);
        indicator.setViewPager(pager);
        indicator.setCentered(true);

        // The fill colour marks the current page's dot, and the page colour is used for the other
        // dots.
        indicator.setFillColor(getResources().getColor(R.color.font_dark_grey));
        indicator.setPageColor(getResources().getColor(R.color.font_grey));
        indicator.setStrokeColor(getResources().getColor(R.color.font_grey));
        indicator.setStrokeWidth(0.0f);

        // With snap on, the indicator moves only when a page settles rather than tracking the
        // finger mid-swipe.
        indicator.setSnap(true);
    }


}
