package com.beardedhen.androidbootstrap;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A plain stand-in for Android-Bootstrap's FontAwesomeText, which no Maven repository serves (the
 * served 2.3.x releases have no such class). It is a TextView; instead of drawing the icon glyph,
 * setIcon shows the icon's name without its "fa-" prefix, e.g. "check-circle-o" for
 * "fa-check-circle-o", so that icons such as done and not done read apart. A view declared in a
 * layout shows the text the layout gives it until setIcon is called.
 */
public class FontAwesomeText extends TextView {

    private static final String ICON_PREFIX = "fa-";

    public FontAwesomeText(Context context) {
        super(context);
    }

    public FontAwesomeText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FontAwesomeText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Shows the named icon, as its readable name.
     */
    public void setIcon(String faIcon) {
        if (faIcon.startsWith(ICON_PREFIX)) {
            setText(faIcon.substring(ICON_PREFIX.length()));
        } else {
            setText(faIcon);
        }
    }
}
