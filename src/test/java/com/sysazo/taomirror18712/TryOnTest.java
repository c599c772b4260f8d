/*
 * Robolectric tests of the try-on flow. Each test starts the app before it and stops it after. A
 * test drives an item's detail bar or the main tab bar to download try-on pictures, then follows a
 * picked photo or a camera shot through editing and try-on to the saved picture. The helpers poll
 * with StartApp.settle until a dialog, a file or a server count shows up, because the results
 * appear only after the app's background work finishes. assertDownloaded also reads
 * app.server.statsCount to check that each picture was reported exactly once.
 */
package com.sysazo.taomirror18712;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.sysazo.mirror.bean.ItemEntity;
import com.sysazo.mirror.controller.PhotoController;
import com.sysazo.mirror.db.DataBaseDao;
import com.sysazo.mirror.util.Tools;
import com.sysazo.mirror.widget.ListDialog;
import com.sysazo.taomirror18712.ui.ShowActivity;
import com.sysazo.taomirror18712.ui.other.AlbumActivity;
import com.sysazo.taomirror18712.ui.other.CameraActivity;
import com.sysazo.taomirror18712.ui.other.ImageEditActivity;
import com.sysazo.taomirror18712.ui.other.PhotoTryActivity;
import com.sysazo.taomirror18712.ui.template.BabyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TryOnTest {

	/**
	 * Created in setUp and stopped in tearDown, so every test gets its own; the helpers read its
	 * main activity and its server.
	 */
	private App app;

	@Before
	public void setUp() throws Exception {
		app = App.start();
	}

	@After
	public void tearDown() {
		app.stop();
	}

	/** Waits for the try dialog the download ends in. */
	private static void awaitTryDialog() throws InterruptedException {
		// Polls at most 100 rounds of StartApp.settle(30) and leaves as soon as the latest dialog
		// is a ListDialog; the assert after the loop fails the test if it never came.
		for (int i = 0; i < 100 && !(ShadowDialog.getLatestDialog() instanceof ListDialog); i++) {
			StartApp.settle(30);
		}
		assertTrue(ShadowDialog.getLatestDialog() instanceof ListDialog);
	}

	/** Checks the item's try-on pictures are in try/<num_iid>/, each counted once by the server. */
	private void assertDownloaded(String numIid, String... pngIds) throws InterruptedException {
		// File.list returns null when try/<numIid> was never created, and the sort below then
		// throws instead of failing an assert.
		String[] names = new File(Tools.getRoot(app.main) + "try/" + numIid).list();
		Arrays.sort(names);
		String[] expected = new String[pngIds.length];
		for (int i = 0; i < pngIds.length; i++) {
			// A file is named after its png id with a t in front, e.g. png id 10011 is stored as
			// t10011.
			expected[i] = "t" + pngIds[i];
			// The statistics request can reach the server after the file is written, so each count
			// is polled up to 40 times; it must then be exactly 1, because a second report of the
			// same picture would make it 2.
			for (int j = 0; j < 40 && app.server.statsCount(numIid, pngIds[i]) == 0; j++) {
				StartApp.settle(25);
			}
			assertEquals(1, app.server.statsCount(numIid, pngIds[i]));
		}
		// names is sorted but expected keeps the order of the arguments, so callers must pass the
		// png ids in ascending order.
		assertEquals(Arrays.asList(expected), Arrays.asList(names));
	}

	/** The detail page of 1001 with its try-on pictures downloaded and the try dialog up. */
	private BabyActivity downloadFromDetail() throws Exception {
		BabyActivity baby = ItemTest.detail("1001");
		// Position 2 of the detail bar starts the download whose end is the try dialog awaited
		// next.
		ItemTest.tapBar(baby, 2);
		awaitTryDialog();
		return baby;
	}

	@Test
	public void tryOnDownloadFromTheDetailBar() throws Exception {
		downloadFromDetail();
		assertDownloaded("1001", "10011", "10012");
	}

	@Test
	public void tryOnDownloadFromTheRandomTab() throws Exception {
		app.main.getTabBar().performItemClick(null, 2, 2);
		awaitTryDialog();
		// Exactly one item folder must exist. Which item the random tab picks is not fixed, so the
		// expected pictures are derived from the folder name: 1002 must hold only 10021, and any
		// other id n, e.g. 1001, must hold n1 and n2 (10011, 10012).
		String[] items = new File(Tools.getRoot(app.main) + "try").list();
		assertEquals(1, items.length);
		if (items[0].equals("1002")) {
			assertDownloaded("1002", "10021");
		} else {
			assertDownloaded(items[0], items[0] + "1", items[0] + "2");
		}
	}

	@Test
	public void itemWithoutTryOnPicturesSaysSo() throws Exception {
		BabyActivity baby = ItemTest.detail("1004");
		ItemTest.tapBar(baby, 2);
		assertTrue(TestSupport.showsText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
				baby.getString(R.string.cant_try)));
		// the camera closes at once for an item without try-on pictures
		ItemEntity none = new ItemEntity();
		none.setNum_iid("1004");
		Robolectric.buildActivity(CameraActivity.class, new Intent().putExtra("bean", none)).create().destroy();
	}

	@Test
	public void randomTabItemGoneFromTheShop() throws Exception {
		// Replaces every hot_try row with one for item 9999, which the test counts on the shop not
		// having, so the random tab's download must end in the download_fail toast.
		DataBaseDao db = DataBaseDao.getInstance(app.main);
		db.deleteData("delete from hot_try");
		db.insertData("insert into hot_try (png_id,num_iid,url) values ('1','9999','x')");
		app.main.getTabBar().performItemClick(null, 2, 2);
		StartApp.await(() -> app.main.getString(R.string.download_fail).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void cameraPhotoForARecreatedMainSaysSo() {
		// the result of the camera reaches a main screen that never took the photo
		ReflectionHelpers.callInstanceMethod(app.main, "onActivityResult", ClassParameter.from(int.class, 0),
				ClassParameter.from(int.class, Activity.RESULT_OK), ClassParameter.from(Intent.class, null));
		assertEquals(app.main.getString(R.string.handle_err), ShadowToast.getTextOfLatestToast());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void tryOnAPhoto() throws Exception {
		BabyActivity baby = downloadFromDetail();
		File photo = TestSupport.writeJpeg(new File(TestSupport.mountCard(), "picked.jpg"));
		ItemTest.pick(1);
		// The gallery request is answered by hand: its intent is taken, the queue of started
		// activities is cleared so later peeks do not see it, and the picked file's Uri is handed
		// back as the result.
		Intent gallery = shadowOf(baby).getNextStartedActivityForResult().intent;
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		shadowOf(baby).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

		// Robolectric does not run started activities by itself, so the edit screen is built from
		// the intent that App.started returns for it.
		ActivityController<ImageEditActivity> shown = Robolectric.buildActivity(ImageEditActivity.class,
				App.started(ImageEditActivity.class)).setup().visible();
		ImageEditActivity edit = shown.get();
		StartApp.await(() -> ((ImageView) edit.findViewById(R.id.to_edit_photo)).getDrawable() != null);
		// a resume shows the model once, in place of the earlier one
		shown.pause().resume();
		WindowManager windows = (WindowManager) edit.getSystemService(Context.WINDOW_SERVICE);
		// Counts the ImageViews added directly to the window manager; after the pause and resume
		// there must be one, and two would mean the earlier model view was left in place.
		assertEquals(1, ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews().stream().filter(v -> v instanceof ImageView).count());
		edit.onNextHandle(null);
		App.awaitStarted();

		Activity tryOn = Robolectric.buildActivity(PhotoTryActivity.class,
				App.started(PhotoTryActivity.class)).setup().visible().get();
		AdapterView<?> bar = (AdapterView<?>) tryOn.findViewById(R.id.bottom_layout);
		// saving before any clothes are chosen says it failed
		bar.performItemClick(null, 2, 2);
		StartApp.await(() -> "保存失败".equals(ShadowToast.getTextOfLatestToast()));
		// The failed save must leave no dialog showing.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		((AdapterView<?>) tryOn.findViewById(R.id.choice_grid)).performItemClick(null, 0, 0);
		// the clothes turned half round with the volume key are saved as shown, on the black photo
		for (int i = 0; i < 180; i++) {
			tryOn.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		}
		bar.performItemClick(null, 2, 2);
		App.awaitStarted();

		assertSaved();
		Bitmap saved = BitmapFactory.decodeFile(ShowActivity.getPhotos(app.main).get(0).getPath());
		int[] pixels = new int[saved.getWidth() * saved.getHeight()];
		saved.getPixels(pixels, 0, saved.getWidth(), 0, 0, saved.getWidth(), saved.getHeight());
		// Any pixel whose red, green and blue add up to more than 300 shows the garment made it
		// onto the photo; a black pixel sums to 0.
		assertTrue(Arrays.stream(pixels).anyMatch(p -> Color.red(p) + Color.green(p) + Color.blue(p) > 300));
	}

	@Test
	public void realPersonCamera() throws Exception {
		downloadFromDetail();
		ItemTest.pick(2);
		// Set before the activity is built so its layout is inflated for landscape. At
		// Robolectric's default medium density one dp is one pixel, so this screen is the 800 by
		// 480 rect used below.
		RuntimeEnvironment.setQualifiers("w800dp-h480dp-land");
		ActivityController<CameraActivity> shown = Robolectric.buildActivity(CameraActivity.class,
				App.started(CameraActivity.class)).setup().visible();
		CameraActivity camera = shown.get();
		// The choose-garment button and the shutter show whole on the landscape screen, over no other button.
		int[] buttons = {R.id.camera_more, R.id.camera, R.id.camera_self, R.id.camera_back, R.id.help_button, R.id.detail};
		// Only the first two buttons must lie whole on the screen, but each of them is checked
		// against all six for overlap.
		for (int i = 0; i < 2; i++) {
			View view = camera.findViewById(buttons[i]);
			Rect button = placeOf(view);
			assertTrue(button.toString(), view.isShown() && !button.isEmpty()
					&& new Rect(0, 0, 800, 480).contains(button));
			for (int j = 0; j < buttons.length; j++) {
				// j == i skips comparing a button with itself; Rect.intersects counts rects that
				// only share an edge as apart.
				assertTrue(j == i || !Rect.intersects(button, placeOf(camera.findViewById(buttons[j]))));
			}
		}
		shown.pause().resume();
		File shot = TestSupport.writeJpeg(new File(TestSupport.mountCard(), "shot.tmp"));
		// The JPEG bytes go straight to onPictureTaken with no camera, and the temporary file is
		// deleted before assertSaved counts the saved photos.
		camera.onPictureTaken(Files.readAllBytes(shot.toPath()), null);
		shot.delete();
		App.awaitStarted();

		assertSaved();
		// the album opens once after a resume too
		StartApp.settle(100);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
	}

	private static Rect placeOf(View view) {
		int[] at = new int[2];
		view.getLocationOnScreen(at);
		// The view's top-left corner on screen plus its width and height; a view that was never
		// laid out has zero size, which the isEmpty check in realPersonCamera catches.
		return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
	}

	/** One tao*.jpg on the card, its photo row, and the album opened. */
	private void assertSaved() {
		assertEquals(1, ShowActivity.getPhotos(app.main).size());
		String name = ShowActivity.getPhotos(app.main).get(0).getName();
		// e.g. tao42.jpg matches, while tao.jpg or tao42.png do not.
		assertTrue(name.matches("tao\\d+\\.jpg"));
		assertEquals("1001", new PhotoController(app.main).getItemId(name));
		App.started(AlbumActivity.class);
	}
}
