/*
 * Exercises BoardView without a screen. board lays a view out at 700 by 700 pixels for the given
 * rules, and the tests then draw into a recording Canvas, query hole geometry and highlight bits,
 * and round-trip the saved state. Pegs, selection and highlights are each bits of a long, one bit
 * per hole.
 */
package board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Parcelable;
import android.view.View;

import ch.obtania.pegsol.android.board.BoardView;

import holder.Rules;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BoardViewTest {

    private static BoardView board(Rules rules) {
        BoardView view = new BoardView(RuntimeEnvironment.getApplication(), null);
        view.setRules(rules);
        // EXACTLY fixes the measured size at 700 pixels, so the layout pass gets fixed bounds.
        int spec = View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY);
        view.measure(spec, spec);
        view.layout(0, 0, 700, 700);
        return view;
    }

    @Test
    public void standardShows32PegsAndAnEmptyCentre() {
        BoardView view = board(Rules.STANDARD);
        int[] pegs = new int[1];
        // This anonymous Canvas does not render; it counts the circles drawn with the view's peg
        // paint and checks where each one lies.
        view.draw(new Canvas() {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                if (paint == view.pegPaint) {
                    pegs[0]++;
                    // No peg is drawn on the centre hole.
                    assertNotEquals(view.holeX(3, 3) + "," + view.holeY(3), cx + "," + cy);
                }
            }
        });
        // The standard board's 33 holes minus the empty centre gives 32 pegs.
        assertEquals(32, pegs[0]);
    }

    @Test
    public void selectingAPegHighlightsTheHolesItCanJumpTo() {
        BoardView view = board(Rules.STANDARD);
        // On the start position, the peg on hole 4 can jump only into hole 16, the empty centre,
        // while the peg on hole 0 has no jump.
        view.setPegSelectedBits(1L << 4);
        assertEquals(1L << 16, view.getHolesHighlightBits());
        view.setPegSelectedBits(1L);
        assertEquals(0L, view.getHolesHighlightBits());
        // With pegs only on 15, 16 and 17, the middle peg can jump over either neighbour, into 14
        // or into 18.
        view.setPegsBits(1L << 15 | 1L << 16 | 1L << 17);
        view.setPegSelectedBits(1L << 16);
        assertEquals(1L << 14 | 1L << 18, view.getHolesHighlightBits());
    }

    @Test
    public void triangularHolesLieOnATriangle() {
        BoardView view = board(Rules.TRIANGULAR);
        float apexX = view.holeX(0, 0);
        float apexY = view.holeY(0);
        int hole = 0;
        for (int row = 0; row < 5; row++) {
            for (int column = 0; column <= row; column++, hole++) {
                float x = view.holeX(column, row);
                float y = view.holeY(row);
                // Each row is centred under the apex. Column c sits (c - r/2) cells across and r
                // cells down, so row 2, column 0 is one cell left and two cells down.
                assertEquals(apexX + (column - row / 2.0f) * view.cellSize, x, 0.01f);
                assertEquals(apexY + row * view.cellSize, y, 0.01f);
                // At a hole's centre, findHoleBits returns that hole's single bit; holes are
                // numbered row by row from the apex.
                assertEquals(1L << hole, view.findHoleBits(x, y));
            }
        }
        // Five rows give 1+2+3+4+5 = 15 holes.
        assertEquals(15, hole);
    }

    @Test
    public void stateSurvivesSaveAndRestore() {
        BoardView view = board(Rules.TRIANGULAR);
        view.setPegsBits(1L << 3 | 1L << 1);
        view.setPegSelectedBits(1L << 3);
        view.setText("Victory");
        Parcelable state = view.onSaveInstanceState();

        // The view is built for STANDARD, so TRIANGULAR can only come from the saved state. The
        // highlight 1L is hole 0, where peg 3 jumps over peg 1.
        BoardView restored = board(Rules.STANDARD);
        restored.onRestoreInstanceState(state);
        assertEquals(Rules.TRIANGULAR, restored.getRules());
        assertEquals(1L << 3 | 1L << 1, restored.getPegsBits());
        assertEquals(1L << 3, restored.getPegsSelectedBits());
        assertEquals(1L, restored.getHolesHighlightBits());
        assertEquals("Victory", restored.getText().toString());
    }
}
