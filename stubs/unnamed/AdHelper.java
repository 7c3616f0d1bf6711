/*
 * Plain stand-in for the ad service, which is not part of this project. Ads are allowed, the
 * load calls set the ad objects, and with no ad network nothing ever loads or shows.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.widget.RelativeLayout;

public class AdHelper {
	
	public static final String mainInterstitialId = "main_interstitial";
	public static final String mainFullScreenAdId = "main_full_screen";
	public static final String laserInterstitialId = "laser_interstitial";
	public static final String laserFullScreenAdId = "laser_full_screen";
	
	public static Ad interstitial;
	public static Ad fullScreenAd;
	public static Ad bannerAd;
	
	public static boolean canShowAds(Context context) {
		return true;
	}
	
	public static void loadBanner(Activity activity, RelativeLayout container) {
		bannerAd = new Ad();
	}
	
	public static void loadSecondaryBanner(Activity activity, RelativeLayout container) {
		bannerAd = new Ad();
	}
	
	public static void loadInterstitial(Activity activity, String adId) {
		interstitial = new Ad();
	}
	
	public static void loadFullScreenAd(Activity activity, String adId) {
		fullScreenAd = new Ad();
	}
	
	/**
	 * An ad that never finishes loading, so showing it shows nothing.
	 */
	public static class Ad {
		
		public boolean isLoaded() {
			return false;
		}
		
		public void show() {
		}
		
		public void destroy() {
		}
	}
}
