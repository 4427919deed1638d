package com.dalnonix.notification;

import android.service.notification.NotificationListenerService;

/**
 * The library's base for an app's notification listener; the app's subclass reads what is posted.
 */
public abstract class NotificationService extends NotificationListenerService {
}
