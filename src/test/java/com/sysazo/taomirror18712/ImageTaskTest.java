/*
 * Tests AsyncImageTask against a local HTTP server that returns one small PNG for /pic paths and
 * 404 for anything else. load queues a task on the one-thread ThreadPool and runs the main looper
 * until the view gets a picture, after which each test checks the picture and the cache file under
 * the app's image folder.
 */
package com.sysazo.taomirror18712;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;
import com.sysazo.mirror.util.AsyncImageTask;
import com.sysazo.mirror.util.ThreadPool;
import com.sysazo.mirror.util.Tools;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class ImageTaskTest {

	private HttpServer server;
	private String host;
	private byte[] png;

	@Before
	public void setUp() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		png = out.toByteArray();
		// Port 0 lets the system pick a free port, read back below to build host.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			boolean found = exchange.getRequestURI().getPath().startsWith("/pic");
			// A length of -1 tells the server there is no body, so a 404 ends with headers only.
			exchange.sendResponseHeaders(found ? 200 : 404, found ? png.length : -1);
			if (found) {
				exchange.getResponseBody().write(png);
			}
			exchange.close();
		});
		server.start();
		host = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	@After
	public void tearDown() {
		server.stop(0);
		TestSupport.clean();
	}

	/** Runs the main looper until the pool's task has set a picture on the view. */
	static Drawable awaitDrawable(ImageView view) throws InterruptedException {
		// At most 200 rounds of 25 ms, about five seconds; idling the main looper runs the result
		// the task posted there.
		for (int i = 0; i < 200 && view.getDrawable() == null; i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return view.getDrawable();
	}

	private ImageView load(String url) throws InterruptedException {
		ImageView view = new ImageView(RuntimeEnvironment.getApplication());
		AsyncImageTask task = new AsyncImageTask(view, url);
		task.setFailBitmap(R.drawable.icon);
		task.setImageDir(Tools.getRoot(RuntimeEnvironment.getApplication()) + "image/");
		task.setInSampleSize(1);
		ThreadPool.getInstance(1).addTask(task);
		assertNotNull(awaitDrawable(view));
		return view;
	}

	@Test
	public void downloadedPictureIsCachedAndShown() throws Exception {
		ImageView view = load(host + "pic/a1.jpg");
		assertTrue(view.getDrawable() instanceof BitmapDrawable);
		// The cached file is named from the URL without its extension, so pic/a1.jpg is stored as
		// image/a1 with the PNG's exact length.
		File cached = new File(Tools.getRoot(RuntimeEnvironment.getApplication()) + "image/a1");
		assertEquals(png.length, cached.length());
		assertEquals("", Tools.getImageName("http://img.shop.com/pic"));
	}

	@Test
	public void picturesQueuedAfterADestroyAreStillShown() throws Exception {
		// as when a grid or list screen stops under an item's detail page
		Thread worker = (Thread) ((Object[]) ReflectionHelpers.getField(ThreadPool.getInstance(1), "workers"))[0];
		ThreadPool.getInstance(1).destroy();
		worker.join(1000);
		assertFalse(worker.isAlive());
		assertTrue(load(host + "pic/c1.jpg").getDrawable() instanceof BitmapDrawable);
		assertTrue(load(host + "pic/c2.jpg").getDrawable() instanceof BitmapDrawable);
	}

	@Test
	public void missingPictureShowsTheFailDrawable() throws Exception {
		ImageView view = load(host + "gone/b1.jpg");
		// A 404 shows the fail drawable set in load and leaves no cache file behind.
		assertEquals(R.drawable.icon, shadowOf(view.getDrawable()).getCreatedFromResId());
		assertTrue(!new File(Tools.getRoot(RuntimeEnvironment.getApplication()) + "image/b1").exists());
	}
}
