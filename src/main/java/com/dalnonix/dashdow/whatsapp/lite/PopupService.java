/*
 * Listens for posted notifications and shows those from WhatsApp, and this app's own test
 * notification, in a head window, a popup beside it and a trash window. The three windows are
 * built on the first such notification, with the lockscreen setting read then, and reused for
 * later ones until the head closes. The service is the listener of all three: it supplies their
 * layouts, fills them from the notification extras and toggles the popup on head taps. It hands
 * every move and snap call to the trash.
 */
package com.dalnonix.dashdow.whatsapp.lite;

import android.app.KeyguardManager;
import android.app.Notification;
import android.content.res.Configuration;
import android.graphics.drawable.Icon;
import android.os.Bundle;
import android.os.Parcelable;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnonix.dashdow.Head;
import com.dalnonix.dashdow.Popup;
import com.dalnonix.dashdow.Trash;
import com.dalnonix.dashdow.engine.Dashdow;
import com.dalnonix.dashdow.engine.DashdowListener;
import com.dalnonix.dashdow.utils.Utils;
import com.dalnonix.notification.NotificationService;
import com.dalnonix.prefs.Preferences;

/**
 * Shows each WhatsApp message, and the settings page's test notification, in a Head with its Popup,
 * as the settings page's switches say.
 */
public class PopupService extends NotificationService implements DashdowListener {

	public static final String PKG_WHATSAPP = "com.whatsapp";

	private Preferences prefs;
	private Head head;
	private Popup popup;
	private Trash trash;

	@Override
	public void onCreate() {
		super.onCreate();
		prefs = new Preferences(this);
	}

	@Override
	public void onNotificationPosted(StatusBarNotification sbn) {
		// Only these two senders pass; this app's own package lets the settings page's test
		// notification through.
		if (!PKG_WHATSAPP.equals(sbn.getPackageName()) && !getPackageName().equals(sbn.getPackageName())) {
			return;
		}
		// head doubles as the flag that all three windows exist, since dashdowClosed clears all
		// three together.
		if (head == null) {
			// Read only while the windows are built, so a changed lockscreen switch applies from
			// the next set of windows.
			boolean lockscreen = prefs.getBool("com.dalnonix.dashdow.whatsapp.LOCKSCREEN", true);
			head = new Head.Builder(this, this).setLockscreen(lockscreen).build();
			// The head is built first so that its measured width can cap the popup: a 1080 px
			// display and a 144 px head leave 936 px.
			popup = new Popup.Builder(this, this)
					.setLockscreen(lockscreen)
					.setWidthMax(Utils.getDisplayWidth(this) - head.widthMeasured)
					.build();
			popup.head = head;
			trash = new Trash.Builder(this, this).setLockscreen(lockscreen).build();
		}
		// Both are filled before showing, so show() measures them with the new text.
		head.update(sbn.getNotification());
		popup.update(sbn.getNotification());
		head.show();
		boolean locked = ((KeyguardManager) getSystemService(KEYGUARD_SERVICE)).isKeyguardLocked();
		// The popup opens by itself only if auto-popup is on and the screen is locked, or the
		// unlock switch allows it on an unlocked screen; both default to on.
		if (prefs.getBool("com.dalnonix.dashdow.whatsapp.popup.SHOW_POPUP_ON_DATA", true)
				&& (locked || prefs.getBool("com.dalnonix.dashdow.whatsapp.popup.UNLOCK", true))) {
			popup.show();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (head != null) {
			head.configChanged(newConfig);
			popup.configChanged(newConfig);
			trash.configChanged(newConfig);
		}
	}

	@Override
	public View dashdowContentView(Dashdow dashdow) {
		// Any window that is neither the head nor the popup gets the trash layout.
		int layout = dashdow instanceof Head ? R.layout.popup_head
				: dashdow instanceof Popup ? R.layout.popup_popup : R.layout.popup_trash;
		// Inflated against contentView for its layout params but not attached to it; create() adds
		// it.
		return LayoutInflater.from(this).inflate(layout, dashdow.contentView, false);
	}

	/**
	 * The head shows the sender's picture; the popup the sender and the message lines.
	 */
	@Override
	public void dashdowUpdate(Parcelable data, Dashdow dashdow) {
		Notification notification = (Notification) data;
		Bundle extras = notification.extras;
		if (dashdow == head) {
			Icon icon = notification.getLargeIcon();
			// A notification without a large icon leaves the previous picture in place.
			if (icon != null) {
				((ImageView) dashdow.contentView.findViewById(R.id.icon)).setImageIcon(icon);
			}
		} else if (dashdow == popup) {
			// Prefers the big title and the text lines of expanded notifications, falling back to
			// title and text; lines {"Hi", "Bye"} show as two lines.
			CharSequence sender = extras.getCharSequence(Notification.EXTRA_TITLE_BIG);
			CharSequence[] lines = extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
			((TextView) dashdow.contentView.findViewById(R.id.sender))
					.setText(sender != null ? sender : extras.getCharSequence(Notification.EXTRA_TITLE));
			((TextView) dashdow.contentView.findViewById(R.id.message))
					.setText(lines != null ? TextUtils.join("\n", lines) : extras.getCharSequence(Notification.EXTRA_TEXT));
		}
	}

	@Override
	public void dashdowClick(Dashdow dashdow) {
		if (dashdow == head) {
			if (head.isPopupShowed()) {
				popup.close();
			} else {
				popup.show();
			}
		}
	}

	/**
	 * The head closes only in the trash: then all three windows go, and the next message builds
	 * them again.
	 */
	@Override
	public void dashdowClosed(Dashdow dashdow) {
		if (dashdow == head) {
			// The popup and trash go at once, with no close animation.
			popup.destroy();
			trash.destroy();
			head.destroy();
			head = null;
			popup = null;
			trash = null;
		}
	}

	@Override
	public boolean dashdowMoveStart(Dashdow dashdow) {
		// These five calls pass straight to the trash window, whose answers decide whether the
		// head places itself and whether it snaps.
		return trash.dashdowMoveStart(dashdow);
	}

	@Override
	public boolean dashdowMoveTouch(int x, int y, Dashdow dashdow) {
		return trash.dashdowMoveTouch(x, y, dashdow);
	}

	@Override
	public boolean dashdowMoveEnd(Dashdow dashdow) {
		return trash.dashdowMoveEnd(dashdow);
	}

	@Override
	public boolean dashdowSnapStart(Dashdow dashdow) {
		return trash.dashdowSnapStart(dashdow);
	}

	@Override
	public boolean dashdowSnapEnd(Dashdow dashdow) {
		return trash.dashdowSnapEnd(dashdow);
	}
}
