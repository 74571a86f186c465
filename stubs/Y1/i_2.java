// Stand-in for the Spotlight library's (com.takusemba.spotlight, not served) SpotlightView: covers
// its container with the background colour, leaves the current target's shape clear around its
// anchor, and holds the target's overlay view.
package Y1;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public final class i_2 extends FrameLayout {
    public final int backgroundColor;
    public final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public k_2 target;

    public i_2(Context context, int backgroundColor) {
        super(context);
        this.backgroundColor = backgroundColor;
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        setWillNotDraw(false);
    }

    /** Shows this target: its overlay over the whole view, its shape lit. */
    public void show(k_2 target) {
        this.target = target;
        removeAllViews();
        if (target.overlay.getParent() != null) {
            ((ViewGroup) target.overlay.getParent()).removeView(target.overlay);
        }
        addView(target.overlay, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int layer = canvas.saveLayer(0f, 0f, getWidth(), getHeight(), null);
        canvas.drawColor(backgroundColor);
        if (target != null) {
            // The anchor is in window coordinates.
            int[] location = new int[2];
            getLocationInWindow(location);
            canvas.drawCircle(target.anchor.x - location[0], target.anchor.y - location[1],
                    target.shape.radius, clearPaint);
        }
        canvas.restoreToCount(layer);
    }
}
