package compat;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;

/**
 * The drawer toggle's delegate for a toolbar: shows the toggle's icon and description as the
 * toolbar's navigation button, and gives back the icon and description the toolbar had.
 */
public final class ToolbarNavigationState implements ActionBarDrawerToggle.Delegate {
    public Toolbar toolbar;
    public Drawable icon;
    public CharSequence contentDescription;

    @Override
    public void setActionBarUpIndicator(Drawable upDrawable, int contentDescRes) {
        toolbar.setNavigationIcon(upDrawable);
        setActionBarDescription(contentDescRes);
    }

    @Override
    public void setActionBarDescription(int contentDescRes) {
        if (contentDescRes == 0) {
            toolbar.setNavigationContentDescription(contentDescription);
        } else {
            toolbar.setNavigationContentDescription(contentDescRes);
        }
    }

    @Override
    public Drawable getThemeUpIndicator() {
        return icon;
    }

    @Override
    public Context getActionBarThemedContext() {
        return toolbar.getContext();
    }

    @Override
    public boolean isNavigationVisible() {
        return true;
    }
}
