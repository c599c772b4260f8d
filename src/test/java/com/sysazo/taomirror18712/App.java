/*
 * Starts the whole app for screen tests and gives access to what the user would see. start resets
 * test storage, mounts the card, runs the test shop server, lets the launcher load the catalogue
 * and opens MainActivity with its Intent; stop reverses the server and storage. current, back and
 * the started helpers read the tab host and Robolectric's record of started activities.
 */
package com.sysazo.taomirror18712;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;

import com.sysazo.taomirror18712.ui.MainActivity;

import android.view.KeyEvent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import shopserver.ShopServer;

/**
 * The app as a user meets it: the shop server's replacement running, the card mounted, the
 * catalogue loaded by the launcher and MainActivity open on it.
 */
public class App {

	public final ShopServer server;
	public final ActivityController<MainActivity> controller;
	public final MainActivity main;

	private App(ShopServer server, ActivityController<MainActivity> controller) {
		this.server = server;
		this.controller = controller;
		this.main = controller.get();
	}

	/**
	 * The order matters: storage is reset and the card mounted before the server and launcher run,
	 * and the launcher's Intent is what MainActivity is built from.
	 */
	public static App start() throws Exception {
		TestSupport.reset();
		TestSupport.mountCard();
		ShopServer server = ShopServer.startDefault();
		Intent next = LoaderTest.launch();
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
		// Gives background loading time to finish before a test looks at the screen.
		StartApp.settle(100);
		return new App(server, main);
	}

	public void stop() {
		server.stop();
		TestSupport.clean();
	}

	/** The screen shown in the current tab; in the home tab, the top of its stack. */
	public Activity current() {
		// The home tab is an ActivityGroup with its own stack, so one more level is read to reach
		// the screen on top.
		Activity tab = main.getLocalActivityManager().getCurrentActivity();
		return tab instanceof ActivityGroup
				? ((ActivityGroup) tab).getLocalActivityManager().getCurrentActivity() : tab;
	}

	/** The back key, as MainActivity gets it for the screen in its tabs. */
	public void back() throws InterruptedException {
		// The key goes to MainActivity, which passes it to the screen in its tabs, then the wait
		// lets the resulting change happen.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		StartApp.settle(200);
	}

	/** Waits until the app has started an activity outside the tabs. */
	public static void awaitStarted() throws Exception {
		StartApp.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
	}

	/** The next activity the app started outside the tabs, which must be of the given class. */
	public static Intent started(Class<?> expected) {
		// Unlike the peek in awaitStarted, this removes the Intent from the record, so each call
		// checks the next started activity in turn.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}
}
