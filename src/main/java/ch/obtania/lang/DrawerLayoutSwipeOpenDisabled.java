package ch.obtania.lang;

import drawer.DrawerViewGroup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A drawer layout in which a swipe cannot open the drawer; touches are handled only while it is
 * open.
 */
public class DrawerLayoutSwipeOpenDisabled extends DrawerViewGroup {
    public DrawerLayoutSwipeOpenDisabled(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        // While the drawer is closed, touches are never intercepted, so an edge swipe cannot pull
        // it open.
        View drawerView = findDrawer(8388611);
        if (drawerView != null && DrawerViewGroup.isDrawerOpen(drawerView)) {
            return super.onInterceptTouchEvent(ev);
        }
        return false;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent ev) {
        // While open, every event is consumed, whatever the superclass returns. While closed, none
        // are, so they reach the views below.
        View drawerView = findDrawer(8388611);
        if (drawerView != null && DrawerViewGroup.isDrawerOpen(drawerView)) {
            super.onTouchEvent(ev);
            return true;
        }
        return false;
    }
}
