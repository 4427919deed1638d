/*
 * Drives the WhatsApp popup service under Robolectric by feeding it notifications directly and
 * inspecting the overlay windows it adds to the window manager. Each post is followed by three
 * seconds of main-looper idling, so queued work and animations finish before windows are looked
 * up. Windows are found afresh by the views they contain. Taps and drags are raw MotionEvents sent
 * to a window's root view in screen coordinates, and preferences are committed before posting so
 * that the next notification picks them up.
 */
package com.dalnonix.dashdow.whatsapp.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.app.Notification;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Looper;
import android.os.Process;
import android.os.UserHandle;
import android.preference.PreferenceManager;
import android.service.notification.StatusBarNotification;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dalnonix.dashdow.Popup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;

/**
 * The listener service as the system runs it: each test hands it notifications and reads the windows
 * on screen. The display is 320 x 470 px; the head is 56 px, the trash 80 px.
 */
@RunWith(RobolectricTestRunner.class)
public class PopupServiceTest {

	private PopupService service;

	@Before
	public void create() {
		// setupService creates the service and runs its onCreate, so every test starts from a new
		// instance.
		service = Robolectric.setupService(PopupService.class);
	}

	/**
	 * Wraps the notification as the system would deliver it, as id 1 from this process's uid and
	 * user, then idles so the service's reaction is complete before the caller asserts.
	 */
	static void post(PopupService service, String pkg, Notification notification) {
		service.onNotificationPosted(new StatusBarNotification(pkg, pkg, 1, null, Process.myUid(), 0, notification,
				UserHandle.getUserHandleForUid(Process.myUid()), null, 0));
		idle();
	}

	static void idle() {
		// Advances the paused main looper's clock by three seconds and runs every task due in that
		// time, including delayed posts and animation frames.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
	}

