/*
 * Base class for a selectable list that is loaded asynchronously and can optionally be searched.
 * Subclasses fill the protected fields in onCreate, start their tasks in getItems and searchItems,
 * and call displayItems from the task callbacks once itemsArrayAdapter is set. Text typed into the
 * search box is debounced through a Handler before searchItems runs. A tapped row is passed,
 * together with networkId, to the callable supplied through setCallable. Pending tasks and the
 * pending search are cancelled in onDestroy.
 */
package com.mitalin.android.ui.appwidget;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.beardedhen.androidbootstrap.FontAwesomeText;
import com.mitalin.android.R;
import com.mitalin.android.sdk.models.MitalinBaseObject;
import com.mitalin.android.ui.appwidget.callable.ItemsListCallable;
import com.mitalin.android.ui.general.async.TokenAsyncTask;
import com.mitalin.android.ui.workspace.adapter.BaseObjectAdapter;

public abstract class ItemsListFragment extends Fragment {

    protected static final String ARG_NETWORK_ID = "networkId";
    protected static final String ARG_NO_ITEMS_TEXT_STRING_RES = "noItemsTextStringRes";
    protected static final String ARG_SELECTED_ITEM_ID = "selectedItemId";
    protected static final String ARG_LAYOUT_ID = "layoutId";
    /**
     * Delay in milliseconds between the last keystroke and the search.
     */
    private static final int TEXT_WATCHER_TIMEOUT = 400;
    /**
     * These are set by subclasses in onCreate from their arguments. layoutId in particular must be
     * set before onCreateView runs.
     */
    protected String networkId;
    protected int noItemsTextStringRes;
    protected int layoutId;
    protected String selectedItemId;

    protected ListView listView;
    protected LinearLayout noItems;
    protected TextView noItemsText;
    /**
     * Both task references are kept so a new request can cancel the previous one and onDestroy can
     * cancel whatever is still running.
     */
    protected TokenAsyncTask getItems;
    protected FontAwesomeText cancelSearchButton;
    protected EditText searchInput;
    protected TokenAsyncTask searchItems;
    protected BaseObjectAdapter<? extends MitalinBaseObject> itemsArrayAdapter;
    private Handler searchItemsHandler = new Handler();
    private ItemsListCallable selectItemCallable;

    private AdapterView.OnItemClickListener selectItem = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // The item is taken from the adapter by position. Its id is passed to the adapter's
            // notifyDataSetChanged overload before the callable runs.
            MitalinBaseObject item = (MitalinBaseObject) itemsArrayAdapter.getItem(position);
            String itemId = item.getId();
            itemsArrayAdapter.notifyDataSetChanged(itemId);
            // Exceptions are only printed, so a failing callable does not crash the tap. That
            // includes the NullPointerException raised when setCallable was never called.
            try {
                selectItemCallable.setItem(item);
                selectItemCallable.setNetworkId(networkId);
                selectItemCallable.call();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private View.OnClickListener cancelSearch = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clearing the text fires onTextChanged, so an empty-string search is scheduled like
            // any other edit.
            if (searchInput != null)
                searchInput.setText("");
        }
    };

    private TextWatcher itemsInputWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // debounce: search only once typing pauses
            searchItemsHandler.removeCallbacks(searchItemsRunnable);
            // Example: typing "abc" with 100 ms between keys cancels the first two posts.
            // searchItems("abc") then runs once, 400 ms after the last key.
            searchItemsHandler.postDelayed(searchItemsRunnable, TEXT_WATCHER_TIMEOUT);
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    private Runnable searchItemsRunnable = new Runnable() {
        @Override
        public void run() {
            searchItemsHandler.removeCallbacks(searchItemsRunnable);

            // The text is read when the delay ends, not when the key was pressed, so the search
            // always uses the box's latest content.
            String text = searchInput.getText().toString();

            searchItems(text);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // layoutId is read here, so a subclass must assign it in onCreate, which runs before
        // onCreateView.
        return inflater.inflate(layoutId, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        listView = (ListView) getView().findViewById(R.id.items_list);
        listView.setOnItemClickListener(selectItem);

        noItems = (LinearLayout) getView().findViewById(R.id.no_items);
        noItemsText = (TextView) getView().findViewById(R.id.no_items_text);

        searchInput = (EditText) getView().findViewById(R.id.search_input);
        // The search input and the cancel button are optional. A layout without them just gets a
        // plain list with no search.
        if (searchInput != null)
            searchInput.addTextChangedListener(itemsInputWatcher);

        cancelSearchButton = (FontAwesomeText) getView().findViewById(R.id.search_cancel);
        if (cancelSearchButton != null)
            cancelSearchButton.setOnClickListener(cancelSearch);

        // The first load starts only after every view is bound, because the result callbacks end
        // in displayItems, which uses listView and the empty-state views.
        getItems();

    }

    @Override
    public void onDestroy() {
        // Pending tasks and a pending debounced search are cancelled so they do not deliver
        // results to a destroyed fragment.
        searchItemsHandler.removeCallbacks(searchItemsRunnable);
        if (getItems != null)
            getItems.cancel(true);
        if (searchItems != null)
            searchItems.cancel(true);
        super.onDestroy();
    }

    protected abstract void getItems();

    protected abstract void searchItems(String text);

    /**
     * A null adapter means no successful result has arrived yet, so the empty state is shown. An
     * adapter from an earlier success stays on screen when a later load fails without replacing
     * it.
     */
    protected void displayItems() {
        if (itemsArrayAdapter != null) {
            listView.setAdapter(itemsArrayAdapter);
            listView.setVisibility(View.VISIBLE);
            noItems.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.GONE);
            noItems.setVisibility(View.VISIBLE);
            noItemsText.setText(getString(noItemsTextStringRes));
        }
    }

    /**
     * This must be set before the user taps a row, because selectItem reads it on each click.
     */
    public void setCallable(ItemsListCallable callable) {
        selectItemCallable = callable;
    }
}
