/*
 * Drives LaserActivity the way the app reaches it. openLaser picks a torch on MainActivity,
 * selects it, builds the laser screen from the Intent that started it and fakes a surface change
 * so the camera preview runs. Tests then read the static camera by reflection, press the torch
 * image and check the shown drawable, flash mode, sound player and vibrator. They also cover the
 * three effect toggles, the camera button and the round trip through the colour screen. Players
 * are created only once a media info provider gives sounds a length, so one is set before every
 * test.
 */
package garbevik.laserbeamprank;

import static garbevik.laserbeamprank.MainActivityTest.shownImage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LaserActivityTest {
	
	/**
	 * MediaInfo(300, 0) gives every data source a length of 300 ms and no preparation delay.
	 */
	@Before
	public void giveSoundsALength() {
		// Robolectric's player is created only for media whose length the host knows.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(300, 0));
	}
	
	/**
	 * Picks a torch in MainActivity with the right button, selects it and opens the laser screen
	 * that it starts, its preview surface ready.
	 */
	static ActivityController<LaserActivity> openLaser(int rightPresses) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Each right press advances one torch from the first, so openLaser(3) selects index 3,
		// shown as drawable h.
		for (int i = 0; i < rightPresses; i++) {
			main.findViewById(R.id.button_right).performClick();
		}
		main.findViewById(R.id.button_select).performClick();
		
		ActivityController<LaserActivity> controller =
			Robolectric.buildActivity(LaserActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		SurfaceView surfaceView = controller.get().findViewById(R.id.surfaceView);
		// The fake holder calls its callbacks only when told to. This 320 by 470 surface change is
		// what lets the preview start, as previewOpensTurnedCameraAndDestroyReleasesIt checks.
		shadowOf(surfaceView).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.RGBX_8888, 320, 470);
		return controller;
	}
	
	static Camera camera() {
		// camera is a static field of LaserActivity, so it is read by reflection rather than
		// through an instance.
		return ReflectionHelpers.getStaticField(LaserActivity.class, "camera");
	}
	
	static void touch(LaserActivity laser, int action) {
		// The touch goes to laserTorchImage1, while the tests read the shown torch from
		// laserTorchImage; the event is at (10, 10) with both times 0.
		laser.findViewById(R.id.laserTorchImage1).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, 10, 0));
	}
	
	static ShadowVibrator vibrator(LaserActivity laser) {
		return shadowOf((Vibrator) laser.getSystemService(Context.VIBRATOR_SERVICE));
	}
	
	@Test
	public void previewOpensTurnedCameraAndDestroyReleasesIt() {
		LaserActivity laser = openLaser(0).get();
		ShadowCamera camera = shadowOf(camera());
		assertEquals(90, camera.getDisplayOrientation());
		assertTrue(camera.isPreviewing());
		
		// Calls the surface callback directly with the activity's own holder instead of tearing
		// down the activity.
		laser.surfaceDestroyed(laser.previewHolder);
		assertFalse(camera.isPreviewing());
		assertTrue(camera.isReleased());
	}
	
	@Test
	public void pressLightsSoundsAndVibratesUntilReleased() {
		// Torch 3 shows h at rest and hh while pressed, and plays lala_laser_0_2.
		LaserActivity laser = openLaser(3).get();
		
		touch(laser, MotionEvent.ACTION_DOWN);
		assertEquals(R.drawable.hh, shownImage(laser, R.id.laserTorchImage));
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera().getParameters().getFlashMode());
		MediaPlayer player = laser.mediaPlayer;
		assertEquals(R.raw.lala_laser_0_2, shadowOf(player).getSourceResId());
		assertTrue(player.isPlaying());
		assertTrue(vibrator(laser).isVibrating());
		// A repeat index of 0 makes the vibration pattern loop from its start until cancelled, so
		// the release below must stop it.
		assertEquals(0, vibrator(laser).getRepeat());
		
		touch(laser, MotionEvent.ACTION_UP);
		// Release stops vibration and restores the image; flash and sound are left to the timing
		// traced below.
		assertFalse(vibrator(laser).isVibrating());
		assertEquals(R.drawable.h, shownImage(laser, R.id.laserTorchImage));
		
		// A second press within 300 ms releases the first player.
		touch(laser, MotionEvent.ACTION_DOWN);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		// From here on, the second player is the one expected to be released.
		player = laser.mediaPlayer;
		
		// At 299 ms after the second press, the torch and the player are still on. The next
		// millisecond reaches 300 ms, the length each sound reports, and turns the flash off, sets
		// mediaPlayer to null and releases the player.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(299));
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera().getParameters().getFlashMode());
		assertNotNull(laser.mediaPlayer);
		
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera().getParameters().getFlashMode());
		assertNull(laser.mediaPlayer);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
	}
	
	@Test
	public void checkedTogglesKeepTheirEffectsOff() {
		LaserActivity laser = openLaser(0).get();
		// Each toggle is clicked once, checking it, so a press should change only the image.
		for (int toggle : new int[] { R.id.flash_btn, R.id.sound_btn, R.id.vibrate_btn }) {
			laser.findViewById(toggle).performClick();
		}
		
		touch(laser, MotionEvent.ACTION_DOWN);
		assertEquals(R.drawable.aa, shownImage(laser, R.id.laserTorchImage));
		// Checks only that the flash is not in torch mode, whatever mode it was left in.
		assertNotEquals(Camera.Parameters.FLASH_MODE_TORCH, camera().getParameters().getFlashMode());
		assertNull(laser.mediaPlayer);
		assertFalse(vibrator(laser).isVibrating());
	}
	
	@Test
	public void cameraButtonHidesAndShowsTheBackground() {
		// Built without an Intent or a surface; the camera button alone drives the background.
		LaserActivity laser = Robolectric.buildActivity(LaserActivity.class).setup().get();
		View background = laser.findViewById(R.id.imgview_bg);
		
		// The background starts invisible, so the first click shows it and the second hides it
		// again.
		laser.findViewById(R.id.camera_btn).performClick();
		assertEquals(View.VISIBLE, background.getVisibility());
		laser.findViewById(R.id.camera_btn).performClick();
		assertEquals(View.INVISIBLE, background.getVisibility());
	}
	
	@Test
	public void colourChosenOnColourScreenIsTheTorchBack() {
		ActivityController<LaserActivity> controller = openLaser(0);
		LaserActivity laser = controller.get();
		
		laser.findViewById(R.id.color_btn).performClick();
		Intent started = shadowOf(laser).getNextStartedActivity();
		assertEquals(FilterActivity.class.getName(), started.getComponent().getClassName());
		// The colour screen built from that Intent; its third colour, index 2, is drawable c.
		FilterActivity filter = Robolectric.buildActivity(FilterActivity.class, started).setup().get();
		((ViewGroup) filter.findViewById(R.id.color_list)).getChildAt(2).performClick();
		assertTrue(filter.isFinishing());
		
		// Pause and resume stand in for coming back from the colour screen, which has already
		// stored index 2.
		controller.pause().resume();
		assertEquals(R.drawable.c, shownImage(laser, R.id.laserTorchImage));
		touch(laser, MotionEvent.ACTION_DOWN);
		// When pressed, colour 2 shows cc, the lit form of c.
		assertEquals(R.drawable.cc, shownImage(laser, R.id.laserTorchImage));
	}
}
