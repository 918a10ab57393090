/*
 * Stand-in for the i-mobile ad SDK, which is not served by a package registry. It shows no ad:
 * it keeps the spots registered and started, and a full-screen spot asked to show reports itself
 * closed at once; a spot that is not started reports a failure.
 */
package jp.co.imobile.sdkads.android;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;

public class ImobileSdkAd {

	private static final Set<String> registered = new HashSet<String>();
	private static final Set<String> started = new HashSet<String>();

	public static void registerSpotInline(Activity activity, String publisherId, String mediaId,
			String spotId) {
		registered.add(spotId);
	}

	public static void registerSpotFullScreen(Activity activity, String publisherId,
			String mediaId, String spotId) {
		registered.add(spotId);
	}

	public static void start(String spotId) {
		if (registered.contains(spotId)) {
			started.add(spotId);
		}
	}

	public static void showAd(Activity activity, String spotId, ImobileSdkAdListener listener) {
		if (started.contains(spotId)) {
			listener.onAdCloseCompleted();
		} else {
			listener.onFailed(FailNotificationReason.PARAM);
		}
	}

	public static void activityDestory() {
		registered.clear();
		started.clear();
	}
}
