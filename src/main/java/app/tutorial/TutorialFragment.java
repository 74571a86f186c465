/*
 * Shows one tutorial page with a title, a description and an AnimatingBoardView whose content
 * follows the animation code given to newInstance. onCreate copies the arguments into fields and
 * onCreateView builds the views. onStart and onPause call applyAnimationMode to set up the board,
 * and onResume starts any animator that is set but not started. onPause cancels and drops the
 * current animator before setting up again, so the next resume has a fresh one for code 4. Codes 1
 * to 5 each set a different board; any other code leaves it as built.
 */
package app.tutorial;

import holder.Move;
import holder.Rules;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import ch.obtania.pegsol.android.R;
import ch.obtania.pegsol.android.board.AnimatingBoardView;

import java.util.ArrayList;
import java.util.Random;

import animation.RulesCycleListener;

public class TutorialFragment extends Fragment {

    public String title;
    public String description;
    public int animation;
    public AnimatingBoardView boardView;

    public TutorialFragment() {
        
    }

    /**
     * Passing the values as arguments lets them come back when the framework recreates the
     * fragment through the empty constructor.
     */
    public static TutorialFragment newInstance(String title, String description, int animation) {
        final TutorialFragment fragment = new TutorialFragment();
        final Bundle args = new Bundle(3);
        args.putString("title", title);
        args.putString("description", description);
        args.putInt("animation", animation);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, title and description stay null and animation stays 0, which matches
        // no case.
        if (getArguments() != null) {
            title = getArguments().getString("title");
            description = getArguments().getString("description");
            animation = getArguments().getInt("animation");
        }
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_tutorial, container, false);

        final TextView tx = view.findViewById(R.id.tx_title);
        tx.setText(title);

        final TextView tb = view.findViewById(R.id.tb_description);
        tb.setText(description);

        boardView = view.findViewById(R.id.board_view);
        boardView.setObjectiveCircle(true);
        return view;
    }

    @Override
    public final void onStart() {
        super.onStart();
        applyAnimationMode();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The isStarted check keeps a running animator from being restarted.
        if(boardView.animator != null && !boardView.animator.isStarted())
        	boardView.animator.start();
    }

    @Override
    public final void onPause() {
        super.onPause();
        if(boardView.animator != null)
        	boardView.animator.cancel();
        // The animator is dropped after cancel so that applyAnimationMode can install a new one
        // for the next onResume.
        boardView.animator = null;
        applyAnimationMode();
    }

    /**
     * This reads boardView, so it may only run after onCreateView.
     */
    public final void applyAnimationMode() {
        switch (animation) {
            case 1:
                boardView.setObjectiveCircle(false);
                boardView.setRules(Rules.STANDARD);
                break;
            case 2: {
                // play random moves from the start position until no move is possible
                final Rules rules = Rules.STANDARD;
                final ArrayList<Move> moves = new ArrayList<>();
                long pegs = rules.bits;
                final Random random = new Random();
                ArrayList<Move> possible = new ArrayList<>();
                for (Move move : rules.moves) {
                    if (Rules.canPlay(pegs, move)) possible.add(move);
                }
                // Each pass picks a random playable move, applies it to pegs and rebuilds the
                // playable list. The loop stops when none is left.
                while (!possible.isEmpty()) {
                    final Move move = possible.get(random.nextInt(possible.size()));
                    moves.add(move);
                    // & binds tighter than |, so this is (pegs & ~removedBits) | setBits: clear
                    // first, then set.
                    pegs = pegs & ~move.removedBits | move.setBits;
                    possible = new ArrayList<>();
                    for (Move next : rules.moves) {
                        if (Rules.canPlay(pegs, next)) possible.add(next);
                    }
                }
                // The moves were found from the start bits, so the replay must start from that same
                // position.
                boardView.playMoves(rules, rules.bits, moves.toArray(new Move[0]), false);
            }
            break;
            case 3:
            	// A fixed start position with six scripted moves.
            	boardView.playMoves(Rules.STANDARD, 117703456L, new Move[] {
            			new Move( 8,  9, 10), 
            			new Move( 5, 10, 17),
            			new Move(17, 24, 29),
            			new Move(26, 25, 24),
            			new Move(29, 24, 17),
            			new Move(18, 17, 16)
            	}, false);
                break;
            case 4:

                boardView.setRules(Rules.values()[0]);
                // With n rules the value runs from 0 to n over n × 2000 ms, so each unit lasts 2
                // seconds. A null interpolator makes ValueAnimator linear.
                final ValueAnimator animator = ValueAnimator.ofFloat(0, Rules.values().length);
                animator.addUpdateListener(new RulesCycleListener(boardView, Rules.values().length));
                animator.setInterpolator(null);
                animator.setDuration(Rules.values().length * 2000L);
                animator.setRepeatCount(ValueAnimator.INFINITE);
                // Any earlier animator is cancelled before being replaced. The new one is not
                // started here but in onResume.
                if (boardView.animator != null)
                    boardView.animator.cancel();
                boardView.animator = animator;
                boardView.setAlpha(1);
                break;
            case 5:
                boardView.setRules(Rules.STANDARD);
                // A fixed peg position and two fixed solution positions.
                boardView.setPegsBits(5164677223L);
                boardView.setPegsSolutionsToBits(
                    new long[]{
                        5154191463L,
                        5164678211L
                    });
                break;
        }
    }

}
