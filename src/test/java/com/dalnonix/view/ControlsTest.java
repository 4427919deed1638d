/*
 * Inflates example_controls into a fresh activity before each test and checks the library's
 * controls through their public calls. The radio test records listener callbacks in a list to show
 * which taps count as a change. The seek bar test attaches a no-op listener before setting
 * progress, and the ShadowLayout test compares padding with figures worked from its shadow
 * attributes.
 */
package com.dalnonix.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalnonix.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The controls as inflated from the example layout, example_controls.
 */
@RunWith(RobolectricTestRunner.class)
public class ControlsTest {

	private Activity activity;

	@Before
	public void inflate() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Each test inflates its own copy of the layout, so a checked row or set progress never
		// leaks between tests.
		activity.setContentView(R.layout.example_controls);
	}

	@Test
	public void radioGroupKeepsOneRowCheckedAndItsListenerHearsEachNewChoice() {
		SettingsRadioGroup group = activity.findViewById(R.id.group);
		// final so the anonymous listener can add to it; it collects ids in the order they are
		// heard.
		final List<Integer> heard = new ArrayList<>();
		group.setOnCheckedChangeListener(new SettingsRadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChange(SettingsRadioButtonView button, int id) {
				heard.add(id);
			}
		});
		SettingsRadioButtonView first = activity.findViewById(R.id.first);
		SettingsRadioButtonView second = activity.findViewById(R.id.second);
		first.performClick();
		second.performClick();
		assertTrue(second.isChecked());
		assertFalse(first.isChecked());
		// A tap on the checked row leaves it checked
		second.performClick();
		assertTrue(second.isChecked());
		assertEquals(second, group.getChecked());
		// Three clicks but only two ids: the repeat tap on the checked row fires no callback.
		assertEquals(List.of(R.id.first, R.id.second), heard);
		assertEquals("Second", ((TextView) second.findViewById(R.id.text)).getText().toString());
	}

	@Test
	public void seekBarLabelFollowsProgressOnceAListenerIsSet() {
		SettingsSeekbarView seekbar = activity.findViewById(R.id.seekbar_row);
		TextView value = seekbar.findViewById(R.id.value);
		// The label is already visible before any listener is set.
		assertEquals(View.VISIBLE, value.getVisibility());
		// The label follows progress only once a listener is set, so a no-op one is needed here.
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
		// The label shows the bare progress number, with no unit or formatting.
		assertEquals("42", value.getText().toString());
	}

	@Test
	public void shadowLayoutPaddingFollowsItsShadowAttributes() {
		// Circle, radius 8, dx 2, dy 4: left 8, top 8 - 4, right 8 + 2, bottom 8 + 4
		View layout = activity.findViewById(R.id.shadow_layout);
		assertEquals(List.of(8, 4, 10, 12), List.of(layout.getPaddingLeft(), layout.getPaddingTop(),
				layout.getPaddingRight(), layout.getPaddingBottom()));
	}
}
