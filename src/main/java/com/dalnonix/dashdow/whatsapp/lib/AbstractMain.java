package com.dalnonix.dashdow.whatsapp.lib;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

/**
 * The settings screen: a ViewPager whose tab strip shows the titles of the subclass's pages.
 */
public abstract class AbstractMain extends FragmentActivity {

	public abstract PagerAdapter getAdapter();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		((ViewPager) findViewById(R.id.pager)).setAdapter(getAdapter());
	}
}
