package app.newgame;

import compat.SkuRecord;

import android.view.View;

import ch.obtania.pegsol.android.newgame.NewGameFragment;

// Imports of the library fragments below (cases 1, 2, 3 and default), kept unbuilt:
/*
import R1.j_2;
import R1.w_2;
import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.TextView;
import com.google.android.material.datepicker.l_2;
*/

/**
 * The mode picks the branch and the type that target is cast to. A mismatch throws
 * ClassCastException.
 */
public final class ClickHandler implements View.OnClickListener {
	public final int mode;
	public final Object target;

	public ClickHandler(int mode, Object target) {
		this.mode = mode;
		this.target = target;
	}

	@Override
	public void onClick(View v) {
		switch (mode) {
		case 0: {
			NewGameAdapter par = (NewGameAdapter)target;

			// Only a view tagged with a SkuRecord starts a game. Any other tag does nothing.
			if (v.getTag() instanceof SkuRecord) {
				SkuRecord completed = (SkuRecord) v.getTag();
				NewGameFragment fragment = par.fragment;
				fragment.viewModel.launchPurchase(fragment.getActivity(), completed);
			}
		} break;
		// Library fragment (Material ClearTextEndIconDelegate: the clear-text end icon), kept unbuilt:
		/*
		case 1: {
			R1.d_2 par = (R1.d_2)target;

			final EditText field = par.i;
			if (field != null) {
				Editable text = field.getText();
				// The text is cleared before q() runs, so q() sees an empty field.
				if (text != null) text.clear();
				par.q();
			}
		} break;
		*/
		// Library fragment (Material DropdownMenuEndIconDelegate: the dropdown end icon), kept unbuilt:
		/*
		case 2: {
			final j_2 par = (j_2)target;

			par.u();
		} break;
		*/
		// Library fragment (Material PasswordToggleEndIconDelegate: the password toggle), kept unbuilt:
		/*
		case 3: {
			final w_2 par = (w_2)target;

			final TextView field = par.f;
			if (field != null) {
				// remember selection position
				int selectionEnd = field.getSelectionEnd();
				TextView showTv = par.f;
				// This is true while the text is masked, so the toggle below unmasks it, and the
				// other way round.
				boolean currentPasswordVisible =
					(showTv != null)
						&& (showTv.getTransformationMethod()
						instanceof PasswordTransformationMethod);

				// toggle..
				field.setTransformationMethod(
					currentPasswordVisible
						? null
						: PasswordTransformationMethod.getInstance());

				// ..and restore the selection position
				if (selectionEnd >= 0)
					par.f.setSelection(selectionEnd);

				par.q();
			}
		} break;
		*/
		// Library fragment (Material date picker: a header button click), kept unbuilt:
		/*
		default: {
			final l_2 par = (l_2)target;

			par.h();
			throw null;
		}
		*/
		}
	}
}
