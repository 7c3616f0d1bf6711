package garbevik.laserbeamprank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * Native graphics: a picked image's Uri decodes only in this mode.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {
	
	/**
	 * A fresh directory for each test, deleted after it, holds the picked PNG.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	
	@Test
	public void pickedImageBecomesTheVisibleBackground() throws Exception {
		LaserActivity laser = Robolectric.buildActivity(LaserActivity.class).setup().get();
		laser.findViewById(R.id.gallery_btn).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(laser).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals("image/*", pick.intent.getType());
		assertEquals(100, pick.requestCode);
		
		File png = folder.newFile("picked.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// A real 4x4 PNG gives the Uri content that can be decoded; PNG is lossless, so the
			// quality of 100 is ignored.
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Delivers the result to the activity as if the picker had returned it, matched to the
		// request just started.
		shadowOf(laser).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		ImageView background = laser.findViewById(R.id.imgview_bg);
		assertEquals(View.VISIBLE, background.getVisibility());
		assertNotNull(background.getDrawable());
	}
	
	@Test
	public void cancelledPickChangesNothing() {
		LaserActivity laser = Robolectric.buildActivity(LaserActivity.class).setup().get();
		laser.findViewById(R.id.gallery_btn).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(laser).getNextStartedActivityForResult();
		
		// A cancel here carries no data Intent at all.
		shadowOf(laser).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
		ImageView background = laser.findViewById(R.id.imgview_bg);
		assertEquals(View.INVISIBLE, background.getVisibility());
		assertNull(background.getDrawable());
	}
}
