/*
 * Plain stand-in for the ad service's native ad view: an empty view that loads nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A plain View here, unlike the library's class, which is a ViewGroup.
 */
public class NativeExpressAdView extends View {
	
	public NativeExpressAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Loads the ad for the request; with no ad network there is none.
	 */
	public void loadAd(AdRequest request) {
	}
}
