/*
 * Routes activity results for the playing screen by the kind fixed at construction. For kind 0,
 * RESULT_OK stores first_launch as true and queues the spotlight, while any other result finishes
 * the activity. Kind 1 only queues the spotlight on RESULT_OK. Any other kind loads a Rules object
 * returned under the "rules" extra into the view model as a fresh game.
 */
package app.playing.callbacks;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import ch.obtania.pegsol.android.PlayingActivity;

import androidx.preference.PreferenceManager;

import holder.Rules;

public final class ActivityResultHandler implements ActivityResultCallback<ActivityResult> {
    public final int kind;
    public final PlayingActivity activity;

    public ActivityResultHandler(PlayingActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(ActivityResult arg) {
        PlayingActivity playingActivity = activity;
        int caller = kind;
        ActivityResult result$ = arg;
        switch (caller) {
            case 0 -> {
                SharedPreferences prefs;
                if (result$.getResultCode() == Activity.RESULT_OK) {
                    prefs = PreferenceManager.getDefaultSharedPreferences(playingActivity);
                    prefs.edit().putBoolean("first_launch", true).apply();
                    playingActivity.showSpotlightWhenReady();
                } else {
                    playingActivity.finish();
                }
            }
            case 1 -> {
                if (result$.getResultCode() == Activity.RESULT_OK) {
                    playingActivity.showSpotlightWhenReady();
                }
            }
            // A result without RESULT_OK, data or the "rules" extra leaves the current game
            // untouched.
            default -> {
                if (result$.getResultCode() == Activity.RESULT_OK) {
                    Intent data = result$.getData();
                    if (data != null && data.hasExtra("rules")) {
                        GameViewModel model = playingActivity.viewModel;
                        Rules rules = (Rules) data.getSerializableExtra("rules");
                        // History is cleared and the current move set to the rules' bits before
                        // refreshState(true), the same restart sequence PlayingDialogClickListener
                        // uses for kind 2.
                        model.getMoveHistory().clear();
                        model.getPuzzle().setValue(rules);
                        model.getCurrentMove().setValue(rules.bits);
                        model.refreshState(true);
                    }
                }
            }
        }
    }
}
