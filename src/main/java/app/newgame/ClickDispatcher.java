package app.newgame;

import holder.Rules;
import holder.Solution;

import viewmodel.PuzzleViewModel;
import viewmodel.SolutionAdapter;

import app.playing.callbacks.DrawerToggleListener;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.MutableLiveData;

import ch.obtania.pegsol.android.newgame.NewGameActivity;
import ch.obtania.pegsol.android.solution.SolutionFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// Imports of the library fragments below (cases 2, 3, 5, 6, 7 and default), kept unbuilt:
/*
import android.os.Message;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.Preference;
import com.google.android.material.datepicker.j_2;
import com.google.android.material.internal.NavigationMenuItemView;
import e.l_2;
import k.n_2;
import l.b1_2;
import H1.k_2;
import H1.s_2;
*/

/**
 * Same scheme as ClickHandler: the mode selects the branch and the cast of target.
 */
public final class ClickDispatcher implements View.OnClickListener {
	public final int mode;
	public final Object target;

	public ClickDispatcher(int mode, Object target) {
		this.mode = mode;
		this.target = target;
	}

	@Override
	public void onClick(final View view) {
		switch (mode) {
		case 0: {
			NewGameAdapter par = (NewGameAdapter)target;

			// Clicks are ignored without a host. A host that is not a NewGameActivity makes the
			// cast throw.
			if (par.host != null) {
				Rules r = par.rulesList[(int) view.getTag()];
				NewGameActivity newGame = (NewGameActivity) par.host;
				Activity activity = newGame;
				activity.setResult(Activity.RESULT_OK,
					new Intent().putExtra("rules", r));
				activity.finish();
			}
		} break;
		case 1: {
			SolutionAdapter par=(SolutionAdapter)target;

	         Solution sSolution=par.selection;
	         // binarySearch needs options sorted ascending, and the current pegs must be among
	         // them for the index to point at a row.
	         int oldSelection=Arrays.binarySearch(sSolution.options, sSolution.pegs);
	         int newSelection=(int)view.getTag();
	         sSolution.pegs=sSolution.options[newSelection];
	         // Both the old and the new row are refreshed, one item each.
	         par.notifyItemChanged(oldSelection);
	         par.notifyItemChanged(newSelection);
	         if(par.fragment!=null) {
	             SolutionFragment owner=par.fragment;
	         	 PuzzleViewModel viewModel=owner.viewModel;
	             MutableLiveData<List<Solution>> subs=viewModel.resultData;
	             // Without result data the selection still changes, but the history is kept.
	             if(subs==null) return;
	             List<Solution> solutions=subs.getValue();
	             if(solutions==null) return;
	             List<Solution> selectedSolutions=new ArrayList<>();
	             // collect the solutions up to the selected one
	             for(Solution solution: solutions) {
	                 selectedSolutions.add(solution);
	                 if (solution.id==sSolution.id) {
	                     viewModel.pegBits=new long[] {solution.pegs};
	                     viewModel.history=selectedSolutions;
	                     subs.setValue(selectedSolutions);
	                     viewModel.loadSolution();
	                     break;
	                 }
	             }
	         }
		} break;
		// Library fragment (Material NavigationMenuPresenter: a navigation menu item click), kept unbuilt:
		/*
		case 2: {
			s_2 par = (s_2)target;

			k_2 adapter = par.f;
			if(adapter != null) {
				// The flag is raised only while the item is dispatched, and lowered before c()
				// runs.
				adapter.f = true;
			}
			NavigationMenuItemView itemView = (NavigationMenuItemView)view;

			boolean dispatched=false;
			n_2 item=itemView.getItemData();
			dispatched = par.d.q(item, par, 0);
			// Dismissal needs a checkable item that was handled by the dispatch.
			boolean dismiss=(item!= null && item.isCheckable() && dispatched);
			if(dismiss) {
				par.f.j(item);
			}
			if(adapter != null) {
				adapter.f = false;
			}
			if(dismiss) {
				par.c();
			}
		} break;
		*/
		// Library fragment (Material MaterialCalendar: the day/year selector toggle), kept unbuilt:
		/*
		case 3: {
			final j_2 par = (j_2)target;

			// Toggles between 1 and 2. Any other value is left unchanged.
			switch (par.f) {
			case 2:
				par.g(1);
				break;
			case 1:
				par.g(2);
			}
		} break;
		*/
		case 4: {
			DrawerToggleListener par=(DrawerToggleListener)target;

			final DrawerLayout drawerLayout=par.drawerLayout;
			final int drawerLockMode=drawerLayout.getDrawerLockMode(GravityCompat.START);
			// lock mode 2: locked open, 1: locked closed
			if (drawerLayout.isDrawerVisible(GravityCompat.START) && drawerLockMode != DrawerLayout.LOCK_MODE_LOCKED_OPEN) {
				drawerLayout.closeDrawer(GravityCompat.START);
			} else if (drawerLockMode != DrawerLayout.LOCK_MODE_LOCKED_CLOSED) {
				drawerLayout.openDrawer(GravityCompat.START);
			}
		} break;
		// Library fragment (AppCompat AlertController: a dialog button click), kept unbuilt:
		/*
		case 5: {
			l_2 par = (l_2)target;

			Message m = null;
	        // Message.obtain copies the stored message, so it can be sent again on a later click.
	        if (view == par.k && par.m != null) {
	            m = Message.obtain(par.m);
	        } else if (view == par.o && par.q != null) {
	            m = Message.obtain(par.q);
	        } else if (view == par.s && par.u != null) {
	            m = Message.obtain(par.u);
	        }
	        if (m != null) {
	            m.sendToTarget();
	        }

	        // Dismiss the dialog
	        par.L.obtainMessage(1,
	        		par.b).sendToTarget();
		} break;
		*/
		// Library fragment (AndroidX Preference: the preference view click), kept unbuilt:
		/*
		case 6:
		((Preference)target).s(view);
			break;
		*/
		// Library fragment (AppCompat ActionBarContextView: the action mode close button), kept unbuilt:
		/*
		case 7:{
		j.b_2 par=(j.b_2)target;

		par.a();
	    }
	    break;
		*/
		// Library fragment (AppCompat Toolbar: the collapse button of an expanded action view), kept unbuilt:
		/*
	    default:{
	        final Toolbar par=(Toolbar)target;

	        final b1_2 expandedActionView=par.N;
	        final n_2 currentExpandedItem;
	        // Nothing happens when no action view is expanded.
	        if (expandedActionView == null) {
	          currentExpandedItem = null;
	        } else {
	          currentExpandedItem = expandedActionView.c;
	        }
	        if (currentExpandedItem != null) {
	          currentExpandedItem.collapseActionView();
	        }
	    }
	    break;
		*/
		}
	}
}
