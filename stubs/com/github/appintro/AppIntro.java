// Stand-in for the AppIntro library (no registry serves it); see the class comment.
package com.github.appintro;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import ch.obtania.pegsol.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for AppIntro's {@code com.github.appintro.AppIntro} (an intro-slides activity; the
 * library is not served by any registry): the slides in a ViewPager with id R.id.view_pager, a
 * Skip button calling onSkipPressed and a Done button calling onDonePressed. Skip shows on every
 * slide but the last, Done on the last one.
 */
public abstract class AppIntro extends AppCompatActivity {

    private final List<Fragment> slides = new ArrayList<>();
    private ViewPager pager;
    private Button skipButton;
    private Button doneButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.appintro_intro_layout);
        pager = findViewById(R.id.view_pager);
        skipButton = findViewById(R.id.skip);
        doneButton = findViewById(R.id.done);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return slides.get(position);
            }

            @Override
            public int getCount() {
                return slides.size();
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateButtons();
            }
        });
        skipButton.setOnClickListener(v -> onSkipPressed(currentSlide()));
        doneButton.setOnClickListener(v -> onDonePressed(currentSlide()));
        updateButtons();
    }

    /** Adds a slide after the others. */
    public void addSlide(Fragment fragment) {
        slides.add(fragment);
        pager.getAdapter().notifyDataSetChanged();
        updateButtons();
    }

    public void setDoneText(CharSequence text) {
        doneButton.setText(text);
    }

    protected void onSkipPressed(Fragment currentFragment) {
    }

    protected void onDonePressed(Fragment currentFragment) {
    }

    private Fragment currentSlide() {
        return slides.isEmpty() ? null : slides.get(pager.getCurrentItem());
    }

    private void updateButtons() {
        final boolean last = pager.getCurrentItem() >= slides.size() - 1;
        skipButton.setVisibility(last ? View.INVISIBLE : View.VISIBLE);
        doneButton.setVisibility(last ? View.VISIBLE : View.INVISIBLE);
    }
}
