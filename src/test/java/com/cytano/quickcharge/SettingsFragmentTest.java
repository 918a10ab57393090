/*
 * Robolectric tests for the two settings fragments on the main screen: the charge-limit seek bar,
 * the connect and disconnect toggles, and the ringtone picker. Each test calls start() again to
 * build a fresh activity over the same preferences, which checks that stored values are restored.
 * checkToggles walks paired image and text ids, and the airplane id marks the one toggle whose
 * label is inverted.
 */
package com.cytano.quickcharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;

/**
 * What DisconnectFragment and ConnectFragment do, driven from MainActivity's start.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

	private MainActivity activity;

	private void start() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Checks each toggle (image and text ids in pairs) from a fresh install, flips it off, then
	 * sets airplane mode again, which shows the manual-setting message.
	 */
	private void checkToggles(int airplane, int[] ids, String... keys) {
		String on = activity.getString(R.string.setting_on);
		String off = activity.getString(R.string.setting_off);
		AppPref pref = new AppPref(activity);
		for (int i = 0; i < keys.length; i++) {
			View image = activity.findViewById(ids[2 * i]);
			// Airplane mode is labelled inverted: selected reads off and unselected reads on.
			boolean inverted = ids[2 * i] == airplane;
			// A fresh install selects every toggle, since each key defaults to true.
			assertTrue(image.isSelected());
			assertEquals(inverted ? off : on, text(ids[2 * i + 1]));

			image.performClick();
			assertFalse(image.isSelected());
			assertFalse(pref.read(keys[i], true));
			assertEquals(inverted ? on : off, text(ids[2 * i + 1]));
		}
		// Turning toggles off never shows the dialog, so none exists yet.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowDialog.getLatestDialog());

		activity.findViewById(airplane).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(activity.getString(R.string.dialog_airplane_setting),
				shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
	}

	@Test
	public void chargeLimitIsStoredAndRestored() {
		start();
		SeekBar seekbar = (SeekBar) activity.findViewById(R.id.seekbar);
		// Progress 3 shows 80% and progress 4 shows 90%. The preference batter_limit holds the
		// percent (90), not the progress step.
		assertEquals(3, seekbar.getProgress());
		assertEquals("80%", text(R.id.textParcent));

		seekbar.setProgress(4);
		assertEquals("90%", text(R.id.textParcent));
		assertEquals(90, new AppPref(activity).read("batter_limit", 0));

		start();
		assertEquals(4, ((SeekBar) activity.findViewById(R.id.seekbar)).getProgress());
		assertEquals("90%", text(R.id.textParcent));
	}

	@Test
	public void disconnectTogglesAreStoredAndLabelled() {
		start();
		assertEquals(View.GONE, activity.findViewById(R.id.buttonEnd).getVisibility());

		checkToggles(R.id.imageAirplaneE, new int[] {R.id.imageNotifE, R.id.textNotifE,
				R.id.imageAirplaneE, R.id.textAirplaneE, R.id.imageMobileDataE,
				R.id.textMobileDataE, R.id.imageWifiE, R.id.textWifiE, R.id.imageVibrate,
				R.id.textVibrate}, "notif_e", "airplane_e", "mobile_e", "wifi_e", "vibrate_flag");

		start();
		// After the restart the stored values are read back: vibrate stays off, and airplane_e,
		// which checkToggles clicked back on, is selected.
		assertFalse(activity.findViewById(R.id.imageVibrate).isSelected());
		assertTrue(activity.findViewById(R.id.imageAirplaneE).isSelected());
	}

	@Test
	public void connectTogglesAreStoredAndLabelled() {
		start();

		checkToggles(R.id.imageAirplaneS, new int[] {R.id.imageNotifS, R.id.textNotifS,
				R.id.imageAirplaneS, R.id.textAirplaneS, R.id.imageMobileDataS,
				R.id.textMobileDataS, R.id.imageWifiS, R.id.textWifiS}, "notif_s", "airplane_s",
				"mobile_s", "wifi_s");

		start();
		// checkToggles left wifi off, and it stays off across the restart.
		assertFalse(activity.findViewById(R.id.imageWifiS).isSelected());
	}

	/**
	 * Taps the ringtone image, takes the intent it started for result and feeds back the given
	 * result, then returns that picker intent for checks.
	 */
	private Intent pickRingtone(int resultCode, Intent data) {
		activity.findViewById(R.id.imageRingtone).performClick();
		Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
		shadowOf(activity).receiveResult(picker, resultCode, data);
		return picker;
	}

	@Test
	public void ringtoneIsPickedPlayedRestoredAndCleared() throws Exception {
		start();
		Uri uri = Uri.parse("content://media/internal/audio/media/7");
		// Robolectric's MediaPlayer needs media info registered for the URI before a Ringtone on
		// it can play; here it is 1000 ms long with no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, uri),
				new ShadowMediaPlayer.MediaInfo(1000, 0));
		AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		audio.setStreamVolume(AudioManager.STREAM_RING, 5, 0);
		audio.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 5, 0);
		AppPref pref = new AppPref(activity);
		View image = activity.findViewById(R.id.imageRingtone);

		// cancelled, or no sound picked: still unselected
		Intent picker = pickRingtone(Activity.RESULT_CANCELED, null);
		assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
		// The picker is asked for notification sounds.
		assertEquals(RingtoneManager.TYPE_NOTIFICATION,
				picker.getIntExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, 0));
		assertFalse(image.isSelected());
		// A RESULT_OK with no picked URI is treated like a cancel and stores ringtone_flag false.
		pickRingtone(Activity.RESULT_OK, new Intent());
		assertFalse(image.isSelected());
		assertFalse(pref.read("ringtone_flag", true));

		pickRingtone(Activity.RESULT_OK,
				new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, uri));
		assertTrue(image.isSelected());
		// The picked URI is stored as its string under ringtone_uri.
		assertEquals(uri.toString(), pref.read("ringtone_uri", ""));

		View play = activity.findViewById(R.id.imagePlay);
		View pause = activity.findViewById(R.id.imagePause);
		play.performClick();
		// The fragment's private ringtone field is read by reflection, and getFragments().get(1)
		// assumes DisconnectFragment is the second fragment added.
		Field field = DisconnectFragment.class.getDeclaredField("ringtone");
		field.setAccessible(true);
		Ringtone ringtone = (Ringtone) field.get(activity.getSupportFragmentManager()
				.getFragments().get(1));
		assertTrue(ringtone.isPlaying());
		// Play and pause swap: playing shows pause, and pausing shows play again.
		assertEquals(View.VISIBLE, pause.getVisibility());
		pause.performClick();
		assertFalse(ringtone.isPlaying());
		assertEquals(View.VISIBLE, play.getVisibility());

		// restored on the next start; a tap on the selected image clears it
		start();
		image = activity.findViewById(R.id.imageRingtone);
		assertTrue(image.isSelected());
		image.performClick();
		assertFalse(pref.read("ringtone_flag", true));
		// Clearing writes an empty string rather than removing the key, as the "x" default proves.
		assertEquals("", pref.read("ringtone_uri", "x"));
		// With no sound chosen, both play and pause are hidden.
		assertEquals(View.GONE, activity.findViewById(R.id.imagePlay).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.imagePause).getVisibility());
	}
}
