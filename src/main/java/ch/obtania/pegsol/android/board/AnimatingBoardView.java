/*
 * Builds an animation that replays a solution on the board. The sequence is an optional fade-in,
 * then for each move a pause and a move step handled by listeners, then a fade-out, all played one
 * after another. playMoves first resets the view to the given rules and peg position. It then
 * cancels any previous animator, keeps the new set in animator, and sets alpha to 1.
 * SolutionListener is attached to the whole set rather than to single moves.
 */
package ch.obtania.pegsol.android.board;

import holder.Move;
import holder.Rules;
import holder.Hole;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

import listeners.AnimationListener;
import listeners.MoveUpdateListener;
import listeners.SolutionListener;

/**
 * Animated view to visualize how a level is solved.
 */
public class AnimatingBoardView extends BoardView {
    /**
     * This flag goes to the listener on the zero-length start step, and the move step passes 1, so
     * the listener gets a different flag for each of the two steps.
     */
    public static final int DEFAULT_FLAGS = 0;
    public Animator animator;

    public AnimatingBoardView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public final void playMoves(final Rules rules, final long pegsBits,
                        final Move[] solution, final boolean blink) {
        // setRules resets the pegs to the rules' own bits and clears the selection, so setPegsBits
        // must come after it to install the given position.
        setRules(rules);
        setPegsBits(pegsBits);

        final List<Animator> animations = new ArrayList<>();

        // create animation that blends in
        if (blink) {
            animations.add(ObjectAnimator.ofFloat(this, "alpha", 0.0f, 1.0f));
        }

        // show moves in solution
        for (final Move move : solution) {
            final Hole holeFrom = getRulesArt().findHole(move.from);
            final Hole holeTo = getRulesArt().findHole(move.to);

            // start animation delay
            ValueAnimator startAnimation = ValueAnimator.ofInt(1);
            startAnimation.setStartDelay(500);
            startAnimation.setDuration(0);
            startAnimation.addListener(new AnimationListener(this, move, DEFAULT_FLAGS));

            // move animation
            ValueAnimator moveAnimation = ValueAnimator.ofFloat(0.0f, 1.0f);
            moveAnimation.setStartDelay(500);
            // Each move takes 500 + 0 + 500 + 750 = 1750 ms, so a solution of 3 moves runs 5250 ms
            // before the 2000 ms delay of the fade-out.
            moveAnimation.setDuration(750);
            moveAnimation.addListener(new AnimationListener(this, move, 1));
            // The update listener receives the source and target holes, which are looked up once
            // per move before the animation is built.
            moveAnimation.addUpdateListener(new MoveUpdateListener(this, holeFrom, holeTo));

            // combine animations
            AnimatorSet moveAnimationSet = new AnimatorSet();
            moveAnimationSet.playSequentially(startAnimation, moveAnimation);
            animations.add(moveAnimationSet);
        }

        // blink out
        final ObjectAnimator blinkingOff = ObjectAnimator.ofFloat(this, "alpha", 1.0f, 0.0f);
        blinkingOff.setStartDelay(2000);
        animations.add(blinkingOff);

        // cancel current animator and keep new animation set
        final AnimatorSet movesAnimationSet = new AnimatorSet();
        movesAnimationSet.playSequentially(animations);
        // The listener gets the same rules, pegs and solution that set up the view.
        movesAnimationSet.addListener(new SolutionListener(this, rules, pegsBits, solution));
        // The old animator is cancelled before it is replaced, so two replays never drive the same
        // view at once.
        if (animator != null) {
            animator.cancel();
        }
        animator = movesAnimationSet;

        // make view visible
        setAlpha(1.0f);
    }
}
