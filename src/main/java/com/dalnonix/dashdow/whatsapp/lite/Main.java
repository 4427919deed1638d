/*
 * Supplies the main activity's pager with a single page: the general settings fragment, titled
 * with an upper-cased string resource.
 */
package com.dalnonix.dashdow.whatsapp.lite;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;

import com.dalnonix.dashdow.whatsapp.lib.AbstractMain;
import com.dalnonix.dashdow.whatsapp.lite.fragments.General;

import java.util.Locale;

public class Main extends AbstractMain {

	@Override
	public PagerAdapter getAdapter() {
		return new PreferencesPagerAdapter(getSupportFragmentManager());
	}

	/**
	 * getCount returns 1, so the pager only asks for position 0. Any other position would get a
	 * null fragment and title.
	 */
	private class PreferencesPagerAdapter extends FragmentStatePagerAdapter {

			public PreferencesPagerAdapter(FragmentManager fm) {
				super(fm);
			}

			@Override
			public Fragment getItem(int position) {
				Fragment fragment = null;
				switch (position) {
					case 0:
						fragment = new General();
						break;
				}
				return fragment;
			}

			@Override
			public CharSequence getPageTitle(int position) {
				String title = null;
				switch (position) {
					case 0:
						// Upper-cased with the device's default locale, so the tab title follows
						// the user's language rules.
						title = getResources().getString(R.string.whatsapp_tab_general).toUpperCase(Locale.getDefault());
						break;
				}
				return title;
			}

			@Override
			public int getCount() {
				return 1;
			}

	}
}
