package app.playing.callbacks;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import app.newgame.ClickDispatcher;

import ch.obtania.pegsol.android.PlayingActivity;
import ch.obtania.pegsol.android.R;

import compat.ToolbarNavigationState;

/**
 * Keeps the toolbar navigation icon and its accessibility text in step with the drawer's slide
 * state.
 */
public final class DrawerToggleListener implements W.c_2 {
    public final e.b_2 toggle;
    public final g.h_2 arrowDrawable;
    public final PlayingActivity activity;
    public boolean opened;
    public final int openedResId;
    public final int closedResId;
    public final W.g_2 drawerLayout;

    public DrawerToggleListener(PlayingActivity activity, Activity hostActivity, W.g_2 drawerLayout, Toolbar toolbar) {
        this.activity = activity;
        this.opened = false;
        // With a toolbar, its current icon and description are captured and its navigation clicks
        // are routed back here. Without one, the host's delegate is used when it has one.
        if (toolbar != null) {
            ToolbarNavigationState state = new ToolbarNavigationState();
            state.toolbar = toolbar;
            state.icon = toolbar.getNavigationIcon();
            state.contentDescription = toolbar.getNavigationContentDescription();
            this.toggle = state;
            toolbar.setNavigationOnClickListener(new ClickDispatcher(4, this));
        } else {
            this.toggle = hostActivity instanceof e.c_2 dr
                    ? dr.getDrawerToggleDelegate()
                    : new X0.j_2(13, hostActivity);
        }
        this.drawerLayout = drawerLayout;
        this.openedResId = R.string.nav_open;
        this.closedResId = R.string.nav_close;
        this.arrowDrawable = new g.h_2(toggle.n());
        this.toggle.q();
    }

    @Override
    public final void a(float slideOffset) {
        // Slide offset is clamped to 0..1 before use; for example, 1.3 becomes 1 and -0.2 becomes
        // 0.
        setArrowProgress(Math.min(1f, Math.max(0.0f, slideOffset)));
    }

    @Override
    public final void b(View drawerView) {
        // At progress 1 the description becomes nav_close. At progress 0 it becomes nav_open.
        this.setArrowProgress(1.0f);
        this.toggle.d(closedResId);
    }

    @Override
    public final void c(View drawerView) {
        this.setArrowProgress(0.0f);
        this.toggle.d(openedResId);
        PlayingActivity activity$ = activity;
        // Each time this runs, the status text is shown again from the view model's loading
        // status.
        activity$.showStatus((String) activity$.viewModel.loadingStatus.d());
    }

    /**
     * arrow.i is set true only at exactly 1 and false only at exactly 0; values in between leave
     * it as it is. Each field is written and invalidated only when its value changes.
     */
    public final void setArrowProgress(float arrowDrawableState) {
        g.h_2 arrow = this.arrowDrawable;
        if (arrowDrawableState == 1.0f) {
            if (!arrow.i) {
                arrow.i = true;
                arrow.invalidateSelf();
            }
        } else if (arrowDrawableState == 0.0f && arrow.i) {
            arrow.i = false;
            arrow.invalidateSelf();
        }
        if (arrow.j != arrowDrawableState) {
            arrow.j = arrowDrawableState;
            arrow.invalidateSelf();
        }
    }
}
