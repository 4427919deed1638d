/*
 * Collects title, text, accept label, colour and listener through chained setters; show() then
 * builds an AlertDialog from them. With an accept label the positive button calls onAccept and the
 * negative one cancels, so onCancel runs for it and for any other cancel. Without a label, a plain
 * OK button closes the dialog and calls nothing.
 */
package com.dalnonix.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A message with an accept and a cancel button; without setAccept it has one button that closes it.
 */
public class AcceptDialog {
	private Context context;
	/**
	 * Colour of the positive button's text, applied once the dialog is shown.
	 */
	private int color;
	private String title, text, accept;
	private AcceptListener listener;

	public AcceptDialog(Context context) {
		this.context = context;
	}

	public AcceptDialog setColor(int color) {
		this.color = color;
		return this;
	}

	public AcceptDialog setTitle(String title) {
		this.title = title;
		return this;
	}

	public AcceptDialog setText(String text) {
		this.text = text;
		return this;
	}

	public AcceptDialog setAccept(String accept) {
		this.accept = accept;
		return this;
	}

	public AcceptDialog setAcceptListener(AcceptListener listener) {
		this.listener = listener;
		return this;
	}

	public void show() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(text)
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						if (listener != null) {
							listener.onCancel();
						}
					}
				});
		if (accept == null) {
			builder.setPositiveButton(android.R.string.ok, null);
		} else {
			builder.setPositiveButton(accept, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (listener != null) {
						listener.onAccept();
					}
				}
			}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// cancel(), not dismiss(), so the cancel listener, and with it onCancel, runs.
					dialog.cancel();
				}
			});
		}
		AlertDialog dialog = builder.show();
		// The dialog's buttons exist only after show(), so the colour is set here.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(color);
	}

	public interface AcceptListener {
		void onAccept();

		void onCancel();
	}
}
