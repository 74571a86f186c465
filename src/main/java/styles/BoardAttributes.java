package styles;

import ch.obtania.pegsol.android.R;

/**
 * The board view's styleable attributes: index 0 centerOnScreen, index 1 holeRadius.
 */
public final class BoardAttributes {
    public static final int[] boardView = R.styleable.boardView;
}
