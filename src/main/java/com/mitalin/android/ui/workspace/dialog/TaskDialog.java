/*
 * Builds a dialog that creates a task in a chosen project and network. Network and project lists
 * are loaded in the background, and the results come back through the receiver callbacks, which
 * rebuild the adapters in two popins. At most one popin is open at a time. Typing in the title
 * field waits 400 ms after the last change, then sends the token under the edit to a suggestion
 * request when it starts with one of the trigger characters. Results leave the dialog through
 * shared singletons, never through its own views.
 */
package com.mitalin.android.ui.workspace.dialog;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;

import com.beardedhen.androidbootstrap.FontAwesomeText;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.mitalin.android.R;
import com.mitalin.android.sdk.models.file.File;
import com.mitalin.android.sdk.models.file.FileWrapper;
import com.mitalin.android.sdk.models.network.Network;
import com.mitalin.android.sdk.models.network.NetworkListWrapper;
import com.mitalin.android.sdk.models.nlp.NLPSuggestionListWrapper;
import com.mitalin.android.sdk.models.project.Project;
import com.mitalin.android.sdk.models.project.ProjectListWrapper;
import com.mitalin.android.sdk.models.project.ProjectsListType;
import com.mitalin.android.sdk.models.task.TaskWrapper;
import com.mitalin.android.ui.general.singleton.CurrentFilter;
import com.mitalin.android.ui.general.singleton.CurrentNetwork;
import com.mitalin.android.ui.general.singleton.NewFileWrapper;
import com.mitalin.android.ui.general.singleton.NewTaskWrapper;
import com.mitalin.android.ui.widget.CustomSpaceTokenizer;
import com.mitalin.android.ui.widget.NetworkPopin;
import com.mitalin.android.ui.widget.ProjectPopin;
import com.mitalin.android.ui.workspace.adapter.NLPSuggestionsArrayAdapter;
import com.mitalin.android.ui.workspace.adapter.NetworksArrayAdapter;
import com.mitalin.android.ui.workspace.adapter.ProjectsArrayAdapter;
import com.mitalin.android.ui.workspace.async.CreateTask;
import com.mitalin.android.ui.workspace.async.GetNLPSuggestions;
import com.mitalin.android.ui.workspace.async.GetNetworkProjects;
import com.mitalin.android.ui.workspace.async.GetNetworks;
import com.mitalin.android.ui.workspace.async.SearchNetworkProjects;
import com.mitalin.android.ui.workspace.async.UploadFile;
import com.mitalin.android.ui.workspace.async.receiver.CreateTaskReceiver;
import com.mitalin.android.ui.workspace.async.receiver.GetNLPSuggestionsReceiver;
import com.mitalin.android.ui.workspace.async.receiver.GetNetworkProjectsReceiver;
import com.mitalin.android.ui.workspace.async.receiver.GetNetworksReceiver;
import com.mitalin.android.ui.workspace.async.receiver.SearchNetworkProjectsReceiver;
import com.mitalin.android.ui.workspace.async.receiver.UploadFileReceiver;
import com.mitalin.android.ui.workspace.toggle.ToggleCreateTask;
import com.mitalin.android.util.FileUtil;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Each receiver callback arrives from one of the request fields below. A later request of the same
 * kind cancels the earlier one, except for suggestion requests and task creation.
 */
