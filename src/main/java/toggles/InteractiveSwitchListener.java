package toggles;

import android.widget.CompoundButton;

import app.playing.callbacks.GameViewModel;

import ch.obtania.pegsol.android.PlayingActivity;

import androidx.preference.PreferenceManager;

/**
 * The drawer's interactive switch: stores "interactive" and hands it to the view model's
 * interactive flag, then loads or drops the winning moves of the position.
 */
public final class InteractiveSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final PlayingActivity activity;
    public final int kind;

    public InteractiveSwitchListener(PlayingActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        PreferenceManager.getDefaultSharedPreferences(activity)
                .edit().putBoolean("interactive", isChecked).apply();
        GameViewModel model = activity.viewModel;
        model.setInteractive(isChecked);
        model.refreshState(false);
    }
}
