/*
 * Shows a five-slide tutorial in an AppIntro pager and reports the outcome to the calling
 * activity. onCreate adds the slides in a fixed order, with titles and descriptions from string
 * resources, and relabels the done button. Done returns RESULT_OK. Skip jumps to the final slide,
 * so the user still ends on the done button.
 */
package ch.obtania.pegsol.android.instructions;

import ch.obtania.pegsol.android.R;

import app.tutorial.TutorialFragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.github.appintro.AppIntro;

public class InstructionsActivity extends AppIntro {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The integer passed to each slide runs from 1 to 5, in the same order the slides are
        // added.
        addSlide(TutorialFragment.newInstance(
                getString(R.string.tutorial_good_time_title),
                getString(R.string.tutorial_good_time_description),
                1));
        addSlide(TutorialFragment.newInstance(
                getString(R.string.tutorial_cost_title),
                getString(R.string.tutorial_cost_description),
                2));
        addSlide(TutorialFragment.newInstance(
                getString(R.string.tutorial_structure_title),
                getString(R.string.tutorial_structure_description),
                3));
        addSlide(TutorialFragment.newInstance(
                getString(R.string.tutorial_movements_title),
                getString(R.string.tutorial_movements_description),
                4));
        addSlide(TutorialFragment.newInstance(
                getString(R.string.tutorial_victory_title),
                getString(R.string.tutorial_victory_description),
                5));

        setDoneText(getString(R.string.tutorial_let_play));
    }

    @Override
    public final void onDonePressed(Fragment currentFragment) {
        super.onDonePressed(currentFragment);
        // The result must be set before finish so that the caller receives RESULT_OK.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Aller à la dernière diapositive, ou fermer l'activité si le pager est introuvable.
     */
    @Override
    public final void onSkipPressed(Fragment currentFragment) {
        super.onSkipPressed(currentFragment);
        final ViewPager viewPager = findViewById(R.id.view_pager);
        // With five slides, getCount is 5, so index 4, the last slide, is selected. Without a
        // pager or adapter the activity closes instead with no result set, so the caller gets the
        // default RESULT_CANCELED.
        if (viewPager != null && viewPager.getAdapter() != null){
            viewPager.setCurrentItem(viewPager.getAdapter().getCount() - 1);
        }else {
            finish();
        }
    }

}
