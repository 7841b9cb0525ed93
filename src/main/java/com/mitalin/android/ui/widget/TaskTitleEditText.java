package com.mitalin.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Field of the task title in the task details. The title wraps over several lines but holds no
 * line break: the keyboard's action key is "Done" instead of a new line, and Done or the Enter
 * key ends the editing, closing the keyboard and leaving the field.
 */
public class TaskTitleEditText extends EditText {

    public TaskTitleEditText(Context context) {
        super(context);
    }

    public TaskTitleEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TaskTitleEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection connection = super.onCreateInputConnection(outAttrs);
        // A multi-line field asks for no action key; this one asks for Done.
        outAttrs.imeOptions &= ~(EditorInfo.IME_MASK_ACTION | EditorInfo.IME_FLAG_NO_ENTER_ACTION);
        outAttrs.imeOptions |= EditorInfo.IME_ACTION_DONE;
        return connection;
    }

    @Override
    public void onEditorAction(int actionCode) {
        if (actionCode == EditorInfo.IME_ACTION_DONE) {
            endEditing();
        } else {
            super.onEditorAction(actionCode);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            endEditing();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void endEditing() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindowToken(), 0);
        clearFocus();
    }
}
