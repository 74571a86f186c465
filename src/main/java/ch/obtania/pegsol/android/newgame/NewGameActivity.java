/*
 * Hosts the rule-selection list in the activity's content area, adding a NewGameFragment only on
 * first creation. It also sends the action-bar Up button through the back-press dispatcher.
 * Implementing NewGameListener is what lets that fragment attach, because its onAttach throws
 * otherwise.
 */
package ch.obtania.pegsol.android.newgame;

import app.newgame.NewGameListener;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class NewGameActivity extends AppCompatActivity implements NewGameListener {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        // On recreation the fragment manager restores the existing fragment, so adding another one
        // here would stack a duplicate.
        if (savedInstanceState == null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction backStackRecord = fragmentManager.beginTransaction();
            backStackRecord.add(
                    android.R.id.content,
                    new NewGameFragment(),
                    null);
            backStackRecord.commit();
        }
    }

    /**
     * Traiter le bouton <i>Up</i> de la barre d'actions comme un retour arrière.
     */
    @Override
    public final boolean onSupportNavigateUp() {
        getOnBackPressedDispatcher().onBackPressed();
        return true;
    }

}
