package options;

import androidx.preference.Preference;

import ch.obtania.pegsol.android.options.OptionsActivity.OptionsFragment;

/**
 * Listens to the interactive switch: the switches that only apply to the interactive mode are
 * shown while it is on.
 */
public final class InteractiveChangeListener implements Preference.OnPreferenceChangeListener {
    public final int mode;
    public final OptionsFragment fragment;

    public InteractiveChangeListener(int mode, OptionsFragment fragment) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // The listener runs before the switch stores the new value, so the value is taken from
        // the argument rather than from the switch.
        final boolean interactive = (Boolean) newValue;
        fragment.noDefeatPref.setVisible(interactive);
        fragment.inconspicuousPref.setVisible(interactive);
        return true;
    }
}
