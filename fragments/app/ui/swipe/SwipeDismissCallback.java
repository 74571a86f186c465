/*
 * Drives horizontal drag-to-dismiss for a SwipeDismissBehavior. Capturing a view records its
 * pointer and left edge, and that left edge then anchors the allowed horizontal window, the alpha
 * fade during the drag and the release target. Vertical movement is pinned to the view's current
 * top. On release the view heads back to its start or one full width to either side, and an i_2
 * runnable is posted only when swipeBehavior.b.q accepts that target.
 */
package app.ui.swipe;

import A.i_2;

import L.Y_2;

import android.view.View;
import android.view.ViewParent;

import com.google.android.gms.internal.play_billing.A_2;
import com.google.android.material.behavior.SwipeDismissBehavior;

import java.util.WeakHashMap;

public final class SwipeDismissCallback extends A_2 {
    public int activePointerId;
    public final SwipeDismissBehavior swipeBehavior;
    /**
     * Set only in J, so e, L and M all measure against the left edge recorded at the last capture;
     * before any capture it is 0.
     */
    public int initialLeft;

    public SwipeDismissCallback(SwipeDismissBehavior swipeDismissBehavior) {
        this.swipeBehavior = swipeDismissBehavior;
        this.activePointerId = -1;
    }

    /**
     * Clamps a proposed left into a window one width wide, or two widths wide when the direction
     * value is neither 0 nor 1. Value 0 opens rightward in left-to-right layout (direction 1 is
     * right-to-left) and leftward otherwise; value 1 is the reverse. Example: initialLeft 0, width
     * 300, value 0, left-to-right gives [0, 300], so 400 becomes 300 and -50 becomes 0.
     */
    @Override
    public final int e(View child, int lookupType) {
        int swipeDirection;
        int resultHead;
        int resultTail;
        WeakHashMap weakHashMap = Y_2.a;
        boolean rtl = child.getLayoutDirection() == 1;
        SwipeDismissBehavior swipeDismissBehavior = this.swipeBehavior;
        swipeDirection = swipeDismissBehavior.e;
        if (swipeDirection != 0) {
            if (swipeDirection != 1) {
                resultHead = this.initialLeft - child.getWidth();
                resultTail = this.initialLeft + child.getWidth();
            } else if (rtl) {
                resultHead = this.initialLeft;
                resultTail = child.getWidth() + this.initialLeft;
            } else {
                resultHead = this.initialLeft - child.getWidth();
                resultTail = this.initialLeft;
            }
        } else if (rtl) {
            resultHead = this.initialLeft - child.getWidth();
            resultTail = this.initialLeft;
        } else {
            resultHead = this.initialLeft;
            resultTail = child.getWidth() + this.initialLeft;
        }
        return Math.min(Math.max(resultHead, lookupType), resultTail);
    }

    @Override
    public final int f(View child, int lookupType) {
        return child.getTop();
    }

    @Override
    public final int C(View child) {
        return child.getWidth();
    }

    /**
     * Pointer and start edge are stored even without a parent. With a parent, it is asked to stop
     * intercepting touches, and the behavior's d is true only while that request runs.
     */
    @Override
    public final void J(View view, int pointerId) {
        SwipeDismissBehavior swipeDismissBehavior;
        this.activePointerId = pointerId;
        this.initialLeft = view.getLeft();
        ViewParent parent = view.getParent();
        if (parent != null) {
            swipeDismissBehavior = this.swipeBehavior;
            swipeDismissBehavior.d = true;
            parent.requestDisallowInterceptTouchEvent(true);
            swipeDismissBehavior = this.swipeBehavior;
            swipeDismissBehavior.d = false;
        }
    }

    @Override
    public final void K(int lookupType) {
        SwipeDismissBehavior swipeDismissBehavior = this.swipeBehavior;
        swipeDismissBehavior.getClass();
    }

