/*
 * Stand-in for the AdGeneration SDK's interstitial listener, which is not served by a package
 * registry.
 */
package com.socdm.d.adgeneration.interstitial;

public interface ADGInterstitialListener {

	void onReceiveAd();

	void onFailedToReceiveAd();

	void onCloseInterstitial();
}
