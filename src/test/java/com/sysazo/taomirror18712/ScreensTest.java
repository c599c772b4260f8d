/*
 * Covers the screens around the try-on photos and the More and settings pages. Each test starts on
 * a fresh database with the card mounted and leaves no app data behind. savePhotos writes two
 * JPEGs to the card and their rows, which the show tab and album then read; the feedback test
 * posts to a shop server of its own. The other tests set shared preferences or a static path list
 * up front and follow the intents each screen starts.
 */
package com.sysazo.taomirror18712;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sysazo.mirror.controller.PhotoController;
import com.sysazo.mirror.sharepref.FetchShared;
import com.sysazo.taomirror18712.ui.ShoppingActivity;
import com.sysazo.taomirror18712.ui.ShowActivity;
import com.sysazo.taomirror18712.ui.MoreActivity;
import com.sysazo.taomirror18712.ui.more.AboutActivity;
import com.sysazo.taomirror18712.ui.more.FeedBackActivity;
import com.sysazo.taomirror18712.ui.more.HelpActivity;
import com.sysazo.taomirror18712.ui.more.SettingActivity;
import com.sysazo.taomirror18712.ui.other.AlbumActivity;
import com.sysazo.taomirror18712.ui.other.CameraActivity;
import com.sysazo.taomirror18712.ui.other.ChoiceActivity;
import com.sysazo.taomirror18712.ui.other.LoginActivity;
import com.sysazo.taomirror18712.ui.template.BabyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	/**
	 * The app's folder on the mounted card, where the photo files are written.
	 */
	private File card;
	private File older, newer;

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
		card = TestSupport.mountCard();
	}

	@After
	public void tearDown() {
		TestSupport.clean();
	}

	/** Two saved try-on photos with their rows, as a save leaves them. */
	private void savePhotos() throws Exception {
		// The later name is listed first, so position 0 of the show grid is tao2000 (item 1002)
		// and position 1 is tao1000 (item 1001).
		older = TestSupport.writeJpeg(new File(card, "tao1000.jpg"));
		newer = TestSupport.writeJpeg(new File(card, "tao2000.jpg"));
		PhotoController photos = new PhotoController(org.robolectric.RuntimeEnvironment.getApplication());
		// Each row ties a photo file name to its item id and wap URL, which the album's shop and
		// detail cells use.
		photos.insert(older.getName(), "1001", "http://localhost/wap/1001");
		photos.insert(newer.getName(), "1002", "http://localhost/wap/1002");
	}

	@Test
	public void showTabListsAndDeletesASavedPhoto() throws Exception {
		savePhotos();
		Activity show = Robolectric.buildActivity(ShowActivity.class).setup().get();
		GridView grid = (GridView) show.findViewById(R.id.c_grid_view);
		assertEquals(2, grid.getAdapter().getCount());

		// The right button enters delete mode; tapping position 0 asks to delete the newer photo,
		// and the positive button removes its file, its row and its grid entry once the looper is
		// idled.
		show.findViewById(R.id.right).performClick();
		grid.performItemClick(null, 0, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertFalse(newer.exists());
		assertFalse(new PhotoController(show).exist(newer.getName()));
		assertEquals(1, grid.getAdapter().getCount());
	}

	@Test
	public void albumOpensAtTheSelectionAndUsesThePhotosRow() throws Exception {
		savePhotos();
		Activity show = Robolectric.buildActivity(ShowActivity.class).setup().get();
		((GridView) show.findViewById(R.id.c_grid_view)).performItemClick(null, 1, 1);
		// Opened from position 1 of two, so the title shows index plus one over count, 2/2.
		Activity album = Robolectric.buildActivity(AlbumActivity.class,
				shadowOf(show).getNextStartedActivity()).setup().get();
		assertEquals("2/2", ((TextView) album.findViewById(R.id.pre_title)).getText().toString());
		// The album's own 1/2 of the 60x80 photo, not the show tab's 1/8 thumbnail.
		ImageView photo = (ImageView) ((Gallery) album.findViewById(R.id.photo_preview)).getSelectedView()
				.findViewById(R.id.photo_item);
		assertEquals(30, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());

		AdapterView<?> bar = (AdapterView<?>) album.findViewById(R.id.bottom_layout);
		// Bar cell 2 opens the photo's wap URL in ShoppingActivity, and cell 3 opens the detail of
		// item 1001, both taken from the older photo's row.
		bar.performItemClick(null, 2, 2);
		Intent shop = shadowOf(album).getNextStartedActivity();
		assertEquals(ShoppingActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals("http://localhost/wap/1001", shop.getStringExtra("wap_url"));

		bar.performItemClick(null, 3, 3);
		Intent detail = shadowOf(album).getNextStartedActivity();
		assertEquals(BabyActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1001", detail.getStringExtra("num_iid"));
	}

	@Test
	public void feedbackRefusesAnEmptyTitleAndSendsAFullForm() throws Exception {
		ShopServer server = ShopServer.startDefault();
		try {
			Activity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
			((EditText) feedback.findViewById(R.id.back_content)).setText("照片保存后找不到");
			// With content but no title, sending only shows title_cant_null and nothing is posted.
			feedback.findViewById(R.id.right).performClick();
			assertEquals(feedback.getString(R.string.title_cant_null), ShadowToast.getTextOfLatestToast());

			((EditText) feedback.findViewById(R.id.contact_way)).setText("me@example.com");
			((EditText) feedback.findViewById(R.id.feedback_title)).setText("相册");
			feedback.findViewById(R.id.right).performClick();
			// Waits up to 200 rounds of 25 ms, about five seconds, for the screen to finish after
			// a send.
			for (int i = 0; i < 200 && !feedback.isFinishing(); i++) {
				Thread.sleep(25);
				shadowOf(Looper.getMainLooper()).idle();
			}
			assertEquals(feedback.getString(R.string.feed_back_ok), ShadowToast.getTextOfLatestToast());
			assertEquals(1, server.comments().size());
			// The server keeps what it received: a single comment of type bug carrying the given
			// contact address.
			assertEquals("bug", server.comments().get(0).get("type"));
			assertEquals("me@example.com", server.comments().get(0).get("email"));
		} finally {
			server.stop();
		}
	}

	@Test
	public void settingsSignsOut() {
		// A bare activity serves only as a context to store the account before the settings screen
		// is built and reads it.
		Activity context = Robolectric.buildActivity(Activity.class).get();
		FetchShared.setToken(context, "t");
		FetchShared.setTokenSecret(context, "s");
		FetchShared.setUserId(context, "1");
		FetchShared.setScreenName(context, "镜子");
		Activity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertEquals("镜子", ((TextView) setting.findViewById(R.id.screen_name)).getText().toString());

		// While signed in, the login button clears all four stored values; pressed again while
		// signed out, it starts LoginActivity.
		setting.findViewById(R.id.login).performClick();
		assertNull(FetchShared.getToken(setting));
		assertNull(FetchShared.getTokenSecret(setting));
		assertNull(FetchShared.getUserId(setting));
		assertNull(FetchShared.getScreenName(setting));

		setting.findViewById(R.id.login).performClick();
		assertEquals(LoginActivity.class.getName(),
				shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void moreOpensAboutAndHelp() {
		Activity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		ListView rows = (ListView) more.findViewById(R.id.listview);
		// Rows 2 and 3 open About, showing version 1.0, and Help, which loads help.html from the
		// assets.
		rows.performItemClick(null, 2, 2);
		Activity about = Robolectric.buildActivity(AboutActivity.class,
				shadowOf(more).getNextStartedActivity()).setup().get();
		assertEquals("版本：1.0", ((TextView) about.findViewById(R.id.version)).getText().toString());
		rows.performItemClick(null, 3, 3);
		Activity help = Robolectric.buildActivity(HelpActivity.class,
				shadowOf(more).getNextStartedActivity()).setup().get();
		assertEquals("file:///android_asset/help.html",
				shadowOf((WebView) help.findViewById(R.id.webview)).getLastLoadedUrl());
		// keys other than back keep their default handling
		assertFalse(more.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
	}

	@Test
	public void choiceReturnsThePickedIndex() {
		// ChoiceActivity reads the static CameraActivity.pathList, so it is filled before the
		// build and set back to null at the end.
		CameraActivity.pathList = new ArrayList<String>(Arrays.asList("/a.png", "/b.png", "/c.png"));
		Activity choice = Robolectric.buildActivity(ChoiceActivity.class).setup().get();
		GridView grid = (GridView) choice.findViewById(R.id.try_grid);
		assertEquals(3, grid.getAdapter().getCount());
		grid.performItemClick(null, 2, 2);
		// The picked position, 2, comes back as the result code, and the screen finishes.
		assertEquals(2, shadowOf(choice).getResultCode());
		assertTrue(choice.isFinishing());
		CameraActivity.pathList = null;
	}
}
