/*
 * Lets the user pick one of five laser torches before opening LaserActivity. The left and right
 * buttons move selectedIndex around the drawable list with wrap-around. The select button saves
 * the index under "torch" and starts LaserActivity. LaserActivity uses that saved value for the
 * torch image and reads the static selectedIndex to choose the laser sound. Ads are loaded in
 * onCreate and destroyed in onDestroy.
 */
package garbevik.laserbeamprank;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;

import unnamed.AdHelper;

public class MainActivity extends Activity implements View.OnClickListener {
	
	private LinearLayout adContainer;
	
	ImageView torchImage;
	
	ImageButton leftButton;
	ImageButton rightButton;
	ImageView selectButton;
	
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	
	Integer[] torchDrawables = 
		{ R.drawable.a, R.drawable.b, R.drawable.c, R.drawable.h, R.drawable.e };
	
	/**
	 * Public and static so LaserActivity.playLaserSound can read the current choice; it always
	 * stays in the range 0 to 4.
	 */
	public static int selectedIndex;
	
	/**
	 * Resets the shared index each time a MainActivity is constructed, so a new instance starts at
	 * the first torch.
	 */
	public MainActivity() {
		selectedIndex = 0;
	}
	
	@Override
	public void onBackPressed() {
	    finish();
	}
	
	@Override
	public void onClick(View view) {

		if(view == leftButton) {

			selectedIndex -= 1;
			// Adding the length before the modulo keeps the result non-negative: from 0, -1
			// becomes (-1 + 5) % 5 = 4.
			selectedIndex = (selectedIndex + torchDrawables.length) % torchDrawables.length;
			torchImage.setImageResource(torchDrawables[selectedIndex]);			
			
		}
		
		if(view == rightButton) {
			
			selectedIndex +=1;
			// Wraps past the end: from 4, 5 % 5 = 0.
			selectedIndex %= torchDrawables.length;
			torchImage.setImageResource(torchDrawables[selectedIndex]);
			
			AdHelper.fullScreenAd.show();
			
		}
		
		if(view == selectButton) {
			
			prefsEditor.putInt("torch", selectedIndex);
			// commit writes synchronously, so the value is stored before LaserActivity reads it in
			// initViews.
			prefsEditor.commit();
			
			startActivity(new Intent(this, LaserActivity.class));
			
			if (AdHelper.interstitial.isLoaded()) {
				AdHelper.interstitial.show();
			}
			
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_main);
		
		adContainer = (LinearLayout) findViewById(R.id.adviewer);
		
		// The native ad container is loaded only when AdHelper.canShowAds allows it; otherwise
		// GONE removes it from the layout.
		if(AdHelper.canShowAds(this)) {

			adContainer.setVisibility(View.VISIBLE);
			
			NativeExpressAdView adView = (NativeExpressAdView) findViewById(R.id.adView1);
			AdRequest request = new AdRequest.Builder().build();
			adView.loadAd(request);
		} else {
			adContainer.setVisibility(View.GONE);
		}
		
		leftButton = (ImageButton) findViewById(R.id.button_left);
		rightButton = (ImageButton) findViewById(R.id.button_right);
		selectButton = (ImageView) findViewById(R.id.button_select);
		torchImage = (ImageView) findViewById(R.id.torch_image);
		
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		selectButton.setOnClickListener(this);
		
		AdHelper.loadBanner(this, (RelativeLayout) findViewById(R.id.adView));
		AdHelper.loadInterstitial(this, AdHelper.mainInterstitialId);
		AdHelper.loadFullScreenAd(this, AdHelper.mainFullScreenAdId);
		
		prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		prefsEditor = prefs.edit();
		
	}
	
	@Override
	protected void onDestroy() {
		
		// The ad views are destroyed only if they were created.
		if (AdHelper.bannerAd != null) {
			AdHelper.bannerAd.destroy();
		}
		
		if (AdHelper.fullScreenAd != null) {
			AdHelper.fullScreenAd.destroy();
		}
	    super.onDestroy();
	}
}
