/*
 * Shows a live camera preview behind a laser-torch image and plays the prank effects while the
 * overlay image is held down. On touch-down it swaps in the pressed drawable and runs each effect
 * whose toggle is unchecked: a torch-mode flash switched off after 300 ms, a laser clip chosen by
 * MainActivity.selectedIndex and stopped after 300 ms, and a vibration that runs until release.
 * The torch drawable index comes from the "torch" preference that MainActivity saves, read in
 * initViews and again in onResume. The camera is a static field opened by the SurfaceHolder
 * callbacks and released in surfaceDestroyed; startFlash and FlashOffTask work through the same
 * instance.
 */
package garbevik.laserbeamprank;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.io.IOException;

import unnamed.AdHelper;

public class LaserActivity extends Activity implements SurfaceHolder.Callback, View.OnClickListener {
	
	Vibrator vibrator;
	/**
	 * Set to the application context in onCreate; being static, it holds the most recent
	 * instance's value.
	 */
	static Context appContext;
	
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	
	ToggleButton vibrateToggle;
	ToggleButton flashToggle;
	ToggleButton soundToggle;
	
	ImageView galleryButton;
	ImageView backgroundImage;
	ImageView cameraButton;
	ImageView colorButton;
	
	ImageView torchImage;
	ImageView touchImage;
	
	private Uri imageUri;
	Boolean flashEnabled = false;
	
	private SurfaceView surfaceView;
	SurfaceHolder previewHolder=null;
	/**
	 * Static, so every LaserActivity instance shares it; assigned by surfaceCreated and
	 * surfaceChanged, released by surfaceDestroyed.
	 */
	private static Camera camera; 
	Camera.Parameters cameraParameters;
	/**
	 * Filled by startFlash and reused by FlashOffTask, so the off step changes only the flash mode
	 * of the parameters that turned the torch on.
	 */
	Camera.Parameters flashParameters;
	Boolean previewReady = false;
	
	Bitmap rotatedBitmap;
	Bitmap capturedBitmap;
	
	FlashOffTask flashOffTask;
	
	int torchIndex;
	
	/**
	 * Counts touch-downs and wraps back to 0 after the fifth.
	 */
	int imageIndex = 0;
	MediaPlayer mediaPlayer;
	
	int imageWidth;
	int imageHeight;
	
	/**
	 * Matches torchImages entry by entry; the single torchIndex picks from both arrays, so they
	 * must keep the same length and order as MainActivity's five drawables.
	 */
	Integer[] pressedImages = 
		{ R.drawable.aa, R.drawable.bb, R.drawable.cc, R.drawable.hh, R.drawable.ee };
	
	Integer[] torchImages = 
		{ R.drawable.a, R.drawable.b, R.drawable.c, R.drawable.h, R.drawable.e};
	
