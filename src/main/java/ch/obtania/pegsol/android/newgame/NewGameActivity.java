package ch.obtania.pegsol.android.newgame;

import app.newgame.NewGameListener;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.FragmentManager;

/**
 * Hosts NewGameFragment, which throws in onAttach unless its activity implements NewGameListener.
 */
public class NewGameActivity extends AppCompatActivity implements NewGameListener {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.m(true);
            actionBar.n();
        }

        // Adds the fragment only on first creation. After recreation the fragment manager restores
        // it, so adding it again would stack a second copy.
        if (savedInstanceState == null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            BackStackRecord backStackRecord = new BackStackRecord(fragmentManager);
            backStackRecord.doAddOp(
                    android.R.id.content,
                    new NewGameFragment(),
                    null, 1);
            backStackRecord.commitInternal(false);
        }
    }

    /**
     * Traiter le bouton <i>Up</i> de la barre d'actions comme un retour arrière.
     */
    @Override
    public final boolean onSupportNavigateUp() {
        getOnBackPressedDispatcher().c();
        return true;
    }

}
