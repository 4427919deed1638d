/*
 * Supplies the shared settings page with this app's pieces: PopupService as its notification
 * listener, no ads, and Main as its activity.
 */
package com.dalnonix.dashdow.whatsapp.lite.fragments;

import com.dalnonix.dashdow.whatsapp.lib.AbstractMain;
import com.dalnonix.dashdow.whatsapp.lib.fragments.AbstractGeneral;
import com.dalnonix.dashdow.whatsapp.lite.Main;
import com.dalnonix.dashdow.whatsapp.lite.PopupService;
import com.dalnonix.notification.NotificationService;

public class General extends AbstractGeneral {

	@Override
	public Class<? extends NotificationService> getNotificationServiceClass() {
		return PopupService.class;
	}

	@Override
	public boolean useAds() {
		return false;
	}

	@Override
	public Class<? extends AbstractMain> getMain() {
		return Main.class;
	}
}
