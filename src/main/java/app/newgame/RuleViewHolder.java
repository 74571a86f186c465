/*
 * Looks up the six child views of one inflated item layout once, by id. It also keeps the Rules
 * that NewGameAdapter assigns on each bind.
 */
package app.newgame;

import holder.Rules;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import ch.obtania.pegsol.android.R;
import ch.obtania.pegsol.android.board.BoardView;

import androidx.recyclerview.widget.RecyclerView;

public final class RuleViewHolder extends RecyclerView.ViewHolder {
    public final BoardView boardView;
    public final TextView titleView;
    public final TextView statusView;
    public final TextView completedIcon;
    public final TextView lockView;
    public final Button playButton;
    /**
     * Null until the first bind, then replaced on every rebind of this recycled holder.
     */
    public Rules rules;

    public RuleViewHolder(View v){
        super(v);
        boardView=v.findViewById(R.id.board_view);
        titleView=v.findViewById(R.id.tx_title);
        statusView=v.findViewById(R.id.tx_status);
        completedIcon=v.findViewById(R.id.icon_completed);
        lockView=v.findViewById(R.id.icon_lock);
        playButton=v.findViewById(R.id.play_button);
    }

    @Override
    public String toString() {
        // Adds the current title text in quotes to the default description.
        return super.toString()+" '" + titleView.getText() + "'";
    }

}
