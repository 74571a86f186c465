/*
 * For each entry in keylines, draws a line across the RecyclerView with endpoints read through its
 * CarouselLayoutManager's q field, and a stroke width taken from a dimension resource.
 */
package app.carousel;

import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.recyclerview.widget.RecyclerView;

import ch.obtania.pegsol.android.R;

import com.google.android.material.carousel.CarouselLayoutManager;

import i0.I_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CarouselDebugDecoration extends I_2 {
    public final Paint paint = new Paint();
    public final List<KeylineItem> keylines = Collections.unmodifiableList(new ArrayList<KeylineItem>());

    public CarouselDebugDecoration() {
        paint.setStrokeWidth(5);
        paint.setColor(-65281);
    }

    @Override
    public final void c(Canvas c, RecyclerView parent) {
        // This runs on every draw, so the dimension resource replaces the width of 5 set in the
        // constructor.
        paint.setStrokeWidth(
            parent.getResources().getDimension(R.dimen.m3_carousel_debug_keyline_width));
        for (KeylineItem keyline : keylines) {
            paint.setColor(D.a_2.b(-65281, 0.0f, -16776961));

            float start = 0.0f;
            float end = 0.0f;
            float top = 0.0f;
            float bottom = 0.0f;
            // The cast needs a CarouselLayoutManager. When H0() is true, x stays 0 and y runs from
            // the current to the max scroll offset. Otherwise y stays 0 and x runs from the min
            // scroll offset to the end offset.
            if (((CarouselLayoutManager)parent.getLayoutManager()).H0()) {
                top = ((CarouselLayoutManager)parent.getLayoutManager()).q.getCurrentScrollOffset();
                bottom = ((CarouselLayoutManager)parent.getLayoutManager()).q.getMaxScrollOffset();
            } else {
                start = ((CarouselLayoutManager)parent.getLayoutManager()).q.getMinScrollOffset();
                end = ((CarouselLayoutManager)parent.getLayoutManager()).q.getEndOffset();
            }
            c.drawLine(start, top, end, bottom, paint);
        }
    }
}
