/*
 * Keeps at most one RadioButton checked among every button in its subtree, even when the buttons
 * sit in nested rows. addView hooks each added child's subtree through joinGroup, which puts the
 * shared mChildListener on every RadioButton it finds. That listener unchecks the previous
 * selection and reports the new id to the group listener. mChecked is the one shared selection,
 * and removeAllViews clears it. Only buttons already in a child's subtree when that child is added
 * get hooked.
 */
package com.ralvezo.huzhumaifang.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * A radio group whose buttons may sit in nested rows. Every RadioButton added anywhere below it
 * joins the group, and at most one of them stays checked. A button already checked when added
 * becomes the selection without a callback.
 */
public class SearchRadioGroup extends LinearLayout {

	public interface OnCheckedChangeListener {
		void onCheckedChanged(SearchRadioGroup group, int checkedId);
	}

	private OnCheckedChangeListener mOnCheckedChangeListener;
	private RadioButton mChecked;

	private final CompoundButton.OnCheckedChangeListener mChildListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Ignores unchecks, including the setChecked(false) this listener itself issues on the
			// previous button, and ignores re-checks of the current button, so each change reports
			// once.
			if (!isChecked || buttonView == mChecked) {
				return;
			}
			RadioButton previous = mChecked;
			// mChecked moves before the old button is unchecked, so the nested callback for the
			// old button sees isChecked false and returns at once.
			mChecked = (RadioButton) buttonView;
			if (previous != null) {
				previous.setChecked(false);
			}
			if (mOnCheckedChangeListener != null) {
				mOnCheckedChangeListener.onCheckedChanged(SearchRadioGroup.this, buttonView.getId());
			}
		}
	};

	public SearchRadioGroup(Context context) {
		this(context, null);
	}

	public SearchRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The rows stack vertically.
		setOrientation(VERTICAL);
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		mOnCheckedChangeListener = listener;
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// Every addView overload of ViewGroup ends in this three-argument form, so each child is
		// joined once it is attached.
		super.addView(child, index, params);
		joinGroup(child);
	}

	@Override
	public void removeAllViews() {
		super.removeAllViews();
		// Drops the selection so a later checked button does not try to uncheck a removed one.
		mChecked = null;
	}

	/** Hooks every RadioButton in the subtree of view. */
	private void joinGroup(View view) {
		if (view instanceof RadioButton) {
			RadioButton button = (RadioButton) view;
			// A pre-checked button replaces the selection directly; unchecking the old one reaches
			// mChildListener with false, which returns, so no group callback fires.
			if (button.isChecked()) {
				if (mChecked != null) {
					mChecked.setChecked(false);
				}
				mChecked = button;
			}
			// Hooked only after the checked state is read, so the button's existing state raises
			// no callback.
			button.setOnCheckedChangeListener(mChildListener);
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				joinGroup(group.getChildAt(i));
			}
		}
	}
}
