/*
 * Posts a DeferredTask of mode 1 carrying the layout manager whenever the watched view is laid out
 * with new bounds.
 */
package app.carousel;

import android.view.View;

import com.google.android.material.carousel.CarouselLayoutManager;

import tasks.DeferredTask;

public final class CarouselLayoutChangeListener implements View.OnLayoutChangeListener {

    public final CarouselLayoutManager layoutManager;

    public CarouselLayoutChangeListener(CarouselLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public final void onLayoutChange(
        View child,
        int unusedLeft,
        int unusedTop,
        int unusedRight,
        int unusedBottom,
        int left,
        int top,
        int right,
        int bottom) {
        // By the listener contract the first four ints are the new bounds and the last four the
        // old ones. An unchanged layout posts nothing.
        if (unusedLeft != left
            || unusedTop != top
            || unusedRight != right
            || unusedBottom != bottom) {
            child.post(new DeferredTask(1, layoutManager));
        }
    }
}
