/*
 * Runs one-off work just before a frame is drawn; kind 0 shows the playing screen's spotlight, and
 * any other kind does nothing.
 */
package app.playing.callbacks;

import android.view.KeyEvent;
import android.view.ViewTreeObserver;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import ch.obtania.pegsol.android.PlayingActivity;

public final class PreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    public final KeyEvent.Callback target;
    public final int kind;

    public PreDrawListener(KeyEvent.Callback view, int kind) {
        this.target = view;
        this.kind = kind;
    }

    @Override
    public final boolean onPreDraw() {
        switch (kind) {
            case 0 -> {
                PlayingActivity activity = (PlayingActivity) target;
                // Removing itself first limits the spotlight to a single showing, which assumes it
                // was added to the drawer layout's observer. Returning true lets the frame draw.
                activity.drawerLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                activity.showSpotlight();
                return true;
            }
            default -> {
                // Library fragment: CoordinatorLayout's own pre-draw listener, which no job reaches.
                /*
                ((CoordinatorLayout) target).p(0);
                */
                return true;
            }
        }
    }
}
