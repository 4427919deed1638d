/*
 * A settings row with an icon, a numeric value label and a ColorSeekBar from an inflated layout.
 * Styling attributes set the icon, one tint shared by all three views, and whether the label is
 * shown. Progress, max and the listener pass through to the seek bar. The label only follows
 * progress after setOnSeekBarChangeListener has been called, because it is updated inside the
 * wrapping listener installed there.
 */
package com.dalnonix.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.dalnonix.R;

public class SettingsSeekbarView extends FrameLayout {
	private ColorImageView icon;
	private TypefaceTextView value;
	private ColorSeekBar seekbar;

	public SettingsSeekbarView(Context context) {
		this(context, null);
	}

	public SettingsSeekbarView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SettingsSeekbarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflate(context, R.layout.view_settings_seekbar, this);
		icon = (ColorImageView) findViewById(R.id.icon);
		value = (TypefaceTextView) findViewById(R.id.value);
		seekbar = (ColorSeekBar) findViewById(R.id.seekbar);
		TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.com_dalnonix, defStyle, 0);
		setDrawable(a.getDrawable(R.styleable.com_dalnonix_drawable));
		setColor(a.getColor(R.styleable.com_dalnonix_coloring, -1));
		// The label defaults to GONE, so it takes no layout space unless valueVisible is true.
		setValueVisibile(a.getBoolean(R.styleable.com_dalnonix_valueVisible, false));
		a.recycle();
	}

	public void setDrawable(Drawable drawable) {
		icon.setImageDrawable(drawable);
	}

	public void setColor(int color) {
		// One color tints the icon, the label text and the bar together.
		icon.setColor(color);
		value.setTextColor(color);
		seekbar.setColor(color);
	}

	public void setProgress(int progress) {
		// Before a listener is registered, this moves the bar without updating the value label.
		seekbar.setProgress(progress);
	}

	public int getProgress() {
		return seekbar.getProgress();
	}

	public void setMax(int max) {
		seekbar.setMax(max);
	}

	public void setValueVisibile(boolean visibile) {
		value.setVisibility(visibile ? View.VISIBLE : View.GONE);
	}

	public void setOnSeekBarChangeListener(final SeekBar.OnSeekBarChangeListener listener) {
		// The given listener must not be null, because every wrapped callback calls it directly.
		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				listener.onStopTrackingTouch(seekBar);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				listener.onStartTrackingTouch(seekBar);
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// The label is written before the caller's listener runs, for both user and
				// programmatic changes. For example, setProgress(40) shows "40".
				value.setText(String.valueOf(progress));
				listener.onProgressChanged(seekBar, progress, fromUser);
			}
		});
	}
}
