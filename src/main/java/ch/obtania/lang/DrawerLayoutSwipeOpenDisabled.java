/*
 * A DrawerLayout that handles touches itself only while the start drawer is open. While it is
 * closed, intercept and touch handling both return false, so a swipe is never taken as a gesture
 * to open the drawer. While it is open, onTouchEvent returns true whatever the superclass returns.
 */
package ch.obtania.lang;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class DrawerLayoutSwipeOpenDisabled extends DrawerLayout {
    public DrawerLayoutSwipeOpenDisabled(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        if (isDrawerOpen(GravityCompat.START)) {
            return super.onInterceptTouchEvent(ev);
        }
        return false;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent ev) {
        if (isDrawerOpen(GravityCompat.START)) {
            super.onTouchEvent(ev);
            return true;
        }
        return false;
    }
}
