// Stand-in for the Spotlight library's (com.takusemba.spotlight, not served) Spotlight: lays its
// view over the container, shows its targets one by one, and removes the view after the last.
package Y1;

import android.animation.TimeInterpolator;
import android.view.ViewGroup;

public final class e_2 {
    public final i_2 view;
    public final k_2[] targets;
    public final long duration;
    public final TimeInterpolator interpolator;
    public final ViewGroup container;
    /** Index of the target shown; -1 before the first. */
    public int a = -1;

    public e_2(i_2 view, k_2[] targets, long duration, TimeInterpolator interpolator, ViewGroup container) {
        this.view = view;
        this.targets = targets;
        this.duration = duration;
        this.interpolator = interpolator;
        this.container = container;
        container.addView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Shows the target at this index; past the last one the spotlight ends. */
    public void a(int index) {
        if (index >= 0 && index < targets.length) {
            a = index;
            view.show(targets[index]);
        } else {
            container.removeView(view);
        }
    }
}
