/*
 * Native graphics mode is needed so that drawing produces real pixels. Whatever screen
 * MainActivity starts is built from its own intent, then its decor view is laid out and drawn into
 * a 480 by 800 bitmap.
 */
package com.alriza.linkjoinmarks;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as a phone does: the launcher's MainActivity, then the screen it opens. Prints
 * that screen's name and saves a picture of it in target/screen.png.
 * Run: mvn test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Device.setUp();
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent next = Device.nextStarted(main);
		// The started class is loaded by name, so any target screen works.
		Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		Device.idleUntil(() -> true);

		View decor = screen.getWindow().getDecorView();
		// The view is measured and laid out at exactly the bitmap's size, so the whole screen
		// lands in the picture.
		decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			// PNG is lossless, so the quality value of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen opened: " + screen.getClass().getSimpleName() + " (picture: target/screen.png)");
	}
}
