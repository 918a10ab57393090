/*
 * Robolectric tests for MainActivity: the start-up fragments and stored version, the mobile-data
 * switch at launch, the review-prompt count, the options menu, share fallbacks, the policy link
 * and back-key ads. Each helper builds and sets up an activity, then idles the main looper so that
 * posted work, such as dialog fragment transactions, has run before any assert. dialog() looks a
 * DialogFragment up by tag, and nextStartedUrl reads the intent the shadow recorded. install
 * registers an activity with an intent filter so that resolution succeeds. Preferences persist
 * across start() calls within one test, which the launch-count test relies on.
 */
package com.cytano.quickcharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.view.menu.MenuBuilder;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.TextView;

import com.socdm.d.adgeneration.ADG;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import jp.co.imobile.sdkads.android.ImobileSdkAd;

/**
 * What the main screen does, driven from MainActivity's start.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private MainActivity start() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Idling runs messages posted during setup, such as pending fragment transactions that
		// show dialogs.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private AlertDialog dialog(MainActivity activity, String tag) {
		shadowOf(Looper.getMainLooper()).idle();
		DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager()
				.findFragmentByTag(tag);
		// Returns null when no fragment has that tag, so tests can assert that a dialog was never
		// shown or was dismissed.
		return fragment == null ? null : (AlertDialog) fragment.getDialog();
	}

	private void click(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String nextStartedUrl(MainActivity activity) {
		// Each call takes the next recorded intent off the shadow's queue, so two calls in a row
		// read two different launches.
		return shadowOf(activity).getNextStartedActivity().getDataString();
	}

	/** Lets the given activity take intents that match the filter. */
	private void install(MainActivity activity, String packageName, IntentFilter filter) {
		ComponentName component = new ComponentName(packageName, packageName + ".Main");
		// Implicit activity starts resolve only against filters with CATEGORY_DEFAULT, since
		// startActivity adds that category to the intent.
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(component);
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(component, filter);
	}

	@Test
	public void startShowsBothFragmentsAndStoresVersion() {
		ActivityController<MainActivity> controller = Robolectric
				.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();

		assertNotNull(activity.findViewById(R.id.imageNotifS));
		assertNotNull(activity.findViewById(R.id.seekbar));
		assertEquals("Version 1.0",
				((TextView) activity.findViewById(R.id.textVersion)).getText().toString());
		assertEquals("1.0", new AppPref(activity).read("last_ver", ""));

		// rotated: the restored fragments are not added twice
		controller.recreate();
		// Exactly two fragments after recreate means the activity added none on top of those the
		// fragment manager restored.
		assertEquals(2, controller.get().getSupportFragmentManager().getFragments().size());
	}

	@Test
	public void startSwitchesMobileDataOffOnlyWhenSetOff() {
		Context context = RuntimeEnvironment.getApplication();
		TelephonyManager manager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		manager.setDataEnabled(true);

		// With mobile_e unset, start leaves data on; only after mobile_e is written false does a
		// start turn it off.
		start();
		assertTrue(manager.isDataEnabled());

		new AppPref(context).write("mobile_e", false);
		start();
		assertFalse(manager.isDataEnabled());
	}

	@Test
	public void reviewPromptShowsOnFifthLaunchUntilDone() {
		// Launches 1 to 4 show no prompt and the fifth does. Writing review_done true then stops
		// it, even with the count at 10.
		for (int launch = 1; launch < 5; launch++) {
			assertNull(dialog(start(), "review_dialog"));
		}
		AlertDialog prompt = dialog(start(), "review_dialog");
		assertTrue(prompt.isShowing());

		new AppPref(prompt.getContext()).write("review_done", true);
		new AppPref(prompt.getContext()).write("review_count", 10);
		assertNull(dialog(start(), "review_dialog"));
	}

	@Test
	public void menuSendsReviewsAndShares() {
		MainActivity activity = start();
		Menu menu = new MenuBuilder(activity);
		activity.onCreateOptionsMenu(menu);
		assertEquals(3, menu.size());

		activity.onOptionsItemSelected(menu.findItem(R.id.menuSend));
		assertEquals("https://docs.google.com/forms/d/FORM_ID/viewform", nextStartedUrl(activity));

		activity.onOptionsItemSelected(menu.findItem(R.id.menuShare));
		assertTrue(dialog(activity, "share").isShowing());

		// later: closes, review_done stays unset; don't show: sets it
		activity.onOptionsItemSelected(menu.findItem(R.id.menuReview));
		click(dialog(activity, "review"), AlertDialog.BUTTON_POSITIVE);
		assertNull(dialog(activity, "review"));
		AppPref pref = new AppPref(activity);
		assertFalse(pref.read("review_done", false));

		activity.onOptionsItemSelected(menu.findItem(R.id.menuReview));
		click(dialog(activity, "review"), AlertDialog.BUTTON_NEUTRAL);
		assertTrue(pref.read("review_done", false));

		// review: opens the Play page and sets review_done
		pref.write("review_done", false);
		activity.onOptionsItemSelected(menu.findItem(R.id.menuReview));
		click(dialog(activity, "review"), AlertDialog.BUTTON_NEGATIVE);
		assertEquals("market://details?id=com.cytano.quickcharge", nextStartedUrl(activity));
		assertTrue(pref.read("review_done", false));
	}

	@Test
	public void shareFallsBackToThePageThenTheToast() throws Exception {
		MainActivity activity = start();
		// checkActivities(true) makes startActivity throw ActivityNotFoundException when no
		// registered activity resolves the intent, which yields the false result in
		// Utils.startActivity.
		shadowOf(activity.getApplication()).checkActivities(true);
		ShareDialogFragment.getInstance().show(activity.getSupportFragmentManager(), "share");
		AlertDialog dialog = dialog(activity, "share");
		assertEquals(activity.getString(R.string.dialog_title_share),
				shadowOf(dialog).getTitle().toString());

		// nothing can take it: the toast
		dialog.findViewById(R.id.buttonTwitter).performClick();
		assertEquals(activity.getString(R.string.error_app_launch),
				ShadowToast.getTextOfLatestToast());
		// Both the app send and the page view failed, so nothing was recorded as started.
		assertNull(shadowOf(activity).getNextStartedActivity());

		// a browser only: the web page
		IntentFilter browser = new IntentFilter(Intent.ACTION_VIEW);
		browser.addDataScheme("https");
		install(activity, "com.example.browser", browser);
		dialog.findViewById(R.id.buttonTwitter).performClick();
		// The title is QuickCharge, and the shared URL is the Play link percent-encoded by
		// Uri.encode.
		assertTrue(nextStartedUrl(activity).startsWith("https://twitter.com/intent/tweet?text="
				+ "QuickCharge&url=market%3A%2F%2Fdetails%3Fid%3Dcom.cytano.quickcharge"));

		// the app: the app first
		IntentFilter send = new IntentFilter(Intent.ACTION_SEND, "text/plain");
		install(activity, "com.twitter.android", send);
		dialog.findViewById(R.id.buttonTwitter).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// Once the app's package resolves, the app send is used and the page is not reached.
		assertEquals("com.twitter.android", intent.getPackage());
		assertEquals("QuickCharge market://details?id=com.cytano.quickcharge",
				intent.getStringExtra(Intent.EXTRA_TEXT));

		click(dialog, AlertDialog.BUTTON_NEGATIVE);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void policyLinkOpensThePolicyPage() {
		MainActivity activity = start();

		activity.findViewById(R.id.textPolicy).performClick();

		assertEquals("http://app-maker.example/?page_id=333", nextStartedUrl(activity));
	}

	@Test
	public void backShowsTheInterstitialAndFinishesWhenItCloses() {
		MainActivity activity = start();
		// Outside the Japanese locale, an ADG banner is the first child of layoutAd2.
		assertTrue(((ViewGroup) activity.findViewById(R.id.layoutAd2)).getChildAt(0) instanceof ADG);

		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

		// ADGInterstitial.show calls onCloseInterstitial at once, so back finishes without
		// waiting.
		assertTrue(activity.isFinishing());
	}

	@Test
	@Config(qualifiers = "ja-rJP")
	public void backInJapaneseShowsTheImobileAdAndFinishes() {
		MainActivity activity = start();
		// In Japanese, layoutAd2 stays empty and the back key goes through ImobileSdkAd instead.
		assertEquals(0, ((ViewGroup) activity.findViewById(R.id.layoutAd2)).getChildCount());

		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

		assertTrue(activity.isFinishing());

		// the ad cannot be shown: back still finishes
		activity = start();
		// activityDestory clears the registered and started spots, so showAd reports onFailed;
		// back must still finish.
		ImobileSdkAd.activityDestory();
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
	}
}
