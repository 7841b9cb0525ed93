/*
 * Base dialog for choosing a set of items, with a search box, a result list and a horizontal strip
 * of chosen items. Subclasses supply loading, searching, item views and saving through the four
 * abstract methods, and call displayList to show results and addOldItems to seed the items already
 * assigned. Ids live in two lists: oldItemsIds is the starting set and selectedItemsIds the
 * current one. Each selected id has a view in the strip. Typing is debounced before searchItems
 * runs, and saving sends the difference between the two lists to updateItems.
 */
package com.mitalin.android.ui.workspace.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.beardedhen.androidbootstrap.FontAwesomeText;
import com.mitalin.android.R;
import com.mitalin.android.sdk.models.MitalinBaseObject;
import com.mitalin.android.ui.general.async.TokenAsyncTask;
import com.mitalin.android.ui.workspace.adapter.BaseObjectAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemsDialog extends DialogFragment {

    /**
     * Milliseconds of typing pause before a search runs.
     */
    private static final int TEXT_WATCHER_TIMEOUT = 400;

    /**
     * Ids seeded by addOldItems; the save listener diffs selectedItemsIds against this list.
     */
    private List<String> oldItemsIds;
    private List<String> selectedItemsIds;

    private TextView titleView;
    private FontAwesomeText saveButton;
    private HorizontalScrollView scrollView;
    private LinearLayout selectedItemsCtnr;
    private EditText itemsInput;
    private ListView itemsListView;

    private BaseObjectAdapter<? extends MitalinBaseObject> itemsArrayAdapter;

    private Handler searchItemsHandler;

    /**
     * Running requests are kept so they can be cancelled. onDestroy cancels only getItems and
     * searchItems, so an update started by save is not cancelled when the dialog closes.
     */
    protected TokenAsyncTask getItems;
    protected TokenAsyncTask updateItems;
    protected TokenAsyncTask searchItems;

    /**
     * Handler() binds to the looper of the constructing thread, normally the main thread, and the
     * debounced search then runs there.
     */
    public ItemsDialog() {

        oldItemsIds = new ArrayList<String>();
        selectedItemsIds = new ArrayList<String>();
        searchItemsHandler = new Handler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return updateDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onDestroy() {
        if (getItems != null) {
            getItems.cancel(true);
        }
        if (searchItems != null) {
            searchItems.cancel(true);
        }
        // Drops a pending debounced search so it cannot call searchItems after the dialog is
        // destroyed.
        searchItemsHandler.removeCallbacksAndMessages(null);

        super.onDestroy();
    }

    /**
     * Ids that are not selected are ignored, so removing the same id twice is harmless.
     */
    protected void removeItem(String itemId) {
        if (selectedItemsIds.contains(itemId)) {
            removeFromSelectedList(itemId);
            removeFromItemsCtnr(itemId);
        }
    }

    private void removeFromSelectedList(String itemId) {
        selectedItemsIds.remove(itemId);
    }

    private void removeFromItemsCtnr(String itemId) {
        // Finds the strip view by its tag, so getItemView must tag each view with the item id.
        View v = selectedItemsCtnr.findViewWithTag(itemId);
        selectedItemsCtnr.removeView(v);
    }

    /**
     * Replaces the list content. The click listener reads itemsArrayAdapter, so positions always
     * index into the latest results.
     */
    protected void displayList(BaseObjectAdapter<? extends MitalinBaseObject> arrayAdapter) {
        itemsArrayAdapter = arrayAdapter;
        itemsListView.setAdapter(itemsArrayAdapter);
        itemsListView.setOnItemClickListener(selectItem);
    }

    private void addItem(MitalinBaseObject item) {
        // Duplicates are skipped, so picking an item already chosen changes nothing, not even the
        // search text.
        if (!selectedItemsIds.contains(item.getId())) {
            addInSelectedList(item);
            addInItemsCtnr(item);

            // Clearing the query also fires the text watcher, which schedules a new search for the
            // empty text. Clearing only when there is text avoids a needless search.
            if (itemsInput.getText().toString().length() != 0) {
                itemsInput.setText("");
            }

            // Delayed so the new view is laid out before scrolling, which leaves the newest item
            // visible at the right end.
            scrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(View.FOCUS_RIGHT);
                }
            }, 100L);
        }
    }

    private void addInSelectedList(MitalinBaseObject item) {
        selectedItemsIds.add(item.getId());
    }

    private void addInItemsCtnr(MitalinBaseObject item) {
        View v = getItemView(item);
        selectedItemsCtnr.addView(v);
    }

    private LinearLayout updateDialog() {
        LinearLayout view = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.dialog_items, null);

        // Needs a "title" argument. If no arguments were set before the dialog is shown,
        // getArguments() returns null and this line throws.
        String title = getArguments().getString("title");
        titleView = (TextView) view.findViewById(R.id.dialog_title);
        titleView.setText(title);

        saveButton = (FontAwesomeText) view.findViewById(R.id.save_items_button);
        saveButton.setOnClickListener(saveItems);

        scrollView = (HorizontalScrollView) view.findViewById(R.id.dialog_items_scroll);
        selectedItemsCtnr = (LinearLayout) view.findViewById(R.id.dialog_selected_items);

        itemsInput = (EditText) view.findViewById(R.id.dialog_items_input);
        itemsInput.addTextChangedListener(itemsInputWatcher);
        itemsInput.setOnKeyListener(keyListener);

        itemsListView = (ListView) view.findViewById(R.id.dialog_items_list);

        itemsInput.requestFocus();
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }

        return view;
    }

    /**
     * Each object counts as both old and selected, and a null list adds nothing. For example,
     * followers A and B give oldItemsIds [A, B] and two views in the strip.
     */
    protected void addOldItems(List<? extends MitalinBaseObject> mitalinBaseObjects) {
        if (mitalinBaseObjects != null) {
            for (MitalinBaseObject item : mitalinBaseObjects) {
                oldItemsIds.add(item.getId());
                addItem(item);
            }
        }
    }

    protected abstract void getItems();

    protected abstract void updateItems(List<String> itemIdsToRemove, List<String> itemIdsToAdd);

    protected abstract void searchItems(String text);

    /**
     * The returned view must carry the item id as its tag, because removeFromItemsCtnr looks views
     * up by that tag.
     */
    protected abstract View getItemView(MitalinBaseObject item);


    /**
     * Listeners
     */


    private AdapterView.OnItemClickListener selectItem = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

            // The position indexes the adapter last passed to displayList.
            MitalinBaseObject item = (MitalinBaseObject) itemsArrayAdapter.getItem(position);
            addItem(item);
        }
    };

    private View.OnClickListener saveItems = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // Example: with old [A, B] and selected [B, C], removedIds is old minus selected, [A],
            // and addedIds is selected minus old, [C]. With no change both lists are empty, and
            // updateItems is still called.
            List<String> removedIds = new ArrayList<String>(oldItemsIds);
            removedIds.removeAll(selectedItemsIds);

            List<String> addedIds = new ArrayList<String>(selectedItemsIds);
            addedIds.removeAll(oldItemsIds);

            updateItems(removedIds, addedIds);

            ItemsDialog.this.dismiss();
        }
    };

    private TextWatcher itemsInputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            // Each keystroke restarts the 400 ms timer, so typing "abc" quickly runs one search,
            // for "abc", 400 ms after the last key.
            searchItemsHandler.removeCallbacks(searchItemsRunnable);
            searchItemsHandler.postDelayed(searchItemsRunnable, TEXT_WATCHER_TIMEOUT);
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    private Runnable searchItemsRunnable = new Runnable() {
        @Override
        public void run() {

            // Removes any queued repeat of this runnable before the current text is read.
            searchItemsHandler.removeCallbacks(searchItemsRunnable);

            String searchQuery = itemsInput.getText().toString();
            searchItems(searchQuery);
        }
    };

    private View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {

            int length = ((EditText) view).getText().toString().length();
            // Backspace on an empty input removes the last chosen item. Only the key-down event
            // counts, so one press removes one item.
            if (keyCode == KeyEvent.KEYCODE_DEL && keyEvent.getAction() == KeyEvent.ACTION_DOWN && length == 0) {
                if (!selectedItemsIds.isEmpty()) {
                    removeItem(selectedItemsIds.get(selectedItemsIds.size() - 1));
                }
            }

            // Returning false leaves the key to the EditText, so normal deletion still works while
            // there is text.
            return false;
        }
    };

}
