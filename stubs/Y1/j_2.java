// Stand-in for the Spotlight library's (com.takusemba.spotlight, not served) Target.Builder:
// the anchor being built, with the library's default anchor and effect.
package Y1;

import android.graphics.PointF;

public final class j_2 {
    /** Default anchor: the top left corner. */
    public static final PointF b = new PointF(0f, 0f);
    /** Default effect: none. */
    public static final Z1.b_2 d = new Z1.b_2();

    public PointF a;
}
