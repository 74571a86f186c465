package colors;

import android.graphics.Color;

/**
 * Mixes colours channel by channel.
 */
public final class ColorMixer {
    /**
     * Moves each channel of color toward the same channel of target by ratio: 0 keeps color, 1
     * gives target.
     */
    public static int blend(final int color, final float ratio, final int target) {
        return Color.argb(
                Math.round(Color.alpha(color) + (Color.alpha(target) - Color.alpha(color)) * ratio),
                Math.round(Color.red(color) + (Color.red(target) - Color.red(color)) * ratio),
                Math.round(Color.green(color) + (Color.green(target) - Color.green(color)) * ratio),
                Math.round(Color.blue(color) + (Color.blue(target) - Color.blue(color)) * ratio));
    }
}
