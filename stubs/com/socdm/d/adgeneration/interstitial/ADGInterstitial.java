/*
 * Stand-in for the AdGeneration SDK's interstitial, which is not served by a package registry.
 * It loads no ad; asked to show, it reports itself closed at once through its listener.
 */
package com.socdm.d.adgeneration.interstitial;

import android.content.Context;

public class ADGInterstitial {

	private ADGInterstitialListener listener;

	public ADGInterstitial(Context context) {
	}

	public void setLocationId(String locationId) {
	}

	public void preload() {
	}

	public void setAdListener(ADGInterstitialListener listener) {
		this.listener = listener;
	}

	public void show() {
		if (listener != null) {
			listener.onCloseInterstitial();
		}
	}

	public void dismiss() {
	}
}
