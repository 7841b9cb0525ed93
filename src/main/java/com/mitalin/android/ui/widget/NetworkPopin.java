/*
 * A list view that only tracks an open flag. toggle switches the view between VISIBLE and GONE,
 * and isOpen reports the flag.
 */
package com.mitalin.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class NetworkPopin extends ListView {
    private boolean open = false;

    public NetworkPopin(Context context) {
        super(context);
    }

    public NetworkPopin(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NetworkPopin(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The branch follows the flag, not getVisibility, so visibility set elsewhere leaves the flag
     * out of step with the screen.
     */
    public void toggle() {
        if (open) {
            setVisibility(GONE);
            open = false;
        } else if (!open) {
            setVisibility(VISIBLE);
            open = true;
        }
    }

    public boolean isOpen() {
        return open;
    }
}
