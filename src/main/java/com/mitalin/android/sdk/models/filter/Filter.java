/*
 * Holds a filter's criteria as a Jackson-mapped model, with seven list criteria, a FilterDeadline
 * range and a Search object, each bound to a JSON key. The list getters never return null: each
 * creates and keeps an empty list on demand, which under MitalinModel's NON_EMPTY rule is left out
 * when written.
 */
package com.mitalin.android.sdk.models.filter;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.mitalin.android.sdk.models.MitalinModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Describes a Filter object
 */
public class Filter extends MitalinModel {

    /**
     * Each list field stays null until it is set or first read through its getter.
     */
    @JsonProperty("networks")
    private List<String> networks;

    @JsonProperty("projects")
    private List<String> projects;

    @JsonProperty("priorities")
    private List<Integer> priorities;

    @JsonProperty("statuses")
    private List<Integer> statuses;

    @JsonProperty("responsibles")
    private List<String> responsibles;

    @JsonProperty("creators")
    private List<String> creators;

    @JsonProperty("labels")
    private List<String> labels;

    /**
     * Deadline and search have no create-on-read step, so their getters return null until set.
     */
    @JsonProperty("deadline")
    private FilterDeadline deadline;

    @JsonProperty("search")
    private Search search;

    /**
     * {@see networks}
     */
    public void setNetworks(List<String> networks){
        // Stores the given list itself, not a copy; passing null makes the next get start a new
        // empty list.
        this.networks = networks;
    }
    /**
     * Creates and stores an empty list on first read when null, so a caller can add to the
     * returned list and the change stays in this Filter; for example, on a fresh Filter,
     * getNetworks().add("n1") leaves networks holding one entry.
     */
    public List<String> getNetworks(){
        if(this.networks == null){
            this.networks = new ArrayList<String>();
        }
        return this.networks;
    }

    /**
     * {@see projects}
     */
    public void setProjects(List<String> projects){
        this.projects = projects;
    }
    public List<String> getProjects(){
        if(this.projects == null){
            this.projects = new ArrayList<String>();
        }
        return this.projects;
    }

    /**
     * {@see priorities}
     */
    public void setPriorities(List<Integer> priorities){
        this.priorities = priorities;
    }
    /**
     * Priorities and statuses hold Integers, unlike the String lists, and follow the same
     * create-on-read rule.
     */
    public List<Integer> getPriorities(){
        if(this.priorities == null){
            this.priorities = new ArrayList<Integer>();
        }
        return this.priorities;
    }

    /**
     * {@see statuses}
     */
    public void setStatuses(List<Integer> statuses){
        this.statuses = statuses;
    }
    public List<Integer> getStatuses(){
        if(this.statuses == null){
            this.statuses = new ArrayList<Integer>();
        }
        return this.statuses;
    }

    /**
     * {@see responsibles}
     */
    public void setResponsibles(List<String> responsibles){
        this.responsibles = responsibles;
    }
    public List<String> getResponsibles(){
        if(this.responsibles == null){
            this.responsibles = new ArrayList<String>();
        }
        return this.responsibles;
    }

    /**
     * {@see creators}
     */
    public void setCreators(List<String> creators){
        this.creators = creators;
    }
    public List<String> getCreators(){
        if(this.creators == null){
            this.creators = new ArrayList<String>();
        }
        return this.creators;
    }

    /**
     * {@see labels}
     */
    public void setLabels(List<String> labels){
        this.labels = labels;
    }
    public List<String> getLabels(){
        if(this.labels == null){
            this.labels = new ArrayList<String>();
        }
        return this.labels;
    }

    /**
     * {@see deadline}
     */
    public void setDeadline(FilterDeadline deadline){
        this.deadline = deadline;
    }
    public FilterDeadline getDeadline(){
        return this.deadline;
    }

    /**
     * {@see search}
     */
    public void setSearch(Search search){
        this.search = search;
    }
    public Search getSearch(){
        return this.search;
    }
}
