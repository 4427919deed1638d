/*
 * Keeps a single selection among SettingsRadioButtonView rows found anywhere below this group, not
 * just among direct children. On attach it collects the rows and hooks each row's checked-change
 * callback. Checking a row unchecks all the others and reports the row to the listener. Unchecking
 * the currently selected row checks it again, so a click cannot clear the selection. Until the
 * first attach the row list is empty, so getChecked and setChecked find nothing.
 */
package com.dalnonix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import com.dalnonix.utils.RecursiveUtils;

import java.util.ArrayList;
import java.util.List;

public class SettingsRadioGroup extends RadioGroup {
	private List<SettingsRadioButtonView> buttons = new ArrayList<>();
	private SettingsRadioButtonView checkedButton;
	private OnCheckedChangeListener listener;

	public SettingsRadioGroup(Context context) {
		this(context, null);
	}

	public SettingsRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The list is rebuilt and the listeners are replaced on every attach, so rows added while
		// detached are picked up on the next attach.
		buttons = new RecursiveUtils.RecursiveFinder<SettingsRadioButtonView>(SettingsRadioButtonView.class).findViews(this);
		for (final SettingsRadioButtonView button : buttons) {
			button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Assumes the radio button sits exactly two levels below its row; any other
					// nesting makes this cast fail.
					SettingsRadioButtonView changedButton = (SettingsRadioButtonView) buttonView
							.getParent()
							.getParent();
					if (isChecked) {
						checkedButton = changedButton;
						for (SettingsRadioButtonView button : buttons) {
							if (button != changedButton) {
								// Each unchecked row fires this callback with false. Since
								// checkedButton already points at the new row, those rows are not
								// checked again.
								button.setChecked(false);
							}
						}
						if (listener != null) {
							listener.onCheckedChange(checkedButton, checkedButton.getId());
						}
					} else {
						if (checkedButton == changedButton) {
							// Only the current selection is restored; unchecking any other row is
							// accepted as is.
							changedButton.setChecked(true);
						}
					}
				}
			});
		}
	}

	/**
	 * Returns the first checked row in collection order, or null when none is checked or the group
	 * has not been attached.
	 */
	public SettingsRadioButtonView getChecked() {
		for (SettingsRadioButtonView button : buttons) {
			if (button.isChecked()) {
				return button;
			}
		}
		return null;
	}

	/**
	 * Checks every row with a matching id, and the callback then unchecks the rest. An unknown id
	 * changes nothing.
	 */
	public void setChecked(int id) {
		for (SettingsRadioButtonView button : buttons) {
			if (button.getId() == id) {
				button.setChecked(true);
			}
		}
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		this.listener = listener;
	}

	public interface OnCheckedChangeListener {
		public abstract void onCheckedChange(SettingsRadioButtonView button, int id);
	}
}
