/*
 * Drives the app under Robolectric as a user would. It builds Main through its lifecycle and idles
 * the main looper so work posted during start-up runs, then prints each tab title and settings
 * row. With the message property set, it builds a notification, hands it with a freshly set up
 * PopupService to PopupServiceTest.post, and looks up the head and popup windows by a view inside
 * each to print their window params.
 */
package com.dalnonix.dashdow.whatsapp.lite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.dalnonix.utils.RecursiveUtils;
import com.dalnonix.view.SettingsCheckBoxView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: Robolectric is the host. Opens Main as the launcher does and prints the screen; given
 * -Dsender and -Dmessage, hands a com.whatsapp notification to the listener service as the system
 * would and prints the windows it puts up. Asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void start() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// The pager's first child is taken as the tab strip; its text views are searched at any
		// depth.
		ViewGroup strip = (ViewGroup) ((ViewGroup) main.findViewById(R.id.pager)).getChildAt(0);
		for (TextView tab : new RecursiveUtils.RecursiveFinder<>(TextView.class).findViews(strip)) {
			// Empty text views in the strip are skipped, so only titled tabs print.
			if (tab.getText().length() > 0) {
				System.out.println("Tab: " + tab.getText());
			}
		}
		// Rows that are not check box rows print only their text and subtext.
		for (int id : new int[] {R.id.notification_access, R.id.autopopup, R.id.lockscreen, R.id.unlock, R.id.test, R.id.more, R.id.flychat}) {
			View row = main.findViewById(id);
			System.out.println("- " + ((TextView) row.findViewById(R.id.text)).getText() + ": "
					+ ((TextView) row.findViewById(R.id.subtext)).getText()
					+ (row instanceof SettingsCheckBoxView ? (((SettingsCheckBoxView) row).isChecked() ? " [on]" : " [off]") : ""));
		}
		String message = System.getProperty("message");
		// Without -Dmessage the run ends after the settings screen.
		if (message == null) {
			return;
		}
		Notification notification = new Notification.Builder(main)
				.setSmallIcon(R.drawable.ic_notification)
				.setContentTitle(System.getProperty("sender", "Anna"))
				.setContentText(message)
				.build();
		// Posted under WhatsApp's package, so the service's sender filter lets it through.
		PopupServiceTest.post(Robolectric.setupService(PopupService.class), PopupService.PKG_WHATSAPP, notification);
		for (int id : new int[] {R.id.icon, R.id.sender}) {
			// The head is found by its icon view and the popup by its sender view.
			View window = PopupServiceTest.window(id);
			WindowManager.LayoutParams params = PopupServiceTest.params(window);
			System.out.println((id == R.id.icon ? "Head" : "Popup") + " at (" + params.x + ", " + params.y + "), "
					+ params.width + " x " + params.height + " px" + (id == R.id.icon ? "" : ": "
					+ ((TextView) window.findViewById(R.id.sender)).getText() + " / " + ((TextView) window.findViewById(R.id.message)).getText()));
		}
	}
}
