package com.cytano.quickcharge;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app in Robolectric, its host here, and saves what the main screen shows to
 * target/screen.png. Run by the README's start command; the test command leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h1200dp")
public class Start {

	@Test
	public void start() throws Exception {
		// NATIVE graphics draw real pixels into the bitmap, and the fixed w411dp-h1200dp window
		// gives the decor view a size to draw.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		View root = activity.getWindow().getDecorView();
		// createBitmap throws if the width or height is 0, so the window must already be laid out.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// FileOutputStream creates no folders, so target/ must already exist.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