	/**
	 * Called on every press of the torch image; each call releases the player before and replaces
	 * mediaPlayer with a new player for the given raw resource.
	 */
	private void playSound(int resourceId) {
		// Stops and releases the previous player first, so overwriting the field does not leave an
		// earlier clip playing.
		stopSound();
		mediaPlayer = MediaPlayer.create(LaserActivity.this, resourceId);
	
		// Failures of prepare are only logged; start is still called afterwards.
		try {
			mediaPlayer.prepare();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		mediaPlayer.start();
	
	}
	
	/**
	 * Must run after setContentView, because every findViewById here needs the inflated layout.
	 * Clicks go to onClick, while press effects come from touches on the separate overlay image.
	 */
	private void initViews() {

		surfaceView = (SurfaceView)findViewById(R.id.surfaceView);
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		
		vibrateToggle = (ToggleButton) findViewById(R.id.vibrate_btn);
		flashToggle = (ToggleButton) findViewById(R.id.flash_btn);
		soundToggle = (ToggleButton) findViewById(R.id.sound_btn);
		
		galleryButton = (ImageView) findViewById(R.id.gallery_btn);
		cameraButton = (ImageView) findViewById(R.id.camera_btn);
		colorButton = (ImageView) findViewById(R.id.color_btn);
			
		torchImage = (ImageView) findViewById(R.id.laserTorchImage);
		touchImage = (ImageView) findViewById(R.id.laserTorchImage1);
		backgroundImage = (ImageView) findViewById(R.id.imgview_bg);
		
		prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		prefsEditor = prefs.edit();
		
		// Written by MainActivity's select button; 0, the first torch, when nothing has been saved
		// yet.
		torchIndex = prefs.getInt("torch", 0);
		
		torchImage.setImageResource(torchImages[torchIndex]);

		torchImage.setOnClickListener(this);
		vibrateToggle.setOnClickListener(this);
		flashToggle.setOnClickListener(this);
		soundToggle.setOnClickListener(this);
		
		galleryButton.setOnClickListener(this);
		cameraButton.setOnClickListener(this);
		colorButton.setOnClickListener(this);
		
		touchImage.setOnTouchListener(new TorchTouchListener());
				

		pictureCallback = new PictureHandler();

	}
	
	/**
	 * Touch-down starts the effects, and touch-up or cancel stops the vibration and restores the
	 * normal drawable.
	 */
	class TorchTouchListener implements View.OnTouchListener {
		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouch(View view, MotionEvent event) {

			
			switch (event.getActionMasked()) {                        
				
				case MotionEvent.ACTION_DOWN:

					torchImage.setImageResource(pressedImages[torchIndex]);
					imageIndex++;
					
					if(imageIndex == 5) {
						imageIndex = 0;
					}
		              
					// Each toggle works as an off switch, so an effect runs only while its button
					// is unchecked.
					if(!flashToggle.isChecked()) {
						startFlash();
					}
					
					if(!soundToggle.isChecked()) {
						playLaserSound();
					}
					
					if(!vibrateToggle.isChecked()) {
						// Pattern {0, 200, 0} with repeat index 0 means no delay, 200 ms on, 0 ms
						// off, then start again, so the motor runs continuously until cancel is
						// called on release.
						vibrator.vibrate(new long[]{0, 200, 0}, 0);
					}

					break;               

				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					
					vibrator.cancel();
		              
					torchImage.setImageResource(torchImages[torchIndex]);
					
					break;               

			} 

	        // Consuming every event keeps later events of the gesture, including ACTION_UP, coming
	        // to this listener.
	        return true;
		}
	}

	/**
	 * Posted by playLaserSound so that each clip is cut off shortly after it starts.
	 */
	class StopSoundTask implements Runnable {
		@Override
		public void run() {
			stopSound();
		}
		
	}
	
	private void stopSound() {
	     if (mediaPlayer != null) {
	         mediaPlayer.stop();
	         mediaPlayer.release();
	         mediaPlayer = null;
	     }
	}
	
	/**
	 * Each selectedIndex from 0 to 4 maps to one raw clip; any other value plays nothing but still
	 * schedules the stop.
	 */
	public void playLaserSound() {
		
		if(MainActivity.selectedIndex == 0) {
			playSound(R.raw.asokdf_laser_0_1);
		}
	
		if(MainActivity.selectedIndex == 1) {
			playSound(R.raw.lala_laser_0_0);
		}
		
		if(MainActivity.selectedIndex == 2) {
			playSound(R.raw.lala_laser_0_1);
		}
		
		if(MainActivity.selectedIndex == 3) {
			playSound(R.raw.lala_laser_0_2);
		}
		if(MainActivity.selectedIndex == 4) {
			playSound(R.raw.lala_laser_1_0);
		}

		
		// Runs on the touch thread, so the Handler posts StopSoundTask to that same looper 300 ms
		// later.
		final Handler handler = new Handler();
		handler.postDelayed(new StopSoundTask(), 300);
		
	}
	
	/**
	 * Turns the torch off with the parameters saved by startFlash, then restarts the preview.
	 */
	class FlashOffTask implements Runnable {
		@Override
		public void run() {
		     
			try {
				flashParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			     camera.setParameters(flashParameters);
				camera.startPreview();
			} catch (Exception e) {
				// the camera was released before the torch went off
				e.printStackTrace();
			}
		
			try {
				Thread.sleep(75);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		
		}
	}
	
	/**
	 * Reads the current camera parameters, switches to torch mode and posts FlashOffTask 300 ms
	 * later. If any step throws, for example when no camera is open, the exception is printed and
	 * no off task is posted.
	 */
	public void startFlash() {
			
		try {
		    // the result of the flash check is not used
		    if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
		    }
		    
		    flashOffTask = new FlashOffTask();
			
			flashParameters = camera.getParameters();
			flashParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
			camera.setParameters(flashParameters);
		    
			final Handler handler = new Handler();
			handler.postDelayed(flashOffTask, 300);

	
			
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	Camera.PictureCallback pictureCallback;

	/**
	 * Decodes the JPEG bytes, rotates them by 90 degrees and restarts the preview. For example, a
	 * 640x480 capture becomes a 480x640 bitmap.
	 */
	class PictureHandler implements Camera.PictureCallback {

		
		@Override
		public void onPictureTaken(byte[] bytes, Camera camera) {
			
			capturedBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			
			final Matrix matrix = new Matrix();
			matrix.postRotate(90);
	
			Toast.makeText(getApplicationContext(), "u r there to open camera", Toast.LENGTH_SHORT).show();
			
			imageWidth = capturedBitmap.getWidth();
			imageHeight = capturedBitmap.getHeight();
			
			rotatedBitmap = Bitmap.createBitmap(capturedBitmap, 0, 0 , imageWidth,
					 imageHeight, matrix, true);

			// Taking a picture stops the camera preview, so it is restarted here.
			camera.startPreview();
			rotatedBitmap = null;
			capturedBitmap = null;

		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// 100 is the request code that the gallery button passes to startActivityForResult.
		if (resultCode == RESULT_OK && requestCode == 100) {
							
			// The URI of the image picked in the gallery.
			imageUri = data.getData();
	
			backgroundImage.setVisibility(View.VISIBLE);
			backgroundImage.setImageURI(imageUri);

		}

	}

	
	@Override
	public void onBackPressed() {
	    finish();
	}
	
	@Override
	public void onClick(View view) {
	
		switch(view.getId()) {
		
		case R.id.gallery_btn:

			Intent galleryIntent = new Intent(Intent.ACTION_PICK);
                        
			galleryIntent.setType("image/*");

			// The picked image comes back through onActivityResult with code 100.
			startActivityForResult(galleryIntent, 100);
			
			if (AdHelper.interstitial.isLoaded()) {
				AdHelper.interstitial.show();
			}
			
			break;
			
		case R.id.camera_btn:

			// Switches between VISIBLE and INVISIBLE; INVISIBLE keeps the view's layout space.
			if(backgroundImage.getVisibility() == View.VISIBLE) {
				backgroundImage.setVisibility(View.INVISIBLE);
			} else {
				backgroundImage.setVisibility(View.VISIBLE);
			}

			break;
			
		case R.id.color_btn:

			startActivity(new Intent(getApplicationContext(), FilterActivity.class));
			AdHelper.fullScreenAd.show();
			break;
			
		default: break;
		
		}
	
	}
	
	/**
	 * The layout is set before initViews. The surface callback is then registered so the camera
	 * opens only once the preview surface exists.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_laser);
		
		appContext = getApplicationContext();
		
		initViews();

		previewHolder=surfaceView.getHolder();
		previewHolder.addCallback(this);
		// Push-buffer type is what camera previews needed on older platform levels; newer levels
		// ignore it.
		previewHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		
		AdHelper.loadSecondaryBanner(this, (RelativeLayout) findViewById(R.id.adView));
		AdHelper.loadInterstitial(this, AdHelper.laserInterstitialId);
		AdHelper.loadFullScreenAd(this, AdHelper.laserFullScreenAdId);
	}
	
	@Override
	protected void onDestroy() {
		
		if (AdHelper.fullScreenAd != null) {
			AdHelper.fullScreenAd.destroy();
		}
		
	    super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override 
	protected void onResume() {
		super.onResume();
		
		// Read again so that a torch saved while this activity was in the background is shown when
		// it returns.
		torchIndex = prefs.getInt("torch", 0);
		torchImage.setImageResource(torchImages[torchIndex]);
		
	}
	
	/**
	 * Opens the camera, applies its own parameters, rotates the preview 90 degrees for portrait
	 * and starts it on this holder. Any exception is printed.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format,
			int width, int height) {
	   
		try {
			camera = Camera.open();
			cameraParameters = camera.getParameters();
			camera.setParameters(cameraParameters);
			camera.setPreviewDisplay(previewHolder);	
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(holder);
			camera.startPreview();
			previewReady=true;
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Opens the camera and starts the preview on previewHolder; any exception in these steps is
	 * printed and leaves previewReady as it was.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	    
		try {
			camera.getParameters();
			camera = Camera.open();
			camera.setPreviewDisplay(previewHolder);	
			camera.startPreview();
			previewReady=true;
		} catch (Exception e) {
		    e.printStackTrace();
		}
			 
	}
	
	
	/**
	 * Stops the preview and releases the camera; exceptions, such as when no camera was opened,
	 * are printed.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

		 try {
			 camera.stopPreview();
			 camera.release();
		} catch (Exception e) {
			    e.printStackTrace();
		}

	}

	
}
