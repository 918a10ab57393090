/*
 * Stand-in for the AdGeneration SDK's banner view, which is not served by a package registry.
 * It is an empty View: it loads and shows no ad.
 */
package com.socdm.d.adgeneration;

import android.content.Context;
import android.view.View;

public class ADG extends View {

	public enum AdFrameSize {
		SP
	}

	public ADG(Context context) {
		super(context);
	}

	public void setLocationId(String locationId) {
	}

	public void setAdFrameSize(AdFrameSize size) {
	}
}
