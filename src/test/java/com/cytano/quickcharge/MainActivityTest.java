package com.cytano.quickcharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The main screen's jobs, driven from MainActivity's start.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private MainActivity start() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void startShowsBothFragmentsAndStoresVersion() {
		MainActivity activity = start();

		assertNotNull(activity.findViewById(R.id.imageNotifS));
		assertNotNull(activity.findViewById(R.id.seekbar));
		assertEquals("Version 1.0",
				((TextView) activity.findViewById(R.id.textVersion)).getText().toString());
		assertEquals("1.0", new AppPref(activity).read("last_ver", ""));
	}
}
