/*
 * Runs the tutorial pages' board animations on a paused Robolectric clock. page mounts a fragment
 * for an animation number, and play advances the main looper in 16 ms frames. The tests can then
 * check the board at chosen times.
 */
package board;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import app.tutorial.TutorialFragment;

import holder.Rules;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
public class TutorialFragmentTest {

    private static TutorialFragment page(int animation) {
        // Frames follow the clock (one per 16 ms step), so a looping animation cannot run the
        // clock on by itself.
        ShadowChoreographer.setPaused(true);
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        TutorialFragment fragment = TutorialFragment.newInstance("Title", "Text", animation);
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    private static void play(int millis) {
        for (int time = 0; time < millis; time += 16) {
            // Time is rounded up to whole 16 ms steps: 2500 ms runs 157 steps, which is 2512 ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    @Test
    public void page3PlaysItsMovesToOnePegOnTheCentre() {
        TutorialFragment fragment = page(3);
        assertEquals(117703456L, fragment.boardView.getPegsBits());
        // Six moves of 1750 ms each; the loop restarts only after a 2 s pause and the fade-out.
        play(6 * 1750 + 500);
        assertEquals(1L << 16, fragment.boardView.getPegsBits());
        play(2500);
        assertEquals(117703456L, fragment.boardView.getPegsBits());
    }

    @Test
    public void page4CyclesTheBoards() {
        TutorialFragment fragment = page(4);
        assertEquals(Rules.TRIANGULAR, fragment.boardView.getRules());
        // After 2500 ms the cycle has moved from the triangular board to the standard one.
        play(2500);
        assertEquals(Rules.STANDARD, fragment.boardView.getRules());
    }
}
