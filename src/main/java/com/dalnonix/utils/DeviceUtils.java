/*
 * Reports whether the device runs at least Jelly Bean, or at least Jelly Bean MR2.
 */
package com.dalnonix.utils;

import android.os.Build;

public class DeviceUtils {

	public static boolean hasJellyBeanApi() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
	}

	public static boolean hasJellyBeanMR2Api() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
	}
}
