/*
 * Looks up the launcher activity the manifest declares and starts it through create, start and
 * resume. It then draws the whole window into a bitmap of the window's laid-out size and saves it
 * as target/start.png.
 */
package garbevik.laserbeamprank;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as Android does, by its launcher activity, and writes a PNG of its window.
 * Run with mvn test -Dtest=Start; it asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	
	@Test
	public void start() throws Exception {
		
		Context context = RuntimeEnvironment.getApplication();
		Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// asSubclass fails with ClassCastException if the launcher is not an Activity.
		Class<? extends Activity> launcher =
			Class.forName(launchIntent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launchIntent).setup().get();
		
		View window = activity.getWindow().getDecorView();
		// createBitmap rejects a zero width or height, so this relies on setup having laid the
		// window out.
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		// This path is relative to the working directory, and FileOutputStream does not create
		// folders, so target must already exist.
		File png = new File("target/start.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Started " + activity.getClass().getName() + ", window written to " + png.getAbsolutePath());
	}
}
