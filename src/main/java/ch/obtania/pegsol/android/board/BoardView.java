/*
 * Draws a board of holes and pegs from a Rules value. The pegs, selection, highlights and pending
 * cells are each kept as a long bit mask, tested against the mask that BoardShape.holeBits gives
 * for each cell. onMeasure derives hole radius, cell size and origin from the view size and the
 * shape's grid. holeX, holeY and findHoleBits use those values to convert between grid cells and
 * pixels. onDraw paints holes, pegs, the goal circle, arrows for moves into or out of listed
 * positions, a dragged pointer peg and optional text. Setters store state and mostly invalidate,
 * setRules also requests a new layout, and instance state goes into a Bundle only while rules are
 * set.
 */
package ch.obtania.pegsol.android.board;

import colors.ColorMixer;

import holder.Move;
import holder.Rules;
import holder.Hole;
import holder.BoardShape;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.content.res.AppCompatResources;

import ch.obtania.pegsol.android.R;

public class BoardView extends View {
    public final Paint pegPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint selectedPegPaint;
    public final Paint outlinePaint;
    public final Paint highlightPaint;
    public final Paint objectivePaint;
    public final Paint moveArrowPaint;
    public final Paint invalidArrowPaint;
    public final TextPaint textPaint;
    public final float textMargin;
    public final Drawable pendingDrawable;
    /**
     * This comes from the boardView_holeRadius attribute, or is -1 when the attribute is unset;
     * onMeasure uses it only when it is positive.
     */
    public final float fixedHoleRadius;
    /**
     * When true, onMeasure moves the board up by half the gap between the screen height and the
     * view height, if the board still fits.
     */
    public final boolean centerOnScreen;
    public CharSequence text;
    public boolean magnetism;
    public boolean objectiveCircle;
    public boolean inconspicuous;
    /**
     * Holes that the selected peg can move to. setPegSelectedBits fills this mask, and it also
     * gates pointer snapping in onDraw.
     */
    public long holesHighlightBits;
    public long pegPendingCellBits;
    public long pegsBits;
    public long pegsSelectedBits;
    public float originX;
    public float originY;
    public float holeRadius;
    public float cellSize;
    /**
     * Positions one move before the current pegs; onDraw draws an invalid-style arrow for each of
     * them that matches a rule move.
     */
    public long[] pegsSolutionsFromBits;
    /**
     * Positions one move after the current pegs; onDraw draws a normal arrow for each of them that
     * matches a rule move.
     */
    public long[] pegsSolutionsToBits;
    public Rules rules;
    /**
     * The pointer position in view pixels while a drag is shown; no pointer is drawn unless both
     * coordinates are non-null.
     */
    public Float pointerX;
    public Float pointerY;

    public BoardView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        pegPaint.setColor(getResources().getColor(R.color.pegColorLevel));
        selectedPegPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Selected pegs use the level colour blended with white at a factor of 0.5.
        selectedPegPaint.setColor(ColorMixer.blend(
                getResources().getColor(R.color.pegColorLevel), 0.5f, Color.WHITE));
        outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        outlinePaint.setColor(getResources().getColor(R.color.outlineColor));
        // 6 is only a starting width; onMeasure replaces it with the computed overlap.
        outlinePaint.setStrokeWidth(6.0f);
        outlinePaint.setStyle(Paint.Style.STROKE);
        highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        highlightPaint.setColor(getResources().getColor(R.color.guideCircleColor));
        objectivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        objectivePaint.setColor(getResources().getColor(R.color.guideCircleColor));
        objectivePaint.setStyle(Paint.Style.STROKE);
        pendingDrawable = AppCompatResources.getDrawable(getContext(), R.drawable.ic_pending_moves);
        moveArrowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        moveArrowPaint.setStyle(Paint.Style.FILL);
        moveArrowPaint.setColor(getResources().getColor(R.color.solutionArrowColor));
        invalidArrowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        invalidArrowPaint.setStyle(Paint.Style.FILL);
        invalidArrowPaint.setColor(getResources().getColor(android.R.color.holo_red_light));

        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
        // The text size is 40 scaled by display density, so it becomes 120 px at density 3.0.
        textPaint.setTextSize(40 * getResources().getDisplayMetrics().density);
        textPaint.setColor(getResources().getColor(R.color.outlineColor));
        textMargin = getResources().getDimension(R.dimen.activity_horizontal_margin);

