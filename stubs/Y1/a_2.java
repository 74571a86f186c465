// Stand-in for the Spotlight library's (com.takusemba.spotlight, not served) Spotlight.Builder:
// targets, fade duration, interpolator, background colour and the container to cover.
package Y1;

import android.animation.TimeInterpolator;
import android.app.Activity;
import android.view.ViewGroup;

public final class a_2 {
    public final Activity activity;
    public k_2[] a;
    public long b = 1000L;
    public TimeInterpolator c;
    /** Default background: translucent black. */
    public int d = 0xCC000000;
    public ViewGroup e;

    public a_2(Activity activity) {
        this.activity = activity;
    }
}
