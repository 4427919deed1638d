/*
 * Inflates example_controls in a bare activity, clicks the radio rows, sets the seek bar and
 * prints what each control shows for a person to read.
 */
package com.dalnonix.view;

import android.app.Activity;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalnonix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The library's controls from XML (layout example_controls): taps the radio rows, moves the seek bar
 * and prints what they show. Run by the README's library command; asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class ControlsExample {

	@Test
	public void run() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The layout is set after setup, so findViewById works from here on.
		activity.setContentView(R.layout.example_controls);
		SettingsRadioGroup group = activity.findViewById(R.id.group);
		group.setOnCheckedChangeListener(new SettingsRadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChange(SettingsRadioButtonView button, int id) {
				System.out.println("Group heard: " + ((TextView) button.findViewById(R.id.text)).getText());
			}
		});
		// The second row is clicked twice; ControlsTest shows the repeat tap leaves it checked
		// without a new callback.
		for (int id : new int[] {R.id.first, R.id.second, R.id.second}) {
			activity.findViewById(id).performClick();
			System.out.println("Checked: " + ((TextView) group.getChecked().findViewById(R.id.text)).getText());
		}
		SettingsSeekbarView seekbar = activity.findViewById(R.id.seekbar_row);
		// ControlsTest shows the value label follows progress only once a listener is set, so an
		// empty one is attached first.
		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		seekbar.setProgress(42);
		System.out.println("Seek bar label: " + ((TextView) seekbar.findViewById(R.id.value)).getText());
		ShadowLayout layout = activity.findViewById(R.id.shadow_layout);
		// Prints the padding the ShadowLayout derives from its shadow attributes.
		System.out.println("ShadowLayout padding: " + layout.getPaddingLeft() + " " + layout.getPaddingTop() + " "
				+ layout.getPaddingRight() + " " + layout.getPaddingBottom());
	}
}
