/*
 * Each override switches on mode. Mode 0 takes the scroll vector from the target
 * CarouselLayoutManager and returns 0 from b and c. Mode 1 changes d and e and builds the action
 * in h from the target's snap distances. Any mode that a method does not handle falls through to
 * the superclass.
 */
package app.carousel;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.google.android.material.carousel.CarouselLayoutManager;

import i0.A_2;
import i0.V_2;
import i0.y_2;

/** Mode 0 scrolls a {@link CarouselLayoutManager}, mode 1 serves a snap helper. */
public final class CarouselScroller extends y_2 {
	public final int mode;
	public final Object target;

	public CarouselScroller(Object target, Context context, int mode) {
		super(context);
		this.mode=mode;
		this.target=target;
	}

	@Override
	public PointF f(int targetPosition) {
		switch (mode) {
			case 0:{ CarouselLayoutManager par=(CarouselLayoutManager)target;
			
				return par.a(targetPosition);
			}
			default: return super.f(targetPosition);
		}
	}

	@Override
	public int b(View targetView, int snapPreference) {
		switch (mode) {
			case 0:
				return 0;
			default: return super.b(targetView, snapPreference);
		}
	}

	@Override
	public int c(View targetView, int snapPreference) {
		switch (mode) {
			case 0:
				return 0;
			default: return super.c(targetView, snapPreference);
		}
	}

	@Override
	public float d(DisplayMetrics displayMetrics) {
		switch (mode) {
			case 1:
				// This scales with density: at 480 dpi it gives 100 / 480 ≈ 0.208.
				return 100.0F / displayMetrics.densityDpi;
			default: return super.d(displayMetrics);
		}
	}

	@Override
	public int e(int distance) {
		switch (mode) {
			case 1:
				return Math.min(100, super.e(distance));
			default: return super.e(distance);
		}
	}

	@Override
	public void h(View targetView, V_2 action) {
		switch (mode) {
			case 1:{ A_2 snapHelper=(A_2)target;

				int[] snapDistances=snapHelper.a(snapHelper.a.getLayoutManager(), targetView);
				int dx=snapDistances[0];
				int dy=snapDistances[1];
				// The larger absolute distance decides. If e returns its cap of 100, time is
				// ceil(100 / 0.3356) = 298.
				int time=(int)Math.ceil(e(Math.max(Math.abs(dx), Math.abs(dy))) / 0.3356);
				// A time of 0 leaves action untouched, so no scroll is set.
				if (time > 0) {
					DecelerateInterpolator interpolator=this.j;
					action.a=dx;
					action.b=dy;
					action.c=time;
					action.e=interpolator;
					action.f=true;
				}
				return;
			}
			default:
				super.h(targetView, action);
				return;
		}
	}
}
