// Stand-in for the Spotlight library's (com.takusemba.spotlight, not served) listener of the
// spotlight's fade-in: kind 1 shows the first target once the view has faded in.
package Y1;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class b_2 extends AnimatorListenerAdapter {
    public final e_2 spotlight;
    public final int kind;

    public b_2(e_2 spotlight, int kind) {
        this.spotlight = spotlight;
        this.kind = kind;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (kind == 1) {
            spotlight.a(0);
        }
    }
}