	/**
	 * The visible window that holds the view of this id: R.id.icon the head, R.id.sender the popup;
	 * 0 the one with neither, the trash.
	 */
	static View window(int id) {
		// Hidden windows stay in the shadow's list of added views, so the filter below checks
		// visibility as well as type.
		ShadowWindowManagerImpl windows = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE));
		for (View window : windows.getViews()) {
			// Only the first match is returned; for id 0 a window matches when it holds neither
			// the head icon nor the sender view, which is how the trash is told apart.
			if (((WindowManager.LayoutParams) window.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
					&& window.getVisibility() == View.VISIBLE
					&& (id == 0 ? window.findViewById(R.id.icon) == null && window.findViewById(R.id.sender) == null
					: window.findViewById(id) != null)) {
				return window;
			}
		}
		return null;
	}

	static WindowManager.LayoutParams params(View window) {
		return (WindowManager.LayoutParams) window.getLayoutParams();
	}

	private void post(String sender, String... lines) {
		Notification.InboxStyle style = new Notification.InboxStyle();
		for (String line : lines) {
			style.addLine(line);
		}
		// Posted under the service's WhatsApp package constant; a foreign package shows no head.
		post(service, PopupService.PKG_WHATSAPP, new Notification.Builder(service)
				.setSmallIcon(R.drawable.ic_notification).setContentTitle(sender).setStyle(style).build());
	}

	private void save(String key, boolean value) {
		// commit writes synchronously, so the value is in place before the next post reads it.
		PreferenceManager.getDefaultSharedPreferences(service).edit().putBoolean(key, value).commit();
	}

	private void touch(View window, int action, int x, int y) {
		// Down and event times are both 0; callers pass screen positions that match the x, y
		// offsets in the window's layout params.
		window.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	/**
	 * Presses the head at its centre, moves the finger by dx, dy in steps, idling between them, and
	 * releases it there.
	 */
	private void drag(int dx, int dy) {
		View head = window(R.id.icon);
		// 28 is half the head's size, so the press lands on its centre.
		int x = params(head).x + 28;
		int y = params(head).y + 28;
		touch(head, MotionEvent.ACTION_DOWN, x, y);
		for (int step = 1; step <= 4; step++) {
			// Integer quarter steps: with dx 200 the finger goes to x+50, x+100, x+150, x+200.
			touch(head, MotionEvent.ACTION_MOVE, x + dx * step / 4, y + dy * step / 4);
			idle();
		}
		touch(head, MotionEvent.ACTION_UP, x + dx, y + dy);
	}

	@Test
	public void messageShowsHeadAndPopupWithSenderAndLines() {
		post("Anna", "Hi", "See you at 8");
		View head = window(R.id.icon);
		View popup = window(R.id.sender);
		assertEquals("Anna", ((TextView) popup.findViewById(R.id.sender)).getText().toString());
		assertEquals("Hi\nSee you at 8", ((TextView) popup.findViewById(R.id.message)).getText().toString());
		// Beside a head on the left, vertically centred on it
		assertEquals(params(head).x + 56, params(popup).x);
		// Head centre minus half the popup height: a head at y 0 and a popup 100 px high give y
		// -22.
		assertEquals(params(head).y + 28 - params(popup).height / 2, params(popup).y);
		assertTrue((params(head).flags & WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED) != 0);
	}

	@Test
	public void otherAppsNotificationsAreLeftAlone() {
		post(service, "com.example.mail", new Notification.Builder(service)
				.setSmallIcon(R.drawable.ic_notification).setContentTitle("Anna").build());
		assertNull(window(R.id.icon));
	}

	@Test
	public void lockscreenOffBuildsWindowsThatStayBehindTheLockscreen() {
		save("com.dalnonix.dashdow.whatsapp.LOCKSCREEN", false);
		post("Anna", "Hi");
		assertEquals(0, params(window(R.id.icon)).flags & WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		assertEquals(0, params(window(R.id.sender)).flags & WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
	}

	@Test
	public void withoutAutoPopupOnlyTheHeadShowsAndATapTogglesThePopup() {
		save("com.dalnonix.dashdow.whatsapp.popup.SHOW_POPUP_ON_DATA", false);
		post("Anna", "Hi");
		View head = window(R.id.icon);
		assertNotNull(head);
		assertNull(window(R.id.sender));
		// Down and up at one point make a tap on the head, whose top-left is at 0, 0 here.
		touch(head, MotionEvent.ACTION_DOWN, 28, 28);
		touch(head, MotionEvent.ACTION_UP, 28, 28);
		idle();
		assertNotNull(window(R.id.sender));
		touch(head, MotionEvent.ACTION_DOWN, 28, 28);
		touch(head, MotionEvent.ACTION_UP, 28, 28);
		idle();
		assertNull(window(R.id.sender));
	}

	@Test
	public void withoutUnlockThePopupOpensByItselfOnlyWhileLocked() {
		save("com.dalnonix.dashdow.whatsapp.popup.UNLOCK", false);
		post("Anna", "Hi");
		// Robolectric's keyguard starts unlocked, so the first message shows only the head.
		assertNull(window(R.id.sender));
		shadowOf((KeyguardManager) service.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);
		post("Anna", "Are you there?");
		assertNotNull(window(R.id.sender));
	}

	@Test
	public void releasedHeadSnapsToTheNearerEdgeAndThePopupCouplesOnThatSide() {
		save("com.dalnonix.dashdow.whatsapp.popup.SHOW_POPUP_ON_DATA", false);
		post("Anna", "Hi");
		drag(200, 100);
		idle();
		View head = window(R.id.icon);
		// The release point, x 228, lies right of the 160 px screen centre, so the head snaps to
		// the right edge at 264.
		assertEquals(320 - 56, params(head).x);
		assertEquals(100, params(head).y);
		assertNull(window(0));
		// 300, 128 lies inside the head, which now spans 264 to 320 and 100 to 156.
		touch(head, MotionEvent.ACTION_DOWN, 300, 128);
		touch(head, MotionEvent.ACTION_UP, 300, 128);
		idle();
		View popup = window(R.id.sender);
		// On the right edge the popup sits to the head's left and ends where the head begins.
		assertEquals(320 - 56 - params(popup).width, params(popup).x);
		drag(-200, 0);
		idle();
		// Dragging back 200 px leaves the finger at 92, left of centre, so the head snaps to x 0.
		assertEquals(0, params(window(R.id.icon)).x);
	}

	@Test
	public void popupClosesOnATapOutsideAndOnAConfigurationChange() {
		post("Anna", "Hi");
		View popup = window(R.id.sender);
		// ACTION_OUTSIDE is the event a window watching outside touches gets for a press elsewhere
		// on screen.
		touch(popup, MotionEvent.ACTION_OUTSIDE, 0, 0);
		idle();
		assertNull(window(R.id.sender));
		// The head knows it closed: one tap opens it again
		View head = window(R.id.icon);
		touch(head, MotionEvent.ACTION_DOWN, 28, 28);
		touch(head, MotionEvent.ACTION_UP, 28, 28);
		idle();
		assertNotNull(window(R.id.sender));
		service.onConfigurationChanged(new Configuration());
		idle();
		assertNull(window(R.id.sender));
		assertNotNull(window(R.id.icon));
	}

	@Test
	public void aPopupWithoutAHeadShowsAndClosesInPlace() {
		// Built straight from Popup instead of through a notification, so no head exists to anchor
		// it.
		Popup popup = new Popup.Builder(service, service).build();
		popup.show();
		idle();
		assertNotNull(window(R.id.sender));
		popup.configChanged(new Configuration());
		idle();
		assertNull(window(R.id.sender));
	}

	@Test
	public void trashShowsOnDragPullsTheHeadInLetsItGoAndClosesItWhenDropped() {
		post("Anna", "Hi");
		View head = window(R.id.icon);
		touch(head, MotionEvent.ACTION_DOWN, 28, 28);
		touch(head, MotionEvent.ACTION_MOVE, 60, 60);
		idle();
		// At the bottom centre (120, 390), drawn towards the finger by its magnet
		View trash = window(0);
		// Unpulled it would sit at 160 - 40 = 120 and 470 - 80 = 390; the bounds confirm it moved
		// up and left, towards the finger, by under 40 px vertically.
		assertTrue(params(trash).x < 120 && params(trash).y < 390 && params(trash).y > 350);
		// The finger brings the head into the trash's zone: the trash pulls it to its centre
		int fingerX = params(trash).x + 38;
		int fingerY = params(trash).y + 35;
		touch(head, MotionEvent.ACTION_MOVE, fingerX, fingerY);
		idle();
		assertEquals(params(trash).x + 40, params(head).x + 28);
		assertEquals(params(trash).y + 40, params(head).y + 28);
		assertTrue(params(head).x + 28 != fingerX);
		// Out of the zone it follows the finger again
		touch(head, MotionEvent.ACTION_MOVE, 60, 60);
		idle();
		// Back at 60, 60, the head's left edge is the finger x minus its 28 px half width.
		assertEquals(32, params(head).x);
		touch(head, MotionEvent.ACTION_MOVE, fingerX, fingerY);
		idle();
		touch(head, MotionEvent.ACTION_UP, fingerX, fingerY);
		idle();
		// A drop in the trash removes the head, the popup and the trash together.
		assertNull(window(R.id.icon));
		assertNull(window(R.id.sender));
		assertNull(window(0));
		post("Anna", "Back again");
		// A trashed head does not stop the service from showing the next message.
		assertNotNull(window(R.id.icon));
	}
}
