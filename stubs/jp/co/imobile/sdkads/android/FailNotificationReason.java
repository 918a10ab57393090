/*
 * Stand-in for the i-mobile ad SDK's failure reasons, which is not served by a package registry.
 */
package jp.co.imobile.sdkads.android;

public enum FailNotificationReason {
	PARAM
}
