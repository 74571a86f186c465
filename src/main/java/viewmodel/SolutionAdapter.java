package viewmodel;

import app.newgame.ClickDispatcher;
import app.newgame.RuleViewHolder;

import holder.Rules;
import holder.Solution;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import ch.obtania.pegsol.android.R;
import ch.obtania.pegsol.android.solution.SolutionFragment;

import java.util.List;

/**
 * Lists the winning positions that can follow the given one: the options of the selection. The
 * chosen option, the selection's pegs, shows the completed icon.
 */
public final class SolutionAdapter extends RecyclerView.Adapter<RuleViewHolder> {

    public final Context context;
    public final Rules rules;
    public final SolutionFragment fragment;

    public Solution selection;

    public SolutionAdapter(Context context, Rules rules, SolutionFragment fragment) {
        this.context = context;
        this.rules = rules;
        this.fragment = fragment;
    }

    /**
     * Takes the loaded line. The selection is its step that follows the last given position: the
     * given positions start at the board's start, and a step's id counts the moves from there.
     */
    public void setSolutions(List<Solution> solutions) {
        selection = null;
        if (solutions != null) {
            final int id = fragment.viewModel.pegsBitsStack.length;
            for (Solution solution : solutions) {
                if (solution.id == id) {
                    selection = solution;
                    break;
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return selection == null ? 0 : selection.options.length;
    }

    @Override
    public RuleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_layout, parent, false);
        return new RuleViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RuleViewHolder holder, int position) {
        final long option = selection.options[position];
        holder.rules = rules;
        // ClickDispatcher mode 1 reads the tag as the index of the option.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(onRowClick);
        holder.boardView.setRules(rules);
        holder.boardView.setPegsBits(option);
        holder.titleView.setText(context.getString(R.string.solution_step, selection.id));
        holder.statusView.setVisibility(View.INVISIBLE);
        holder.lockView.setVisibility(View.INVISIBLE);
        holder.playButton.setVisibility(View.INVISIBLE);
        holder.completedIcon.setVisibility(option == selection.pegs ? View.VISIBLE : View.INVISIBLE);
    }

    public final ClickDispatcher onRowClick = new ClickDispatcher(1, this);
}
