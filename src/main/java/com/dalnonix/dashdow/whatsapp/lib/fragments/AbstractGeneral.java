/*
 * A settings screen for a notification-driven popup feature, with store links and a test
 * notification. Subclasses supply the notification service class and the main activity. onCreate
 * builds the preferences helper, onCreateView wires each row, and onResume pulls the saved values
 * and the service's running state back into the views. The created flag separates the first resume
 * from later ones, so the "access activated" dialog appears only after the user returns from
 * elsewhere. The static helpers look up installed packages and open store pages.
 */
package com.dalnonix.dashdow.whatsapp.lib.fragments;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.dalnonix.dashdow.whatsapp.lib.AbstractMain;
import com.dalnonix.dashdow.whatsapp.lib.R;
import com.dalnonix.dialog.AcceptDialog;
import com.dalnonix.notification.NotificationService;
import com.dalnonix.prefs.Preferences;
import com.dalnonix.utils.DeviceUtils;
import com.dalnonix.view.SettingsCheckBoxView;
import com.dalnonix.view.SettingsView;

public abstract class AbstractGeneral extends Fragment {

	public static final String PKG_PLAY_STORE = "com.android.vending";
	public static final String URL_STORE_INT  = "market://details?id=";
	public static final String URL_STORE_WEB  = "https://play.google.com/store/apps/details?id=";

	/**
	 * A fixed id means repeated test taps replace one notification instead of stacking new ones.
	 */
	private static final int NOTIFICATION_ID = 7;

	private NotificationManager notificationManager;
	private SettingsCheckBoxView notificationAccess;
	private SettingsCheckBoxView autoPopup;
	private SettingsCheckBoxView lockscreen;
	private SettingsCheckBoxView unlock;
	private SettingsView flychat, more, test;
	private Preferences prefs;
	/**
	 * Stays false until the first onResume finishes, which suppresses the activation dialog on the
	 * first display.
	 */
	private boolean created;

	public abstract Class<? extends NotificationService> getNotificationServiceClass();
	public abstract boolean useAds();
	public abstract Class<? extends AbstractMain> getMain();

	/**
	 * Returns null when the context or package name is null, or when the package is not installed,
	 * because NameNotFoundException is swallowed.
	 */
	public static ApplicationInfo info(Context context, String packageName) {
		ApplicationInfo info = null;
		if(context != null && packageName != null) {
			try {
				info = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
			} catch (PackageManager.NameNotFoundException nnfe) {}
		}
		return info;
	}

	public static boolean installed(Context context, String packageName) {
		return info(context, packageName) != null;
	}

