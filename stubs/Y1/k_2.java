// Stand-in for the Spotlight library's (com.takusemba.spotlight, not served) Target: an anchor in
// window coordinates, the shape lit around it, its effect and the view laid over the screen.
package Y1;

import android.graphics.PointF;
import android.view.View;

public final class k_2 {
    public final PointF anchor;
    public final a2.a_2 shape;
    public final Z1.b_2 effect;
    public final View overlay;

    public k_2(PointF anchor, a2.a_2 shape, Z1.b_2 effect, View overlay) {
        this.anchor = anchor;
        this.shape = shape;
        this.effect = effect;
        this.overlay = overlay;
    }
}