        // assign values from style
        // TypedArray is AutoCloseable only from API 31, so it is recycled by hand.
        final TypedArray styledAttributes = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.boardView, 0, 0);
        try {
            // -1 marks the attribute as unset, and the recycle in finally runs even if reading it
            // throws.
            fixedHoleRadius = styledAttributes.getDimension(R.styleable.boardView_holeRadius, -1.0f);
            centerOnScreen = styledAttributes.getBoolean(R.styleable.boardView_centerOnScreen, false);
        } finally {
            styledAttributes.recycle();
        }
    }

    /**
     * Draws one move, either as an arrow from the source hole toward the target hole or, when
     * inconspicuous, as a short stub. The canvas is moved to the centre of the source hole and
     * rotated to the move's direction, so every point lies along the x axis with x measured along
     * the move. save and restore undo this transform. Nothing is drawn if there is no shape or
     * either hole is missing.
     */
    public final void drawMove(final Canvas canvas, final Move move, final boolean invalid) {
        final BoardShape boardShape = getRulesArt();
        if (boardShape == null) {
            return;
        }
        final Hole holeFrom = boardShape.findHole(move.from);
        final Hole holeTo = boardShape.findHole(move.to);
        if (holeFrom == null || holeTo == null) {
            return;
        }
        final Paint arrowPaint = invalid ? invalidArrowPaint : moveArrowPaint;
        // atan2 takes dy first. A target one cell to the right gives 0°, and a target one cell
        // below gives 90° because canvas y grows downward.
        final float angle = (float) Math.toDegrees(Math.atan2(
                holeY(holeTo.row) - holeY(holeFrom.row),
                holeX(holeTo.column, holeTo.row) - holeX(holeFrom.column, holeFrom.row)));

        canvas.save();
        canvas.translate(holeX(holeFrom.column, holeFrom.row), holeY(holeFrom.row));
        canvas.rotate(angle);

        // The stub runs from holeRadius minus half the outline stroke to holeRadius plus a full
        // stroke, just outside the source hole's outline.
        if (inconspicuous) {
            // draw line
            canvas.drawLine(
                    holeRadius - outlinePaint.getStrokeWidth() / 2.0f, 0.0f,
                    holeRadius + outlinePaint.getStrokeWidth(), 0.0f, arrowPaint);
        } else {
            final double deltaY = holeY(holeTo.row) - holeY(holeFrom.row);
            final double deltaX = holeX(holeTo.column, holeTo.row) - holeX(holeFrom.column, holeFrom.row);
            final float length = (float) Math.sqrt(Math.pow(deltaY, 2) + Math.pow(deltaX, 2));

            // draw arrow
            final float startSide = invalid ? -holeRadius / 2.0f : holeRadius / 4.0f;
            // The shaft's half-width is half the paint stroke, which onMeasure sets to cellSize/3
            // for valid arrows and cellSize/2 for invalid ones. With cellSize 90 that gives 15 and
            // 22.5.
            final float strokeWidth = arrowPaint.getStrokeWidth() / 2.0f;
            final float baseLength = invalid ? cellSize * 1.5f : cellSize / 1.15f;
            final float barbsWidth = invalid ? strokeWidth * 4 : strokeWidth * 2.5f;

            // The outline runs from the tip at (length, 0) to the upper barb, then to the neck
            // baseLength/1.3 back from the tip, then along the shaft back to startSide, and then
            // mirrors the same points below the axis.
            final Path path = new Path();
            path.moveTo(length, 0.0f);
            path.lineTo(length - baseLength, -barbsWidth);
            path.lineTo(length - baseLength / 1.3f, -strokeWidth);
            path.lineTo(startSide, -strokeWidth);
            path.lineTo(startSide, strokeWidth);
            path.lineTo(length - baseLength / 1.3f, strokeWidth);
            path.lineTo(length - baseLength, barbsWidth);
            path.close();
            canvas.drawPath(path, arrowPaint);
        }
        canvas.restore();
    }

    /**
     * Inverts holeX and holeY by rounding to the nearest cell: first the row from y, then the
     * column from x after removing that row's offset. For example, with originY 50, cellSize 100
     * and y 180, the row is round(1.3) = 1. Returns 0 when there is no shape.
     */
    public final long findHoleBits(final float x, final float y) {
        final BoardShape boardShape = getRulesArt();
        if (boardShape == null) {
            return 0L;
        }
        final int row = Math.round((y - originY) / cellSize);
        final int column = Math.round(
                (x - (boardShape.rowOffset(row, cellSize) + originX)) / cellSize);
        return boardShape.holeBits(column, row);
    }

    /**
     * Positions come from originX, cellSize and the per-row offset, so they are only meaningful
     * after onMeasure has set them for the current shape.
     */
    public final float holeX(final int column, final int row) {
        final BoardShape boardShape = getRulesArt();
        if (boardShape == null) {
            return 0.0f;
        }
        return originX + boardShape.rowOffset(row, cellSize) + column * cellSize;
    }

    public final float holeY(final int row) {
        return originY + row * cellSize;
    }

    public Rules getRules() {
        return rules;
    }

    /**
     * Looks up the BoardShape whose name matches the rules' name, or returns null when no rules
     * are set.
     */
    public BoardShape getRulesArt() {
        return rules == null ? null : BoardShape.valueOf(rules.name());
    }

    @Override
    public final void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        // draw board if level is known
        final BoardShape boardShape = getRulesArt();
        if (rules == null || boardShape == null) {
            return;
        }

        // draw board
        for (int row = 0; row < boardShape.grid.length; row++) {
            // The column count is read from row 0, which assumes every row of the grid has the
            // same length.
            for (int column = 0; column < boardShape.grid[0].length; column++) {
                final long holeBits = boardShape.holeBits(column, row);
                if (holeBits > 0L) {
                    final float cx = holeX(column, row);
                    final float cy = holeY(row);

                    // draw pegs and highlights
                    if ((pegsBits & holeBits) > 0L) {
                        // draw selected or nonselected pegs
                        final boolean selected = (pegsSelectedBits & holeBits) > 0L;
                        canvas.drawCircle(cx, cy, holeRadius, selected ? selectedPegPaint : pegPaint);
                    } else if ((pegPendingCellBits & holeBits) > 0L) {
                        // draw pending
                        canvas.drawCircle(cx, cy, holeRadius, pegPaint);
                        // The pending icon fills a square of side 1.5 × holeRadius centred on the
                        // hole, for example 60 px when the radius is 40.
                        final float radiusPending = holeRadius * 0.75f;
                        pendingDrawable.setBounds((int) (cx - radiusPending), (int) (cy - radiusPending),
                                (int) (cx + radiusPending), (int) (cy + radiusPending));
                        pendingDrawable.draw(canvas);
                    } else if ((holesHighlightBits & holeBits) > 0L) {
                        // draw hole highlights
                        canvas.drawCircle(cx, cy, holeRadius, highlightPaint);
                    }
                    // draw hole
                    canvas.drawCircle(cx, cy, holeRadius, outlinePaint);
                }
            }
        }

        // draw objective
        if (objectiveCircle) {
            final Hole holeObjective = boardShape.findHole(rules.goal);
            if (holeObjective != null) {
                // The goal ring is drawn just outside the outline, with the 4 × overlap stroke
                // that onMeasure sets.
                final float outerRadius = holeRadius + outlinePaint.getStrokeWidth();
                canvas.drawCircle(holeX(holeObjective.column, holeObjective.row),
                        holeY(holeObjective.row), outerRadius, objectivePaint);
            }
        }

        // draw current solution moves
        if (pegsSolutionsToBits != null) {
            for (final long moveBits : pegsSolutionsToBits) {
                // find the move leading from the current pegs to the given pegs
                Move move = null;
                if (rules != null) {
                    // The XOR marks every hole that changes. Changed holes that hold pegs now are
                    // emptied by the move, and changed holes that hold pegs in the target gain a
                    // peg. For example, pegs 0b0111 and target 0b1100 give changed 0b1011, removed
                    // 0b0011 and added 0b1000, so the move with removedBits 0b0011 and to 0b1000
                    // is drawn.
                    final long changedBits = pegsBits ^ moveBits;
                    final long removedBits = changedBits & pegsBits;
                    final long addedBits = changedBits & moveBits;
                    for (final Move candidate : rules.moves) {
                        if (candidate.removedBits == removedBits && candidate.to == addedBits) {
                            move = candidate;
                            break;
                        }
                    }
                }
                if (move != null) {
                    drawMove(canvas, move, false);
                }
            }
        }

        // draw current solution moves from
        if (pegsSolutionsFromBits != null) {
            for (final long moveBits : pegsSolutionsFromBits) {
                // find the move leading from the given pegs to the current pegs
                Move move = null;
                if (rules != null) {
                    // The same matching runs in reverse: each listed position reaches the current
                    // pegs in one move.
                    final long changedBits = moveBits ^ pegsBits;
                    final long removedBits = moveBits & changedBits;
                    final long addedBits = pegsBits & changedBits;
                    for (final Move candidate : rules.moves) {
                        if (candidate.removedBits == removedBits && candidate.to == addedBits) {
                            move = candidate;
                            break;
                        }
                    }
                }
                if (move != null) {
                    drawMove(canvas, move, true);
                }
            }
        }

        // draw pointer
        if (pointerX != null && pointerY != null) {
            float x = pointerX;
            float y = pointerY;
            // With magnetism on, the dragged peg snaps to the centre of the hole under it, but
            // only when that hole is a highlighted target.
            if (magnetism) {
                final long holeBits = findHoleBits(pointerX, pointerY);
                if ((holesHighlightBits & holeBits) > 0L) {
                    final Hole hole = boardShape.findHole(holeBits);
                    if (hole != null) {
                        x = holeX(hole.column, hole.row);
                        y = holeY(hole.row);
                    }
                }
            }
            canvas.drawCircle(x, y, holeRadius, pegPaint);
            canvas.drawCircle(x, y, holeRadius, outlinePaint);
        }

        // draw text
        if (text != null) {
            // This translate is never undone; it is the last drawing step, so nothing after it is
            // shifted.
            canvas.translate(textMargin, textMargin);
            final int width = (int) (getWidth() - 2 * textMargin);
            // The layout is as wide as the view minus both margins, and ALIGN_OPPOSITE puts the
            // text at the trailing edge.
            new StaticLayout(text, textPaint, width,
                    Layout.Alignment.ALIGN_OPPOSITE, 1.0f, 0.0f, false).draw(canvas);
        }
    }

    /**
     * Scales the board to the size the superclass has measured, and does nothing until rules
     * supply a shape.
     */
    @Override
    public final void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        BoardShape boardShape = getRulesArt();
        if (boardShape == null) {
            return;
        }

        // measure board size to scale it properly
        final int[][] boardDef = boardShape.grid;
        float overlap;
        // A padding of one twentieth of the width is kept on each side when the radius is
        // computed.
        final float padding = getMeasuredWidth() / 20.0f;
        if (fixedHoleRadius > 0.0f) {
            // use fixed peg radius, shift by overlap
            holeRadius = fixedHoleRadius;
            overlap = holeRadius / 5.0f;
        } else {
            // calculate maximum peg radius
            holeRadius = Math.min((getMeasuredWidth() - 2 * padding) / boardDef[0].length / 2.0f,
                    BoardShape.TRIANGULAR.equals(boardShape)
                            ? getMeasuredHeight() / (boardDef.length + 0.5f) / 2.0f :
                            getMeasuredHeight() / (float) boardDef.length / 2.0f);
            overlap = holeRadius / 10.0f;
            holeRadius -= overlap;
        }
        cellSize = 2 * holeRadius + 2 * overlap;
        // Centres the grid, where overlap plus radius is the step from the grid's edge to the
        // first hole centre. In the example, (1000 − 7 × 128.6)/2 + 64.3 ≈ 114.3.
        originX = (getMeasuredWidth() - boardDef[0].length * cellSize) / 2.0f + overlap + holeRadius;
        originY = (getMeasuredHeight() - boardDef.length * cellSize) / 2.0f + overlap + holeRadius;

        // alternative use full screen height
        if (centerOnScreen) {
            final float diffY = (Resources.getSystem().getDisplayMetrics().heightPixels - getMeasuredHeight()) / 2.0f;
            // The board is moved only if its top edge stays at or below the top of the view after
            // shifting up by diffY.
            if (originY - overlap - holeRadius - diffY > 0.0f) {
                originY = originY - diffY;
            }
        }

        // calculate other sizes
        outlinePaint.setStrokeWidth(overlap);
        // Strokes scale with the board here, so drawMove and onDraw depend on a completed measure
        // pass.
        objectivePaint.setStrokeWidth(overlap * 4);
        moveArrowPaint.setStrokeWidth(cellSize / 3.0f);
        invalidArrowPaint.setStrokeWidth(cellSize / 2.0f);
    }

    /**
     * This setter and the next two do not invalidate, so their change shows only on the next
     * redraw.
     */
    public void setInconspicuous(final boolean inconspicuous) {
        this.inconspicuous = inconspicuous;
    }

    public void setMagnetism(final boolean magnetism) {
        this.magnetism = magnetism;
    }

    public void setObjectiveCircle(final boolean objectiveCircle) {
        this.objectiveCircle = objectiveCircle;
    }

    public void setPegPendingCellBits(final long pendingCellBits) {
        pegPendingCellBits = pendingCellBits;
        this.invalidate();
    }

    /**
     * Selected bits that hold no peg are dropped, and highlights are cleared even when there are
     * no rules. Because move.from is compared for equality, only a selection equal to a move's
     * from mask highlights that move's target.
     */
    public void setPegSelectedBits(final long selectedPegBits) {
        pegsSelectedBits = selectedPegBits & pegsBits;
        holesHighlightBits = 0L;
        if (rules == null) {
            return;
        }
        if (pegsSelectedBits > 0L) {
            // highlight holes over which possible moves go
            for (final Move move : rules.moves) {
                if (pegsSelectedBits == move.from
                        && Rules.canPlay(pegsBits, move)) {
                    holesHighlightBits |= move.to;
                }
            }
        }
        this.invalidate();
    }

    /**
     * Clears the selection and highlights, since they belong to the previous position.
     */
    public void setPegsBits(final long pegsBits) {
        this.pegsBits = pegsBits;
        setPegSelectedBits(0L);
        this.invalidate();
    }

    public void setPegsSolutionsFromBits(final long[] pegsSolutionsFromBits) {
        this.pegsSolutionsFromBits = pegsSolutionsFromBits;
        this.invalidate();
    }

    public void setPegsSolutionsToBits(final long[] pegsSolutionsToBits) {
        this.pegsSolutionsToBits = pegsSolutionsToBits;
        this.invalidate();
    }

    /**
     * requestLayout is needed because hole radius, cell size and origin depend on the shape.
     */
    public void setRules(final Rules rules) {
        this.rules = rules;
        setPegsBits(rules == null ? 0L : rules.bits);
        setPegSelectedBits(0L);
        this.requestLayout();
    }

    public void setText(final CharSequence text) {
        this.text = text;
        this.invalidate();
    }

    public float getHoleRadius() {
        return holeRadius;
    }

    public long getHolesHighlightBits() {
        return holesHighlightBits;
    }

    public long getPegsBits() {
        return pegsBits;
    }

    public long getPegsSelectedBits() {
        return pegsSelectedBits;
    }

    public CharSequence getText() {
        return text;
    }

    /**
     * Reads only the Bundle layout that onSaveInstanceState writes. Without the rules key, only
     * the superclass state is restored.
     */
    @Override
    public final void onRestoreInstanceState(final Parcelable state) {
        if (!(state instanceof Bundle)) {
            super.onRestoreInstanceState(state);
            return;
        }
        final Bundle bundle = (Bundle) state;
        final Parcelable superState = bundle.getParcelable("superState");
        super.onRestoreInstanceState(superState);
        if (!bundle.containsKey("rules")) {
            return;
        }
        // Assigns the fields directly, so it recomputes no highlights and requests no layout.
        this.rules = Rules.valueOf(bundle.getString("rules"));
        this.pegsBits = bundle.getLong("pegsBits");
        this.pegsSelectedBits = bundle.getLong("pegsSelectedBits");
        this.holesHighlightBits = bundle.getLong("holesHighlightBits");
        this.pegsSolutionsToBits = bundle.getLongArray("pegsSolutionsToBits");
        this.pegsSolutionsFromBits = bundle.getLongArray("pegsSolutionsFromBits");
        this.pegPendingCellBits = bundle.getLong("pegPendingCellBits");
        this.text = bundle.getCharSequence("text");
        this.magnetism = bundle.getBoolean("magnetism");
        this.objectiveCircle = bundle.getBoolean("objectiveCircle");
        this.inconspicuous = bundle.getBoolean("inconspicuous");
    }

    @Override
    public final Parcelable onSaveInstanceState() {
        // 7 is only the initial capacity, and the bundle may hold more keys.
        final Bundle bundle = new Bundle(7);
        bundle.putParcelable("superState", super.onSaveInstanceState());
        // Board fields are written only when rules are set, which matches the containsKey check on
        // restore.
        if (this.rules != null) {
            bundle.putString("rules", this.rules.name());
            bundle.putLong("pegsBits", this.pegsBits);
            bundle.putLong("pegsSelectedBits", this.pegsSelectedBits);
            bundle.putLong("holesHighlightBits", this.holesHighlightBits);
            bundle.putLongArray("pegsSolutionsToBits", this.pegsSolutionsToBits);
            bundle.putLongArray("pegsSolutionsFromBits", this.pegsSolutionsFromBits);
            bundle.putLong("pegPendingCellBits", this.pegPendingCellBits);
            bundle.putCharSequence("text", this.text);
            bundle.putBoolean("magnetism", this.magnetism);
            bundle.putBoolean("objectiveCircle", this.objectiveCircle);
            bundle.putBoolean("inconspicuous", this.inconspicuous);
        }
        return bundle;
    }

}