	/**
	 * With the Play Store installed, opens a market: URI pinned to the store package; otherwise
	 * opens the web URL with no package set. If the first start throws, it retries with the
	 * unpinned web URL. FLAG_ACTIVITY_NEW_TASK lets a non-activity context start the intent.
	 */
	public static void install(Context context, String packageName) {
		if(context != null && packageName != null) {
			boolean store = installed(context, PKG_PLAY_STORE);
			try {
				context.startActivity(new Intent(Intent.ACTION_VIEW, store ? Uri.parse(URL_STORE_INT + packageName) :
								Uri.parse(URL_STORE_WEB + packageName))
								.setPackage(store ? PKG_PLAY_STORE: null)
								.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			} catch(Exception e) {
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(URL_STORE_WEB + packageName))
								.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created here so it exists before the listeners wired in onCreateView and the reads in
		// onResume use it.
		prefs = new Preferences(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_whatsapp_general, container, false);
		// Cached for the test button's click handler.
		notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);

		notificationAccess = (SettingsCheckBoxView) root.findViewById(R.id.notification_access);
		// The checked state is never set by tapping this row; onResume sets it from whether the
		// service is running.
		notificationAccess.setActivated(false);
		notificationAccess.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the system notification-listener settings so the user can grant access
				// there.
				startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
			}
		});

		autoPopup = (SettingsCheckBoxView) root.findViewById(R.id.autopopup);
		autoPopup.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Each toggle saves its key at once; onResume reads the same three keys with a
				// default of true.
				prefs.save("com.dalnonix.dashdow.whatsapp.popup.SHOW_POPUP_ON_DATA", isChecked);
			}
		});

		lockscreen = (SettingsCheckBoxView) root.findViewById(R.id.lockscreen);
		lockscreen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				prefs.save("com.dalnonix.dashdow.whatsapp.LOCKSCREEN", isChecked);
			}
		});

		unlock = (SettingsCheckBoxView) root.findViewById(R.id.unlock);
		unlock.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				prefs.save("com.dalnonix.dashdow.whatsapp.popup.UNLOCK", isChecked);
			}
		});

		test = (SettingsView) root.findViewById(R.id.test);
		test.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getActivity())
								.setSmallIcon(R.drawable.ic_notification)
								.setContentTitle(getString(R.string.whatsapp_notification_title))
								.setContentText(getString(R.string.whatsapp_notification_ticker));
				NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();

				mBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(),R.drawable.ic_rachel_dalnonix));

				inboxStyle.setBigContentTitle(getString(R.string.whatsapp_notification_sender));
				inboxStyle.setSummaryText(getString(R.string.whatsapp_notification_count));
				inboxStyle.addLine(getString(R.string.whatsapp_notification_content) + " \uD83D\uDE18");

				mBuilder.setStyle(inboxStyle);
				// Tapping the notification opens the subclass's main activity.
				Intent resultIntent = new Intent(getActivity(), getMain());

				TaskStackBuilder stackBuilder = TaskStackBuilder.create(getActivity());
				// Adds the main activity's declared parent activities, so Back from the opened
				// screen walks that stack instead of leaving the app.
				stackBuilder.addParentStack(getMain());
				stackBuilder.addNextIntent(resultIntent);
				// With request code 0 and FLAG_UPDATE_CURRENT, every tap reuses one PendingIntent
				// and refreshes its extras.
				PendingIntent resultPendingIntent =
								stackBuilder.getPendingIntent(
												0,
												PendingIntent.FLAG_UPDATE_CURRENT
								);
				mBuilder.setContentIntent(resultPendingIntent);
				notificationManager.notify(NOTIFICATION_ID, mBuilder.build());
			}
		});

		more = (SettingsView) root.findViewById(R.id.more);
		more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://search?q=pub:ExampleDev")));
			}
		});

		flychat = (SettingsView) root.findViewById(R.id.flychat);
		flychat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				install(getContext(), "com.flyperinc.flychat");
			}
		});

		// Opens the shared preferences file named after the package plus "_preferences", which
		// holds the one-shot "flychat" flag.
		final SharedPreferences preferences = getActivity().getSharedPreferences(getContext().getPackageName() + "_preferences", Context.MODE_PRIVATE);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// The flag defaults to true, so the dialog appears on each view creation, on KitKat
			// and later, until accept or cancel stores false.
			if (preferences.getBoolean("flychat", true)) {
				new AcceptDialog(getActivity())
								.setColor(getResources().getColor(R.color.whatsapp_theme))
								.setTitle(getString(R.string.whatsapp_popup_partnership))
								.setText(getString(R.string.whatsapp_popup_partnership_description))
								.setAccept(getString(R.string.whatsapp_popup_partnership_install))
								.setAcceptListener(new AcceptDialog.AcceptListener() {
									@Override
									public void onAccept() {
										// The flag is cleared before install runs, so the dialog
										// does not return even if opening the store fails.
										preferences.edit().putBoolean("flychat", false).apply();
										install(getActivity(), "com.flyperinc.flychat");
									}

									@Override
									public void onCancel() {
										preferences.edit().putBoolean("flychat", false).apply();
									}
								}).show();
			}
		}

		return root;
	}

	@Override
	public void onResume() {
		super.onResume();

		// The running-service check and its dialog run only when DeviceUtils.hasJellyBeanMR2Api()
		// is true.
		if(DeviceUtils.hasJellyBeanMR2Api()) {
			boolean notificationService = isRun(getNotificationServiceClass());
			// The dialog needs three conditions: an earlier resume has happened, the row was still
			// unchecked, and the service is now running. On the first resume created is false, so
			// no dialog appears even if the service is already running.
			if (created && !notificationAccess.isChecked() && notificationService) {
				new AcceptDialog(getActivity())
								.setColor(getResources().getColor(R.color.whatsapp_theme))
								.setTitle(getString(R.string.whatsapp_setting_notification_activated_text))
								.setText(getString(R.string.whatsapp_setting_notification_activated_subtext))
								.show();
			}
			// Mirrors the service state on each resume; the row text turns to the error color
			// while the service is not running.
			notificationAccess.setChecked(notificationService, false);
			if (notificationService)
				notificationAccess.setTextColor(getResources().getColor(R.color.text_dark));
			else
				notificationAccess.setTextColor(getResources().getColor(R.color.error));
		}

		// A missing key reads as true, so a fresh install shows all three toggles on.
		autoPopup.setChecked(prefs.getBool("com.dalnonix.dashdow.whatsapp.popup.SHOW_POPUP_ON_DATA", true), false);
		lockscreen.setChecked(prefs.getBool("com.dalnonix.dashdow.whatsapp.LOCKSCREEN", true), false);
		unlock.setChecked(prefs.getBool("com.dalnonix.dashdow.whatsapp.popup.UNLOCK", true), false);
		// Set only after the first sync, so later resumes can detect that access was just granted.
		created = true;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private boolean isRun(Class clss) {
		boolean isRun = false;
		ActivityManager manager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
		// Asks for every running service using the Integer.MAX_VALUE limit, then compares fully
		// qualified class names and stops at the first match. Returns false if no service matches.
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE))
			if (clss.getName().equals(service.service.getClassName())) {
				isRun = true;
				break;
			}
		return isRun;
	}
}
