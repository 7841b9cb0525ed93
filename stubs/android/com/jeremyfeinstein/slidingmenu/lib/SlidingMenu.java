package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A plain stand-in for the SlidingMenu library (jfeinstein10), which no Maven repository serves.
 * It holds two children, declared in the layout: the first is the menu, the second the content.
 * Only one of them shows at a time; the content shows first, as when the menu is closed. There is
 * no sliding: toggle() swaps the two at once and tells the open or close listener. With the touch
 * mode TOUCHMODE_FULLSCREEN a horizontal fling on the content opens the menu, and one on the menu
 * closes it; TOUCHMODE_NONE ignores flings.
 */
public class SlidingMenu extends FrameLayout {

    public static final int TOUCHMODE_FULLSCREEN = 1;
    /**
     * The real library also has TOUCHMODE_MARGIN (0), which this stub lacks. Here any value other
     * than TOUCHMODE_NONE acts as full screen.
     */
    public static final int TOUCHMODE_NONE = 2;

    /**
     * Called when the menu is shown.
     */
    public interface OnOpenListener {
        void onOpen();
    }

    /**
     * Called when the menu is hidden and the content shown again.
     */
    public interface OnCloseListener {
        void onClose();
    }

    private boolean menuShowing = false;
    private int touchModeAbove = TOUCHMODE_FULLSCREEN;
    private OnOpenListener onOpenListener;
    private OnCloseListener onCloseListener;
    private GestureDetector gestureDetector;

    public SlidingMenu(Context context) {
        super(context);
        init(context);
    }

    public SlidingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SlidingMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Only a mostly horizontal fling counts: rightwards opens the menu, leftwards
                // closes it.
                if (touchModeAbove == TOUCHMODE_NONE || Math.abs(velocityX) <= Math.abs(velocityY)) {
                    return false;
                }
                if (velocityX > 0 && !menuShowing || velocityX < 0 && menuShowing) {
                    toggle();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Each child added, from the layout or in code, gets the visibility of its place.
     */
    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        showChildren();
    }

    /**
     * Shows the menu when the content shows, and the content when the menu shows.
     */
    public void toggle() {
        menuShowing = !menuShowing;
        showChildren();
        if (menuShowing && onOpenListener != null) {
            onOpenListener.onOpen();
        } else if (!menuShowing && onCloseListener != null) {
            onCloseListener.onClose();
        }
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    public void setOnOpenListener(OnOpenListener listener) {
        onOpenListener = listener;
    }

    public void setOnCloseListener(OnCloseListener listener) {
        onCloseListener = listener;
    }

    /**
     * TOUCHMODE_FULLSCREEN lets a fling open and close the menu; TOUCHMODE_NONE turns that off.
     */
    public void setTouchModeAbove(int touchMode) {
        touchModeAbove = touchMode;
    }

    /**
     * The fling is watched without taking the events, so the children still get their taps and
     * scrolls; once a fling has toggled the menu, the rest of the gesture is kept from them.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    private void showChildren() {
        View menu = getChildAt(0);
        View content = getChildAt(1);
        if (menu != null) {
            menu.setVisibility(menuShowing || content == null ? VISIBLE : GONE);
        }
        if (content != null) {
            content.setVisibility(menuShowing ? GONE : VISIBLE);
        }
    }
}