    /**
     * Fades by the distance between the second argument and initialLeft: opaque up to width×g,
     * transparent from width×h, linear between. Example: width 400, g 0.1, h 0.6 give 40 and 240,
     * so a distance of 140 gives 1 − 100/200 = 0.5.
     */
    @Override
    public final void L(View view, int width, int dR) {
        float distance;
        float eft;
        float lambda;
        float startFactor;
        float endFactor;
        int left = view.getWidth();
        SwipeDismissBehavior swipeDismissBehavior = this.swipeBehavior;
        startFactor = swipeDismissBehavior.g;
        float alphaStartSwipeDistance = ((float) left) * startFactor;
        float f2 = (float) view.getWidth();
        endFactor = swipeDismissBehavior.h;
        float alphaEndSwipeDistance = f2 * endFactor;
        distance = (float) Math.abs(width - this.initialLeft);
        if (distance <= alphaStartSwipeDistance) {
            view.setAlpha(1.0f);
        } else if (distance >= alphaEndSwipeDistance) {
            view.setAlpha(0.0f);
        } else {
            // Reached only when start < distance < end, so this divisor is positive.
            eft = alphaEndSwipeDistance - alphaStartSwipeDistance;
            lambda = distance - alphaStartSwipeDistance;
            view.setAlpha(Math.min(Math.max(0.0f, 1.0f - (lambda / eft)), 1.0f));
        }
    }

    @Override
    public final void M(View view, float xvel, float yvel) {
        boolean settle;
        int direction1;
        boolean noVelocity = xvel == 0.0f;
        this.activePointerId = -1;
        int width = view.getWidth();
        // Without horizontal velocity only distance counts: width 300 and f 0.5 give a threshold
        // of 150, so a 160-pixel move dismisses and 140 returns.
        if (noVelocity) {
            direction1 = view.getLeft() - this.initialLeft;
            float rv = Math.round(((float) view.getWidth()) * this.swipeBehavior.f);
            settle = (float) Math.abs(direction1) >= rv;
        } else {
            WeakHashMap weakHashMap = Y_2.a;
            boolean rtl = view.getLayoutDirection() == 1;
            // With velocity, value 2 always dismisses, 0 only on a fling toward the end side
            // (positive left-to-right, negative right-to-left), 1 only toward the start side, and
            // any other value never.
            int swipeDirection = this.swipeBehavior.e;
            if (swipeDirection == 2) { // SWIPE_DIRECTION_ANY
                settle = true;
            } else {
                switch (swipeDirection) {
                    case 0: // SWIPE_DIRECTION_START_TO_END
                        settle = rtl ? xvel < 0.0f : xvel > 0.0f;
                        break;
                    case 1: // SWIPE_DIRECTION_END_TO_START
                        settle = rtl ? xvel > 0.0f : xvel < 0.0f;
                        break;
                    default:
                        settle = false;
                        break;
                }
            }
        }
        // direction1 is reused here as an absolute left. A leftward fling goes one width left;
        // otherwise, zero velocity included, the side the view now sits on picks the direction.
        if (settle) {
            if (xvel < 0.0f) {
                direction1 = this.initialLeft - width;
            } else {
                int left = view.getLeft();
                if (left >= this.initialLeft) {
                    direction1 = this.initialLeft + width;
                } else {
                    direction1 = this.initialLeft - width;
                }
            }
        } else {
            direction1 = this.initialLeft;
        }
        SwipeDismissBehavior swipeDismissBehavior = this.swipeBehavior;
        // The runnable carries the settle decision and is posted only if this call returns true.
        if (swipeDismissBehavior.b.q(direction1, view.getTop())) {
            i_2 continueSettlingRunnable=new i_2(swipeDismissBehavior, view, settle);
            WeakHashMap weakHashMap2 = Y_2.a;
            view.postOnAnimation(continueSettlingRunnable);
        }
    }

    /**
     * With no held pointer any id passes; otherwise only the held one does, and the behavior's w
     * has the final say.
     */
    @Override
    public final boolean W(View child, int lookupType) {
        int pointerId;
        if (this.activePointerId != -1) {
            pointerId = this.activePointerId;
            if (pointerId != lookupType) {
                return false;
            }
        }
        return this.swipeBehavior.w(child);
    }
}