public class TaskDialog extends DialogFragment implements GetNetworksReceiver, GetNetworkProjectsReceiver, SearchNetworkProjectsReceiver,
                                                              CreateTaskReceiver, GetNLPSuggestionsReceiver, UploadFileReceiver {

    /**
     * Trigger characters. A token whose first character is in this list starts a suggestion
     * request, and the same characters pick the row layout in onPostGetNLPSuggestions.
     */
    private static final String[] NLP_KEY = new String[]{
            "!", "*", "+", "@", "#"
    };

    private FontAwesomeText addTaskButton;
    private MultiAutoCompleteTextView addTaskInput;
    private LinearLayout fileCtnr;
    private EditText projectSearchInput;
    private FontAwesomeText projectSearchClean;
    private LinearLayout toggleNetworkButton;
    private TextView selectedNetworkTitle;
    private NetworkPopin networkPopin;
    private LinearLayout toggleProjectButton;
    private TextView selectedProjectTitle;
    private ProjectPopin projectPopin;

    private LinearLayout assignBtn;
    private LinearLayout labelBtn;
    private LinearLayout starBtn;
    private LinearLayout deadlineBtn;
    private LinearLayout followerBtn;

    /**
     * Two separate handlers, so that clearing the pending project search never drops a pending
     * autocompletion, and the reverse.
     */
    private Handler handlerSearch = new Handler();
    private Handler handlerAutoCompletion = new Handler();

    private NetworksArrayAdapter networksArrayAdapter;
    private ProjectsArrayAdapter projectsArrayAdapter;
    /**
     * Kept as a field because onPostGetNLPSuggestions only replaces it for a known keyword. Any
     * other keyword sets the previous adapter again.
     */
    private NLPSuggestionsArrayAdapter adapter;


    /**
     * addTask needs a selectedProject, and updateProjects and searchProjects need a
     * selectedNetwork. Neither is ever reset to null once set.
     */
    private Project selectedProject;
    private Network selectedNetwork;

    private CreateTask createTask;
    private GetNetworks getNetworks;
    private GetNetworkProjects getNetworkProjects;
    private SearchNetworkProjects searchNetworkProjects;
    private GetNLPSuggestions getNLPSuggestions;
    private UploadFile uploadFile;

    /**
     * Used both by the text field to split tokens and by autoCompletionRunnable to find the token
     * under the edit.
     */
    private CustomSpaceTokenizer tokenizer = new CustomSpaceTokenizer();
    /**
     * Last values passed to autoCompletionWatcher.onTextChanged. They are kept so that the delayed
     * runnable works on the latest edit only.
     */
    private CharSequence s;
    private int start;
    private int before;
    private int count;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The whole layout is built and wired on each view creation, so every listener and every
        // initial request starts from here.
        return updateDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Removes the title bar. It has to be requested before the dialog content is set, which is
        // why it happens here and not in onCreateView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    /**
     * Cancels every running request and pending search so no callback touches views after destroy.
     * createTask is left running on purpose of the flow in addTask, which dismisses the dialog
     * right after starting it.
     */
    @Override
    public void onDestroy() {
        if (getNetworks != null) {
            getNetworks.cancel(true);
        }
        if (getNetworkProjects != null) {
            getNetworkProjects.cancel(true);
        }
        if (searchNetworkProjects != null) {
            searchNetworkProjects.cancel(true);
        }
        if (getNLPSuggestions != null) {
            getNLPSuggestions.cancel(true);
        }
        if (uploadFile != null) {
            uploadFile.cancel(true);
        }
        handlerSearch.removeCallbacksAndMessages(null);
        handlerAutoCompletion.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onPostGetNetworks(boolean success, NetworkListWrapper networks) {
        // The network set from CurrentNetwork in updateDialog is passed in by id, so the adapter
        // can mark it in the list. A failed or empty result keeps whatever adapter the popin
        // already had.
        if (success && networks != null) {
            String idSelectedNetwork = null;
            if (selectedNetwork != null) {
                idSelectedNetwork = selectedNetwork.getId();
            }
            networksArrayAdapter = new NetworksArrayAdapter(getActivity(), R.layout.network_dialog_list, networks.getNetworks(), idSelectedNetwork);
            networkPopin.setAdapter(networksArrayAdapter);
            networkPopin.setOnItemClickListener(selectNetwork);
        }
    }

    @Override
    public void onPostGetNetworkProjects(boolean success, ProjectListWrapper projects) {
        if (success && projects != null) {
            // The adapter starts with no marked project. The mark is set below, once the project
            // to select has been chosen.
            projectsArrayAdapter = new ProjectsArrayAdapter(getActivity(), R.layout.project_dialog_list, projects.getProjects(), null);
            ListView projectList = (ListView) projectPopin.findViewById(R.id.popin_project_list);
            projectList.setAdapter(projectsArrayAdapter);
            projectList.setOnItemClickListener(selectProject);
            // If the list is empty, the earlier selectedProject and its title stay in place, even
            // though they may belong to another network.
            if (!projects.getProjects().isEmpty()) {
                Project project;
                // The project of the active filter wins only if it belongs to the selected
                // network. Otherwise the first project is used. selectedNetwork is non-null here
                // because updateProjects starts this request only when it is set.
                if (CurrentFilter.getInstance().isProject() && ((Project) CurrentFilter.getInstance().getValue()).getNetwork().getId().equals(selectedNetwork.getId())) {
                    project = (Project) CurrentFilter.getInstance().getValue();
                } else {
                    project = projects.getProjects().get(0);
                }
                selectProject(project);
                projectsArrayAdapter.notifyDataSetChanged(project.getId());
            }
        }
    }

    @Override
    public void onPostSearchNetworkProjects(boolean success, ProjectListWrapper projects) {
        // Search results only change what the list shows. The selected project is kept and marked
        // by id if it is among the results.
        if (success && projects != null) {
            String idSelectedProject = null;
            if (selectedProject != null) {
                idSelectedProject = selectedProject.getId();
            }
            projectsArrayAdapter = new ProjectsArrayAdapter(getActivity(), R.layout.project_dialog_list, projects.getProjects(), idSelectedProject);
            ListView projectList = (ListView) projectPopin.findViewById(R.id.popin_project_list);
            projectList.setAdapter(projectsArrayAdapter);
            projectList.setOnItemClickListener(selectProject);
        }
    }

    /**
     * The created task goes to the shared NewTaskWrapper for other screens to pick up. A failure
     * leaves that holder unchanged.
     */
    @Override
    public void onPostCreateTask(boolean success, TaskWrapper taskWrapper) {
        if (success && taskWrapper != null) {
            NewTaskWrapper.getInstance().setValue(taskWrapper);
        }
    }

    @Override
    public void onPostGetNLPSuggestions(boolean success, String keyword, NLPSuggestionListWrapper nlpSuggestions) {
        // The activity check stops an adapter from being built for a detached fragment, because
        // the callback can arrive after dismissal.
        if (success && nlpSuggestions != null && getActivity() != null) {
            // The trigger character picks the row layout. Both "+" and "@" use the user rows, so
            // assignees and followers get the same suggestion list.
            if (keyword.equals("+") || keyword.equals("@")) {
                adapter = new NLPSuggestionsArrayAdapter(getActivity(), R.layout.user_dialog_list, new ArrayList<>(nlpSuggestions.getNLPSuggestions()) , keyword);
            } else if (keyword.equals("#")) {
                adapter = new NLPSuggestionsArrayAdapter(getActivity(), R.layout.label_dialog_list, new ArrayList<>(nlpSuggestions.getNLPSuggestions()) , keyword);
            } else if (keyword.equals("!")) {
                adapter = new NLPSuggestionsArrayAdapter(getActivity(), R.layout.deadline, new ArrayList<>(nlpSuggestions.getNLPSuggestions()) , keyword);
            } else if (keyword.equals("*")) {
                adapter = new NLPSuggestionsArrayAdapter(getActivity(), R.layout.priority, new ArrayList<>(nlpSuggestions.getNLPSuggestions()) , keyword);
            }
            // Setting the adapter again and notifying it makes the dropdown show the new
            // suggestions.
            addTaskInput.setAdapter(adapter);
            adapter.notifyDataSetChanged();

        }
    }

    @Override
    public void onPostUploadFile(boolean success, FileWrapper fileWrapper) {
        // Each successful upload is published to NewFileWrapper and adds one title row to the file
        // container.
        if (success && fileWrapper != null && fileWrapper.getFile() != null) {
            NewFileWrapper.getInstance().setValue(fileWrapper);
            fileCtnr.addView(createFileView(fileWrapper.getFile()));
        }
    }

    /**
     * Views are looked up and listeners attached before selectNetwork and updateProjects run,
     * because those use selectedNetworkTitle and selectedNetwork.
     */
    private View updateDialog() {
        LinearLayout view = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.dialog_task, null);

        addTaskButton = (FontAwesomeText) view.findViewById(R.id.add_task_dialog_button);
        addTaskButton.setOnClickListener(addTask);
        addTaskInput = (MultiAutoCompleteTextView) view.findViewById(R.id.add_task_input);
        // A threshold of 1 lets a single trigger character such as "@" open the dropdown.
        addTaskInput.setThreshold(1);
        addTaskInput.setTokenizer(tokenizer);
        addTaskInput.addTextChangedListener(autoCompletionWatcher);
        fileCtnr = (LinearLayout) view.findViewById(R.id.add_task_file_ctnr);

        toggleNetworkButton = (LinearLayout) view.findViewById(R.id.toggle_network_button);
        toggleNetworkButton.setOnClickListener(toggleNetworkPopin);
        selectedNetworkTitle = (TextView) view.findViewById(R.id.selected_network_title);

        networkPopin = (NetworkPopin) view.findViewById(R.id.popin_network);

        toggleProjectButton = (LinearLayout) view.findViewById(R.id.toggle_project_button);
        toggleProjectButton.setOnClickListener(toggleProjectPopin);
        selectedProjectTitle = (TextView) view.findViewById(R.id.selected_project_title);

        projectPopin = (ProjectPopin) view.findViewById(R.id.popin_project);
        projectSearchInput = (EditText) view.findViewById(R.id.popin_project_search);
        projectSearchInput.addTextChangedListener(projectsTextWatcher);
        projectSearchClean = (FontAwesomeText) view.findViewById(R.id.popin_project_search_clean);
        projectSearchClean.setOnClickListener(cleanSearch);

        assignBtn = (LinearLayout) view.findViewById(R.id.add_task_assign_btn);
        assignBtn.setOnClickListener(addAssignNLP);
        labelBtn = (LinearLayout) view.findViewById(R.id.add_task_label_btn);
        labelBtn.setOnClickListener(addLabelNLP);
        starBtn = (LinearLayout) view.findViewById(R.id.add_task_star_btn);
        starBtn.setOnClickListener(addStarNLP);
        deadlineBtn = (LinearLayout) view.findViewById(R.id.add_task_deadline_btn);
        deadlineBtn.setOnClickListener(addDeadlineNLP);
        followerBtn = (LinearLayout) view.findViewById(R.id.add_task_follower_btn);
        followerBtn.setOnClickListener(addFollowerNLP);

        // The network comes from CurrentNetwork first, so updateNetworks can mark it and
        // updateProjects can load its projects. A null value leaves both without a network.
        selectNetwork(CurrentNetwork.getInstance().getValue());
        updateNetworks();
        updateProjects();

        addTaskInput.requestFocus();

        // Shows the keyboard with the focused title field. This is skipped when there is no dialog
        // window.
        if(getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }

        // The preset text is set after autoCompletionWatcher is attached, so a preset that
        // contains a trigger token also starts a suggestion request.
        checkPresetTitle();
        checkUploadFile();

        return view;
    }




    /**
     * An open popin's tab is shown with a white background. unselectTab restores the toolbar
     * drawable.
     */
    private void selectTab(LinearLayout v) {
        v.setBackgroundColor(getResources().getColor(R.color.main_white));
    }

    private void unselectTab(LinearLayout v) {
        v.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_tool_bar_item));
    }

    /**
     * Closes each open popin and resets its tab. Tab state and popin state must change together,
     * or the highlight goes out of step.
     */
    private void unselectTabs() {
        if (networkPopin.isOpen()) {
            unselectTab(toggleNetworkButton);
            networkPopin.toggle();
        }
        if (projectPopin.isOpen()) {
            unselectTab(toggleProjectButton);
            projectPopin.toggle();
        }
    }

    private View.OnClickListener cleanSearch = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clearing the text goes through projectsTextWatcher, so it also schedules a search
            // with an empty query.
            projectSearchInput.setText("");
        }
    };

    private View.OnClickListener addTask = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String title = addTaskInput.getText().toString();
            // Nothing happens without a selected project or with an empty title. When both are
            // present, the request is started before dismiss and keeps running after it.
            if (selectedProject != null && title.length() != 0) {
                createTask = new CreateTask(TaskDialog.this, title, selectedProject.getId());
                createTask.execute();
                // Flags through the ToggleCreateTask singleton that a creation is in progress. The
                // result itself arrives through onPostCreateTask.
                ToggleCreateTask.getInstance().setValue(true);
                dismiss();
                EasyTracker.getInstance(getActivity()).send(MapBuilder
                        .createEvent(getString(R.string.analytics_taskslist), getString(R.string.analytics_taskslist_create_task), null, null)
                        .build());
            }
        }
    };

    private View.OnClickListener toggleNetworkPopin = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tab highlight is flipped from the popin's state before the toggle, so it matches
            // the state after the toggle.
            if (networkPopin.isOpen()) {
                unselectTab(toggleNetworkButton);
            } else {
                selectTab(toggleNetworkButton);
            }
            networkPopin.toggle();
            // Opening or closing the network popin always closes the project popin, which keeps at
            // most one open.
            if (projectPopin.isOpen()) {
                unselectTab(toggleProjectButton);
                projectPopin.toggle();
            }
        }
    };

    private View.OnClickListener toggleProjectPopin = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The mirror of toggleNetworkPopin: the project popin is flipped and the network popin
            // is closed.
            if (projectPopin.isOpen()) {
                unselectTab(toggleProjectButton);
            } else {
                selectTab(toggleProjectButton);
            }
            projectPopin.toggle();
            if (networkPopin.isOpen()) {
                unselectTab(toggleNetworkButton);
                networkPopin.toggle();
            }
        }
    };

    private AdapterView.OnItemClickListener selectNetwork = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Network network = (Network) parent.getItemAtPosition(position);
            selectNetwork(network);
            // Marks the new network in the list, then reloads its projects. That reload selects a
            // project again in onPostGetNetworkProjects.
            networksArrayAdapter.notifyDataSetChanged(network.getId());
            updateProjects();
            unselectTabs();
        }
    };

    private AdapterView.OnItemClickListener selectProject = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Project project = (Project) parent.getItemAtPosition(position);
            selectProject(project);
            // Marks the picked project in the current list, which may be a search result, and
            // closes the popins.
            projectsArrayAdapter.notifyDataSetChanged(project.getId());
            unselectTabs();
        }
    };

   private View.OnClickListener addAssignNLP = new View.OnClickListener() {
       @Override
       public void onClick(View v) {
            // Each toolbar button adds its own trigger character through appendCharToInput, and
            // that change starts the normal debounced autocompletion.
            appendCharToInput("+");
       }
   };
   private View.OnClickListener addLabelNLP = new View.OnClickListener() {
       @Override
       public void onClick(View v) {
            appendCharToInput("#");
       }
   };
   private View.OnClickListener addStarNLP = new View.OnClickListener() {
       @Override
       public void onClick(View v) {
            appendCharToInput("*");
       }
   };
   private View.OnClickListener addDeadlineNLP = new View.OnClickListener() {
       @Override
       public void onClick(View v) {
            appendCharToInput("!");
       }
   };
    private View.OnClickListener addFollowerNLP = new View.OnClickListener() {
       @Override
       public void onClick(View v) {
            appendCharToInput("@");
       }
   };

    /**
     * The caret is moved to the end first, so that the token lookup in autoCompletionRunnable runs
     * at the inserted character. A space is added first unless the text is empty or already ends
     * in one: "Buy milk" becomes "Buy milk #", while "" and "Buy " become "#" and "Buy #".
     */
    private void appendCharToInput(String keyword) {
        String inputContent = addTaskInput.getText().toString();

        addTaskInput.setSelection(inputContent.length());

        if ((inputContent.length() == 0) || inputContent.substring(inputContent.length() - 1).equals(" ")) {
            addTaskInput.append(keyword);
        } else {
            addTaskInput.append(" " + keyword);
        }

    }

    /**
     * A null network is ignored, so the earlier selection and title stay.
     */
    private void selectNetwork(Network network) {
        if (network != null) {
            selectedNetwork = network;
            selectedNetworkTitle.setText(network.getTitle());
        }
    }

    /**
     * Any earlier network request is cancelled, so only the latest one reaches onPostGetNetworks.
     */
    private void updateNetworks() {
        if (getNetworks != null) {
            getNetworks.cancel(true);
        }
        getNetworks = new GetNetworks(this);
        getNetworks.execute();
    }

    /**
     * Inflates one row for the file container, showing only the file title.
     */
    private LinearLayout createFileView(File file) {
        LinearLayout fileEntry = (LinearLayout) ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.file_dialog, null);

        TextView fileTitle = (TextView) fileEntry.findViewById(R.id.file_title);
        fileTitle.setText(file.getTitle());

        return fileEntry;
    }

    /**
     * Fills the title field from the "content" argument when present. It does nothing when there
     * are no arguments or no such key.
     */
    private void checkPresetTitle() {
        String content = null;
        if (getArguments() != null && getArguments().getString("content") != null) {
            content = getArguments().getString("content");
        }
        if (content != null) {
            addTaskInput.setText(content);
        }
    }

    private void checkUploadFile() {
        if (getArguments() != null && getArguments().getString("uri") != null) {
            Uri fileUri = Uri.parse(getArguments().getString("uri"));
            String selectedFilePath = "file://" + FileUtil.getPath(fileUri, getActivity());
            if (uploadFile != null) {
                uploadFile.cancel(true);
            }
            uploadFile = new UploadFile(this, selectedFilePath);
            uploadFile.execute();
        }
    }

    /**
     * Like selectNetwork, a null project is ignored. The title view always shows the last non-null
     * selection.
     */
    private void selectProject(Project project) {
        if (project != null) {
            selectedProject = project;
            selectedProjectTitle.setText(project.getTitle());
        }
    }

    /**
     * Does nothing until a network is selected. Otherwise it replaces any running project load,
     * and the result then auto-selects a project.
     */
    private void updateProjects() {
        if (selectedNetwork != null) {
            if (getNetworkProjects != null) {
                getNetworkProjects.cancel(true);
            }
            getNetworkProjects = new GetNetworkProjects(this, selectedNetwork.getId(), ProjectsListType.ALL);
            getNetworkProjects.execute();
        }
    }

    private TextWatcher projectsTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Debounce: each keystroke removes the pending search and posts a new one. Typing
            // "abc" quickly therefore runs one search, 400 ms after "c".
            handlerSearch.removeCallbacks(searchProjects);
            handlerSearch.postDelayed(searchProjects, 400);

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private Runnable searchProjects = new Runnable() {
        @Override
        public void run() {
            // Removing itself covers a repost that was queued while this run was pending. The
            // query text is read when the run happens, not when the key was pressed.
            handlerSearch.removeCallbacks(searchProjects);
            if (selectedNetwork != null) {
                // The earlier search is cancelled so a slower, older response cannot overwrite
                // newer results.
                if (searchNetworkProjects != null) {
                    searchNetworkProjects.cancel(true);
                }
                searchNetworkProjects = new SearchNetworkProjects(TaskDialog.this, projectSearchInput.getText().toString(), selectedNetwork.getId());
                searchNetworkProjects.execute();
            }
        }
    };



    private TextWatcher autoCompletionWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Only the latest edit is kept. The runnable posted 400 ms later reads these fields,
            // not the values of the edit that first scheduled it.
            TaskDialog.this.s = s;
            TaskDialog.this.start = start;
            TaskDialog.this.before = before;
            TaskDialog.this.count = count;
            handlerAutoCompletion.removeCallbacks(autoCompletionRunnable);
            handlerAutoCompletion.postDelayed(autoCompletionRunnable, 400);

        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private Runnable autoCompletionRunnable= new Runnable() {
        @Override
        public void run() {
            handlerAutoCompletion.removeCallbacks(autoCompletionRunnable);

            // The selected project's id, if any, is passed along so suggestions can be limited to
            // that project. null is passed when none is chosen.
            String projectId = null;
            if (selectedProject != null) {
                projectId = selectedProject.getId();
            }

            // count above before means text was inserted. The token is then looked up at start +
            // 1, just past the first inserted character. Typing "o" at index 6 of "fix @j" gives
            // start 6 and position 7.
            if (count > before) {

                int tokenStart = tokenizer.findTokenStart(s,start + 1);
                int tokenEnd = tokenizer.findTokenEnd(s, start + 1);

                if (s.length() > 0) {

                    String keyword = s.subSequence(tokenStart, tokenEnd).toString();
                    checkNewAutocompleteInput(keyword,projectId);

                }

            } else if (s.toString().length() > 0 && count < before) {

                // On deletion the token is looked up at start, where the removed text began. A
                // replacement with an equal count and before, or a deletion that empties the
                // field, requests nothing.
                int tokenStart = tokenizer.findTokenStart(s,start);
                int tokenEnd = tokenizer.findTokenEnd(s, start);

                if (s.length() > 0) {

                    String keyword = s.subSequence(tokenStart, tokenEnd).toString();
                    checkNewAutocompleteInput(keyword,projectId);

                }

            }
        }
    };

    private void checkNewAutocompleteInput(String keyword, String projectId) {
        if (keyword.length() > 0) {
            if (Arrays.asList(NLP_KEY).contains(keyword.substring(0,1))) {
                getNLPSuggestions = new GetNLPSuggestions(this, keyword, keyword.substring(0,1), projectId);
                getNLPSuggestions.execute();
            }
        }
    }

}
