/*
 * Starts the app through its package's launcher intent, lets it run with pass(5000), prints the
 * screen text and writes the drawn window to target/start.png.
 */
package com.mdx.mobileuniversity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The start: launches the app as a tap on the launcher would, prints its screen and saves its picture. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTest {

	@Test
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity a = start(launch);
		pass(5000);
		System.out.println(text(a));
		View v = a.getWindow().getDecorView();
		// createBitmap throws if the width or height is 0, so the window must have been laid out;
		// in GraphicsMode NATIVE the canvas then draws real pixels into b.
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
