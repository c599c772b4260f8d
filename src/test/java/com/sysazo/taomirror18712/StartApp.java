/*
 * Test helpers for the main looper, plus a single launch that ends in a screenshot.
 */
package com.sysazo.taomirror18712;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.sysazo.taomirror18712.ui.MainActivity;
import com.sysazo.taomirror18712.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import shopserver.ShopServer;

/**
 * The app's start here, its host's part only: `mvn test -Dtest=StartApp` starts the shop server's
 * replacement, mounts the card, launches the launcher, follows it to MainActivity and writes what
 * the screen shows to target/screenshot.png. Left out of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	/**
	 * Lets the app's threads run and the main looper handle what they post, its clock kept up
	 * with the time that passed so that delayed messages come due.
	 */
	static void settle(long millis) throws InterruptedException {
		// Runs rounds of 25 ms real sleep, each followed by advancing the main looper's clock 25
		// ms, so settle(300) makes about 12 rounds; a millis of zero or below runs no round at
		// all.
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end;) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
		}
	}

	/** Settles until the condition holds, for ten seconds at most. */
	static void await(Callable<Boolean> done) throws Exception {
		// At most 400 rounds of settle(25), about ten seconds; the condition is called once more
		// for the assertion, so calling it must not change what it tests.
		for (int i = 0; i < 400 && !done.call(); i++) {
			settle(25);
		}
		assertTrue(done.call());
	}

	@Test
	public void start() throws Exception {
		ShopServer server = ShopServer.startDefault();
		try {
			TestSupport.mountCard();
			Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
			Intent next = null;
			// The same launcher poll as LoaderTest.launch, about ten seconds at most.
			for (int i = 0; i < 400 && next == null; i++) {
				settle(25);
				next = shadowOf(splash).getNextStartedActivity();
			}
			assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
			Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().visible().get();
			// Three seconds for the home screen to load its data and images before drawing.
			settle(3000);

			View screen = main.getWindow().getDecorView();
			// The decor view is measured and laid out at exactly 480 by 800 to match the bitmap,
			// so the draw fills the whole image.
			screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			screen.layout(0, 0, 480, 800);
			Bitmap shot = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(shot));
			// Writes into target, which must already exist for the stream to open.
			FileOutputStream out = new FileOutputStream(new File("target", "screenshot.png"));
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} finally {
			// Runs even when the launch fails, so the server's port is released and no app data is
			// left behind.
			server.stop();
			TestSupport.clean();
		}
	}
}
