/*
 * Builds and narrows task Filter objects. copy makes a new Filter from another filter's fields,
 * and each setter replaces one criterion with a single id.
 */
package com.mitalin.android.util;

import com.mitalin.android.sdk.models.filter.Filter;

import java.util.ArrayList;
import java.util.List;

public class FilterUtil {

    private FilterUtil() {

    }

    /**
     * A null source gives an empty Filter rather than null. Field values are handed over as the
     * getters return them, and no new lists are built here.
     */
    public static Filter copy(Filter filter) {
        Filter filterCopy = new Filter();
        if (filter != null) {
            filterCopy.setCreators(filter.getCreators());
            filterCopy.setDeadline(filter.getDeadline());
            filterCopy.setLabels(filter.getLabels());
            filterCopy.setSearch(filter.getSearch());
            filterCopy.setNetworks(filter.getNetworks());
            filterCopy.setPriorities(filter.getPriorities());
            filterCopy.setProjects(filter.getProjects());
            filterCopy.setResponsibles(filter.getResponsibles());
            filterCopy.setStatuses(filter.getStatuses());
        }
        return filterCopy;
    }

    /**
     * Replaces the network criterion with a one-element list and leaves the other criteria as they
     * are. A null id is added as it is.
     */
    public static void setNetworkFilter(Filter filter, String networkId) {
        if (filter != null) {
            List<String> networks = new ArrayList<String>();
            networks.add(networkId);
            filter.setNetworks(networks);
        }
    }

    /**
     * Responsible, project and label criteria exclude each other. Setting a responsible clears the
     * project and label lists to null, so any project or label chosen earlier is dropped.
     */
    public static void setResponsibleFilter(Filter filter, String responsibleId) {
        if (filter != null) {
            List<String> responsibles = new ArrayList<String>();
            responsibles.add(responsibleId);
            filter.setResponsibles(responsibles);
            filter.setLabels(null);
            filter.setProjects(null);
        }
    }

    /**
     * The same exclusive rule applies: the project becomes the only id, and the responsible and
     * label lists are cleared.
     */
    public static void setProjectFilter(Filter filter, String projectId) {
        if (filter != null) {
            List<String> projects = new ArrayList<String>();
            projects.add(projectId);
            filter.setProjects(projects);
            filter.setResponsibles(null);
            filter.setLabels(null);
        }
    }

    /**
     * The label becomes the only criterion of the three, and the responsible and project lists are
     * cleared.
     */
    public static void setLabelFilter(Filter filter, String labelId) {
        if (filter != null) {
            List<String> labels = new ArrayList<String>();
            labels.add(labelId);
            filter.setLabels(labels);
            filter.setResponsibles(null);
            filter.setProjects(null);
        }
    }
}
