/*
 * A LinearLayout container that tracks an open flag, which toggle flips while setting GONE or
 * VISIBLE. isOpen returns the flag rather than the real visibility.
 */
package com.mitalin.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ProjectPopin extends LinearLayout {

    private boolean open = false;

    public ProjectPopin(Context context) {
        super(context);
    }

    public ProjectPopin(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The first call always shows the view, because open starts false.
     */
    public void toggle(){
        if(open){
            setVisibility(GONE);
            open = false;
        } else if(!open){
            setVisibility(VISIBLE);
            open = true;
        }
    }

    public boolean isOpen(){
        return open;
    }
}
