/*
 * Drives the instructions screen under Robolectric and checks that its pager holds five tutorial
 * pages, each with its own title in tx_title. It then returns to the first page and presses Skip,
 * which must land on the last page (index 4). On that page the Done button must read the
 * tutorial_let_play string, and pressing it must finish the activity with RESULT_OK.
 */
package screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.tutorial.TutorialFragment;

import ch.obtania.pegsol.android.R;
import ch.obtania.pegsol.android.instructions.InstructionsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TutorialScreenTest {

    @Test
    public void fivePagesSkipToTheLastThenDone() {
        InstructionsActivity activity = Robolectric.setupActivity(InstructionsActivity.class);
        ViewPager pager = activity.findViewById(R.id.view_pager);
        assertEquals(5, pager.getAdapter().getCount());
        int[] titles = {R.string.tutorial_good_time_title, R.string.tutorial_cost_title,
                R.string.tutorial_structure_title, R.string.tutorial_movements_title,
                R.string.tutorial_victory_title};
        // The titles array is indexed by page, so page 2 must show tutorial_structure_title.
        for (int page = 0; page < 5; page++) {
            // The pager adds and resumes the page at once; page 4 animates without end, so the
            // looper is not idled here.
            pager.setCurrentItem(page, false);
            // FragmentPagerAdapter tags each page it adds as "android:switcher:<pager
            // id>:<position>", so the lookup finds a fragment only after setCurrentItem has made
            // the pager add that page.
            TutorialFragment fragment = (TutorialFragment) activity.getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + page);
            TextView title = fragment.getView().findViewById(R.id.tx_title);
            assertEquals(activity.getString(titles[page]), title.getText().toString());
        }

        // The jump back to page 0 makes Skip start from the first page, so reaching index 4 shows
        // it goes all the way to the last of the five pages rather than one step.
        pager.setCurrentItem(0, false);
        activity.findViewById(R.id.skip).performClick();
        assertEquals(4, pager.getCurrentItem());
        TextView done = activity.findViewById(R.id.done);
        assertEquals(activity.getString(R.string.tutorial_let_play), done.getText().toString());
        done.performClick();
        // The shadow reads the result code that the activity set before finishing.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
