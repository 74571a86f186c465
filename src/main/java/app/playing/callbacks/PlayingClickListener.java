/*
 * Handles clicks on the playing screen by kind: 0 passes a null touch to the spotlight handler, 1
 * opens the drawer from the start edge, and any other kind starts NewGameActivity.
 */
package app.playing.callbacks;

import android.content.Intent;
import android.view.View;

import androidx.core.view.GravityCompat;

import ch.obtania.pegsol.android.PlayingActivity;
import ch.obtania.pegsol.android.newgame.NewGameActivity;

public final class PlayingClickListener implements View.OnClickListener {
    public final PlayingActivity activity;
    public final int kind;

    public PlayingClickListener(PlayingActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        PlayingActivity activity$ = activity;
        switch (kind) {
            case 0 -> {
                activity$.handleSpotlightTouch(null);
            }
            case 1 -> activity$.drawerLayout.openDrawer(GravityCompat.START);
            default -> {
                Intent intent = new Intent(activity$, NewGameActivity.class);
                // Launched through the exit launcher, so the result goes to the callback that
                // launcher was registered with.
                activity$.getExitLauncher().launch(intent);
            }
        }
    }
}
