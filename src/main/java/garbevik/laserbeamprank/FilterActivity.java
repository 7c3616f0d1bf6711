/*
 * Shows the five torch colours as equal-width images in one row. Tapping one stores its index
 * under "torch" in the default shared preferences and closes the screen. The editor that onClick
 * writes through is set only at the end of onCreate, so a click depends on onCreate having run to
 * completion.
 */
package garbevik.laserbeamprank;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class FilterActivity extends Activity implements View.OnClickListener {
	
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	
	/**
	 * This order fixes each saved index: the third image stores 2, and the fourth stores 3, which
	 * shows drawable h.
	 */
	Integer[] torchImages = 
		{ R.drawable.a, R.drawable.b, R.drawable.c, R.drawable.h, R.drawable.e };
	
	@Override
	public void onClick(View view) {
		
		// Each colour's tag is its index in torchImages, saved under "torch" as MainActivity's
		// select does; LaserActivity rereads it in onResume.
		prefsEditor.putInt("torch", (Integer) view.getTag());
		// commit writes synchronously, so the value is stored before finish hands control back to
		// the screen below.
		prefsEditor.commit();
		
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_filter);
		
		LinearLayout colorList = (LinearLayout) findViewById(R.id.color_list);
		
		for (int i = 0; i < torchImages.length; i++) {
			ImageView colorImage = new ImageView(this);
			colorImage.setImageResource(torchImages[i]);
			colorImage.setTag(i);
			colorImage.setOnClickListener(this);
			// Equal weights share the row among the five colours.
			colorList.addView(colorImage, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
		
		prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		prefsEditor = prefs.edit();
	}
}
