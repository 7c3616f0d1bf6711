/*
 * Covers MainActivity and the back button on every screen. The manifest's launcher is
 * MainActivity, which shows the first torch with its ad view visible. Left and right step through
 * the five torches and wrap at both ends. Select saves the index under "torch" and starts
 * LaserActivity, which then shows the same torch. shownImage, also used by LaserActivityTest,
 * compares images by the resource id Robolectric records when a drawable is loaded.
 */
package garbevik.laserbeamprank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	
	static int shownImage(Activity activity, int id) {
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}
	
	@Test
	public void launcherOpensMainOnFirstTorchWithNativeAd() {
		Context context = RuntimeEnvironment.getApplication();
		Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertEquals(MainActivity.class.getName(), launchIntent.getComponent().getClassName());
		
		MainActivity main = Robolectric.buildActivity(MainActivity.class, launchIntent).setup().get();
		assertEquals(R.drawable.a, shownImage(main, R.id.torch_image));
		// The ad view is visible even though the ad stubs never load an ad.
		assertEquals(View.VISIBLE, main.findViewById(R.id.adviewer).getVisibility());
	}
	
	@Test
	public void leftAndRightWrapAroundTheTorches() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		
		// Left from index 0 wraps to 4, the last of five torches, and right from 4 wraps back to
		// 0.
		main.findViewById(R.id.button_left).performClick();
		// selectedIndex is a static field, read straight from the class.
		assertEquals(4, MainActivity.selectedIndex);
		assertEquals(R.drawable.e, shownImage(main, R.id.torch_image));
		
		main.findViewById(R.id.button_right).performClick();
		assertEquals(0, MainActivity.selectedIndex);
		assertEquals(R.drawable.a, shownImage(main, R.id.torch_image));
		
		main.findViewById(R.id.button_right).performClick();
		assertEquals(R.drawable.b, shownImage(main, R.id.torch_image));
	}
	
	@Test
	public void selectSavesTorchAndOpensLaserScreenWithIt() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Two right presses from 0 give index 2, drawable c, which both the stored value and the
		// laser screen must show.
		main.findViewById(R.id.button_right).performClick();
		main.findViewById(R.id.button_right).performClick();
		main.findViewById(R.id.button_select).performClick();
		
		// The default of -1 tells a missing key apart from a stored 0.
		assertEquals(2, PreferenceManager.getDefaultSharedPreferences(main).getInt("torch", -1));
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(LaserActivity.class.getName(), started.getComponent().getClassName());
		LaserActivity laser = Robolectric.buildActivity(LaserActivity.class, started).setup().get();
		assertEquals(R.drawable.c, shownImage(laser, R.id.laserTorchImage));
	}
	
	@Test
	public void backFinishesEachScreen() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.onBackPressed();
		assertTrue(main.isFinishing());
		
		LaserActivity laser = Robolectric.buildActivity(LaserActivity.class).setup().get();
		laser.onBackPressed();
		assertTrue(laser.isFinishing());
		
		// Back from the colour screen leaves the saved torch as it was.
		PreferenceManager.getDefaultSharedPreferences(laser).edit().putInt("torch", 3).commit();
		// Opened without an Intent and closed with back, so no colour is tapped.
		FilterActivity filter = Robolectric.buildActivity(FilterActivity.class).setup().get();
		filter.onBackPressed();
		assertTrue(filter.isFinishing());
		assertEquals(3, PreferenceManager.getDefaultSharedPreferences(filter).getInt("torch", -1));
	}
}
