/*
 * Binds each Rules entry of rulesList to a RuleViewHolder with its board and uppercased title. It
 * then shows one of a status text, a completed icon, a play button or a lock, chosen from the
 * completedByRules and statusByRules maps that LevelListObserver fills. Tapping an item goes
 * through ClickDispatcher mode 0, which reads the position tag, and the play button goes through
 * ClickHandler mode 0, which reads the SkuRecord tag.
 */
package app.newgame;

import holder.Rules;

import compat.SkuRecord;
import compat.SolverRecord;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ch.obtania.pegsol.android.R;
import ch.obtania.pegsol.android.newgame.NewGameFragment;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;

/** Adapter that lists the {@link Rules} to pick a new game from. */
public final class NewGameAdapter extends RecyclerView.Adapter<RuleViewHolder> {

	/**
	 * When this is null, ClickDispatcher mode 0 ignores item taps; otherwise it is cast to
	 * NewGameActivity there.
	 */
	public final NewGameListener host;
    public final NewGameFragment fragment;

    /**
     * Positions index this array, and with stable ids on, each entry's id must be unique.
     */
    public final Rules[] rulesList;

    public HashMap<Rules, SkuRecord> completedByRules;
    public HashMap<Rules, SolverRecord> statusByRules;

    public NewGameAdapter(NewGameFragment fr, Rules[] initialModelList, NewGameListener host){
        super();
        this.fragment=fr;
        this.rulesList=initialModelList;
        this.host=host;
        setHasStableIds(true);
    }

	@Override
	public long getItemId(int position) {
		return rulesList[position].id;
	}

	@Override
	public int getItemCount() {
		return rulesList.length;
	}

    @Override
    public RuleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_layout, parent, false);

        return new RuleViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RuleViewHolder viewHolder, final int position) {
        final RuleViewHolder holder=(RuleViewHolder) viewHolder;
        /*
         * populate the holder with the details from the model entry at the
         * appropriate position
         */
        holder.rules=rulesList[position];
        // ClickDispatcher reads this tag back as an index into rulesList.
        holder.itemView.setTag(position);
        
        holder.boardView.setRules(holder.rules);

      //rules name
        Context context=holder.itemView.getContext();
		// toUpperCase() without a Locale follows the device's default locale.
		final String text=context.getString(holder.rules.titleRes).toUpperCase();
		holder.titleView.setText(text);

	    holder.itemView.setOnClickListener(onItemClick);
	    holder.playButton.setOnClickListener(onPickClick);
		// Holders are recycled, so all four views are hidden first; otherwise a state from an
		// earlier binding could stay visible.
		holder.statusView.setVisibility(View.INVISIBLE);
        holder.completedIcon.setVisibility(View.INVISIBLE);
        holder.lockView.setVisibility(View.INVISIBLE);
        holder.playButton.setVisibility(View.INVISIBLE);
        // TRIANGULAR always shows the completed icon and never consults the maps.
        if(!Rules.TRIANGULAR.equals(holder.rules)) {
        	// Until both maps exist the row shows the checking text. statusByRules also goes back
        	// to null when its observer gets an empty list.
        	if(completedByRules==null) {
                holder.statusView.setText(R.string.checking_play_licence);
                holder.statusView.setVisibility(View.VISIBLE);
        	} else
        	if(statusByRules==null) {
				holder.statusView.setText(R.string.checking_play_licence);
				holder.statusView.setVisibility(View.VISIBLE);
        	} else {
        		SolverRecord st=statusByRules.get(holder.rules);
                // State 1 wins over state 2, and either wins over a purchasable record. Rules with
                // none of these show the lock.
                if(st!=null && st.state==1) {
			        holder.statusView.setText(2131820852);
			        holder.statusView.setVisibility(View.VISIBLE);
        		} else
        		if(st!=null && st.state==2) {
			        holder.completedIcon.setVisibility(View.VISIBLE);
        		} else
                if(completedByRules.containsKey(holder.rules)) {
                	// The SkuRecord rides on the button's tag. ClickHandler mode 0 starts a game
                	// only when the tag is a SkuRecord.
                	holder.playButton.setTag(completedByRules.get(holder.rules));
                    holder.playButton.setVisibility(View.VISIBLE);
                } else {
                    holder.lockView.setVisibility(View.VISIBLE);
                }
        	}
        } else {
            holder.completedIcon.setVisibility(View.VISIBLE);
        }
    }

	/**
	 * One listener pair per adapter serves every row, and the tapped view's tag tells the rows
	 * apart.
	 */
	public final ClickDispatcher onItemClick=new ClickDispatcher(0, this);
	public final ClickHandler onPickClick=new ClickHandler(0, this);

}
