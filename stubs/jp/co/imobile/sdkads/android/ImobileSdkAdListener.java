/*
 * Stand-in for the i-mobile ad SDK's listener, which is not served by a package registry.
 */
package jp.co.imobile.sdkads.android;

public interface ImobileSdkAdListener {

	void onAdReadyCompleted();

	void onAdShowCompleted();

	void onAdCliclkCompleted();

	void onAdCloseCompleted();

	void onFailed(FailNotificationReason reason);
}
