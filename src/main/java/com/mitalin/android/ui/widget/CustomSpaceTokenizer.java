package com.mitalin.android.ui.widget;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.MultiAutoCompleteTextView;

/**
 * Tokenizer of the task input: tokens are the words between spaces, so a token keeps the
 * character it starts with, e.g. "#work" in "Call Bob #work". A chosen suggestion replaces its
 * token and is followed by a space, ready for the next word.
 */
public class CustomSpaceTokenizer implements MultiAutoCompleteTextView.Tokenizer {

    /**
     * The start of the word the cursor is in or just after.
     */
    @Override
    public int findTokenStart(CharSequence text, int cursor) {
        int i = cursor;
        while (i > 0 && text.charAt(i - 1) != ' ') {
            i--;
        }
        return i;
    }

    /**
     * The end of the word that goes on from the cursor: the next space, or the end of the text.
     */
    @Override
    public int findTokenEnd(CharSequence text, int cursor) {
        int i = cursor;
        while (i < text.length() && text.charAt(i) != ' ') {
            i++;
        }
        return i;
    }

    /**
     * Adds the space after the token unless it ends with one; the spans of the text are kept.
     */
    @Override
    public CharSequence terminateToken(CharSequence text) {
        if (text.length() > 0 && text.charAt(text.length() - 1) == ' ') {
            return text;
        }
        if (text instanceof Spanned) {
            SpannableString terminated = new SpannableString(text + " ");
            TextUtils.copySpansFrom((Spanned) text, 0, text.length(), Object.class, terminated, 0);
            return terminated;
        }
        return text + " ";
    }
}
