/*
 * Keeps a DrawerArrowDrawable and the navigation button's description in step with a DrawerLayout.
 * The constructor decides where descriptions go: a ToolbarNavigationState wrapping the given
 * toolbar, or the host activity's own toggle delegate. Slide offsets move the arrow continuously,
 * while the opened and closed events pin it to its end states and switch the description to the
 * action now available. Closing the drawer also puts the view model's loading status back on
 * screen.
 */
package app.playing.callbacks;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import app.newgame.ClickDispatcher;

import ch.obtania.pegsol.android.PlayingActivity;
import ch.obtania.pegsol.android.R;

import compat.ToolbarNavigationState;

public final class DrawerToggleListener implements DrawerLayout.DrawerListener {
    public final ActionBarDrawerToggle.Delegate delegate;
    public final DrawerArrowDrawable arrowDrawable;
    public final PlayingActivity activity;
    public boolean warned;
    public final int openedResId;
    public final int closedResId;
    public final DrawerLayout drawerLayout;

    public DrawerToggleListener(PlayingActivity activity, Activity hostActivity, DrawerLayout drawerLayout, Toolbar toolbar) {
        this.activity = activity;
        this.warned = false;
        // With a toolbar, its current icon and description are captured and its navigation clicks
        // are routed back here. Without one, the host activity's own delegate is used.
        if (toolbar != null) {
            ToolbarNavigationState state = new ToolbarNavigationState();
            state.toolbar = toolbar;
            state.icon = toolbar.getNavigationIcon();
            state.contentDescription = toolbar.getNavigationContentDescription();
            this.delegate = state;
            toolbar.setNavigationOnClickListener(new ClickDispatcher(4, this));
        } else {
            // Without a toolbar the host activity must implement
            // ActionBarDrawerToggle.DelegateProvider, or this cast fails.
            this.delegate = ((ActionBarDrawerToggle.DelegateProvider) hostActivity).getDrawerToggleDelegate();
        }
        this.drawerLayout = drawerLayout;
        this.openedResId = R.string.nav_open;
        this.closedResId = R.string.nav_close;
        // The arrow takes the delegate's themed context, so the delegate has to be chosen before
        // this line.
        this.arrowDrawable = new DrawerArrowDrawable(delegate.getActionBarThemedContext());
        this.delegate.getThemeUpIndicator();
    }

    @Override
    public final void onDrawerSlide(View drawerView, float slideOffset) {
        // Offsets outside [0, 1] are clamped: 1.3 becomes 1 and flips the mirror, while 0.4 only
        // moves the progress.
        setArrowProgress(Math.min(1f, Math.max(0.0f, slideOffset)));
    }

    @Override
    public final void onDrawerOpened(View drawerView) {
        this.setArrowProgress(1.0f);
        // Once the drawer is open the button closes it, so it gets the nav_close description.
        this.delegate.setActionBarDescription(closedResId);
    }

    @Override
    public final void onDrawerClosed(View drawerView) {
        this.setArrowProgress(0.0f);
        this.delegate.setActionBarDescription(openedResId);
        PlayingActivity activity$ = activity;
        // The cast assumes the loading status holds a String; a null value is passed on to
        // showStatus.
        activity$.showStatus((String) activity$.viewModel.getLoadingStatus().getValue());
    }

    /**
     * The mirror is set true only at exactly 1 and false only at exactly 0; values in between leave
     * it as it is. The drawable redraws only when a value changes.
     */
    public final void setArrowProgress(float arrowDrawableState) {
        DrawerArrowDrawable arrow = this.arrowDrawable;
        if (arrowDrawableState == 1.0f) {
            arrow.setVerticalMirror(true);
        } else if (arrowDrawableState == 0.0f) {
            arrow.setVerticalMirror(false);
        }
        arrow.setProgress(arrowDrawableState);
    }

    @Override
    public final void onDrawerStateChanged(int newState) {
    }
}
