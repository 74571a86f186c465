/*
 * Returns scroll offsets from fields and methods of a CarouselLayoutManager, with mode 0 and every
 * other mode each reading its own combination.
 */
package app.carousel;

import com.google.android.material.carousel.CarouselLayoutManager;

/** Edge offsets of a {@link CarouselLayoutManager}; {@link #mode} selects the orientation. */
public final class ScrollOffsetRange {

	public int mode;

	public ScrollOffsetRange(int edge) {
		this.edge=edge;
	}
	
	public ScrollOffsetRange(CarouselLayoutManager layoutManager, int mode) {
		// Sets edge to 0 for mode 1 and to 1 otherwise. Getters that read layoutManager need this
		// constructor; with the one-argument one, only getStartOffset and getCurrentScrollOffset
		// in mode 0 return without reading it.
		this(mode == 1 ? 0 : 1);
		this.mode=mode;
		this.layoutManager=layoutManager;
	}
	
  public final int edge;
  public CarouselLayoutManager layoutManager;

  public final int getMaxScrollOffset() {
	  switch (mode) {
	  case 0:{
	     return layoutManager.o;
	  	}
	  default:{
	     return layoutManager.o - layoutManager.D();
	  	}
	  }
  }

  public final int getMinScrollOffset() {
	  switch (mode) {
	  case 0:{
	    return layoutManager.E();
	  	}
	  default: return 0;
	  }
  }

  public final int getEndOffset() {
	  switch (mode) {
	  case 0:{
	    return layoutManager.n - layoutManager.F();
	  	}
	  default:{
	    return layoutManager.n;
	  	}
	  }
  }

  public final int getStartOffset() {
	  switch (mode) {
	  case 0: return 0;
	  default:{
	    return layoutManager.I0() ? layoutManager.n : 0;
	  	}
	  }
  }

  public final int getCurrentScrollOffset() {
	  switch (mode) {
	  case 0: return 0;
	  default: return layoutManager.G();
	  }
  }
}
