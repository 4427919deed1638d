/*
 * Checks the settings screen Main and its link to PopupService under Robolectric. Each test opens
 * Main through start(), which runs the activity lifecycle and idles the main looper so work posted
 * during creation, such as the first-run dialog, has already run. The tests cover the tabs and
 * rows, the three switches and their saved preferences, the notification access row, the test
 * row's notification as the service shows it, and the partnership dialog, which appears on a first
 * start and not again.
 */
package com.dalnonix.dashdow.whatsapp.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalnonix.dashdow.whatsapp.lib.fragments.AbstractGeneral;
import com.dalnonix.utils.RecursiveUtils;
import com.dalnonix.view.SettingsCheckBoxView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	/**
	 * Entry i here is the preference key of entry i in SWITCHES; the first three are keys
	 * PopupService reads.
	 */
	private static final String[] KEYS = {
			"com.dalnonix.dashdow.whatsapp.popup.SHOW_POPUP_ON_DATA",
			"com.dalnonix.dashdow.whatsapp.LOCKSCREEN",
			"com.dalnonix.dashdow.whatsapp.popup.UNLOCK"};
	private static final int[] SWITCHES = {R.id.autopopup, R.id.lockscreen, R.id.unlock};

	private ActivityController<Main> start() {
		ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	/**
	 * Relies on findViewById's generic return, so it serves only rows that really are
	 * SettingsCheckBoxView.
	 */
	private SettingsCheckBoxView row(Main main, int id) {
		return main.findViewById(id);
	}

	@Test
	public void opensOnGeneralWithItsSevenRows() {
		Main main = start().get();
		List<String> tabs = new ArrayList<>();
		// As in Launch, the pager's first child is taken as the tab strip.
		ViewGroup strip = (ViewGroup) ((ViewGroup) main.findViewById(R.id.pager)).getChildAt(0);
		for (TextView tab : new RecursiveUtils.RecursiveFinder<>(TextView.class).findViews(strip)) {
			tabs.add(tab.getText().toString());
		}
		// The list is the failure message, so a failure shows the titles found.
		assertTrue(tabs.toString(), tabs.contains("GENERAL"));
		for (int id : new int[] {R.id.notification_access, R.id.autopopup, R.id.lockscreen, R.id.unlock, R.id.test, R.id.more, R.id.flychat}) {
			assertFalse(((TextView) main.findViewById(id).findViewById(R.id.text)).getText().toString().isEmpty());
		}
	}

	@Test
	public void switchesAreOnByDefaultAndTheirChangesAreSavedAndShownAgain() {
		Main main = start().get();
		for (int i = 0; i < SWITCHES.length; i++) {
			// Each switch starts on because nothing is stored yet and the defaults are true; a
			// click turns it off and must store false, which the true default would otherwise
			// hide.
			assertTrue(row(main, SWITCHES[i]).isChecked());
			row(main, SWITCHES[i]).performClick();
			assertFalse(row(main, SWITCHES[i]).isChecked());
			assertFalse(PreferenceManager.getDefaultSharedPreferences(main).getBoolean(KEYS[i], true));
		}
		// A second Main reads the saved values, so all three show off.
		Main again = start().get();
		for (int id : SWITCHES) {
			assertFalse(row(again, id).isChecked());
		}
	}

	@Test
	public void accessRowOpensListenerSettingsAndShowsWhetherTheServiceRuns() {
		ActivityController<Main> controller = start();
		Main main = controller.get();
		SettingsCheckBoxView access = row(main, R.id.notification_access);
		// Robolectric reports no running services at first, so the row is unchecked and its text
		// shows the error colour.
		assertFalse(access.isChecked());
		assertEquals(main.getColor(R.color.error), ((TextView) access.findViewById(R.id.text)).getCurrentTextColor());
		// A click opens the system's listener settings but leaves the box unchecked.
		access.performClick();
		assertFalse(access.isChecked());
		assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS",
				shadowOf(main).getNextStartedActivity().getAction());

		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName(main, PopupService.class);
		// Once PopupService is listed as running, a pause and resume makes Main check again, so
		// the row turns checked and its text dark.
		shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
		controller.pause().resume();
		assertTrue(access.isChecked());
		assertEquals(main.getColor(R.color.text_dark), ((TextView) access.findViewById(R.id.text)).getCurrentTextColor());
		// Access newly granted: a dialog with one button says so
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(main.getString(R.string.whatsapp_setting_notification_activated_text), shadowOf(dialog).getTitle());
		// A GONE negative button means the dialog has only its positive button.
		assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
	}

	@Test
	public void testRowPostsTheSampleNotificationThatOpensMainAndPopsUp() {
		Main main = start().get();
		main.findViewById(R.id.test).performClick();
		// The test row posts under id 7, and the last intent of its content intent must open Main.
		Notification notification = shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(7);
		Intent[] opens = shadowOf(notification.contentIntent).getSavedIntents();
		assertEquals(Main.class.getName(), opens[opens.length - 1].getComponent().getClassName());
		// Posted under this app's own package, which the service also accepts.
		PopupServiceTest.post(Robolectric.setupService(PopupService.class), main.getPackageName(), notification);
		View popup = PopupServiceTest.window(R.id.sender);
		assertEquals(main.getString(R.string.whatsapp_notification_sender), ((TextView) popup.findViewById(R.id.sender)).getText().toString());
		// The expected message is the content string, a space and a supplementary character
		// written as a surrogate pair.
		assertEquals(main.getString(R.string.whatsapp_notification_content) + " \uD83D\uDE18",
				((TextView) popup.findViewById(R.id.message)).getText().toString());
	}

	@Test
	public void partnershipDialogShowsOnceAndTheStoreRowsOpenTheStore() {
		Main main = start().get();
		// Both the dialog's positive button and the flychat row must open this store page.
		String store = AbstractGeneral.URL_STORE_WEB + "com.flyperinc.flychat";
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(main.getString(R.string.whatsapp_popup_partnership), shadowOf(dialog).getTitle());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling lets the click's posted work run before the started activity is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(store, shadowOf(main).getNextStartedActivity().getDataString());
		main.findViewById(R.id.flychat).performClick();
		assertEquals(store, shadowOf(main).getNextStartedActivity().getDataString());
		main.findViewById(R.id.more).performClick();
		// The more row opens a store search rather than a single app's page.
		assertEquals("market://search?q=pub:ExampleDev", shadowOf(main).getNextStartedActivity().getDataString());
		// A second start puts up no new dialog: the latest one is still the first.
		start();
		assertSame(dialog, ShadowDialog.getLatestDialog());
	}

	@Test
	public void partnershipDialogCancelledIsNotShownAgain() {
		Main main = start().get();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// Cancelling starts nothing, and like accepting it keeps the dialog from showing on the
		// next start.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertNull(shadowOf(main).getNextStartedActivity());
		start();
		assertSame(dialog, ShadowDialog.getLatestDialog());
	}
}
