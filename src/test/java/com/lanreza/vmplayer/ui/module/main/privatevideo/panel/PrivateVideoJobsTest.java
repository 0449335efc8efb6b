/*
 * Drives the private video vault through the UI, using the Screens helpers. A PIN is keyed on the
 * verify keyboard, stored in AppConfig under KEY salted with the device id, and checked on later
 * entries. The helpers build on each other: openVault stores PIN 111111 through key(), opens Mine
 * and enters it with pin(), after which list() and menu() work on the vault list. video() adds a
 * media row with a size. intact() tells whether a public file still holds its first bytes after an
 * import, export or play.
 */
package com.lanreza.vmplayer.ui.module.main.privatevideo.panel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanreza.ucplayer.R;
import com.lanreza.vmplayer.api.Api.FakeMedia;
import com.lanreza.vmplayer.api.cache.privatevideo.PrivateVideoManager;
import com.lanreza.vmplayer.api.cache.privatevideo.PrivateVideoStore;
import com.lanreza.vmplayer.api.cache.videoscan.VideoScanCache;
import com.lanreza.vmplayer.api.cache.videoscan.VideoScanManager;
import com.lanreza.vmplayer.api.media.CryptoUtils;
import com.lanreza.vmplayer.api.media.DeviceUtils;
import com.lanreza.vmplayer.api.model.MediaFile;
import com.lanreza.vmplayer.api.model.VideoInfo;
import com.lanreza.vmplayer.player.PlayerActivity;
import com.lanreza.vmplayer.ui.module.main.Screens;
import com.lanreza.vmplayer.util.AppConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Front end 2's private video vault, each job run from Mine as the user reaches it. */
@RunWith(RobolectricTestRunner.class)
public class PrivateVideoJobsTest extends Screens {
	/**
	 * AppConfig key that holds the salted PIN; the first test shows it stays unset until a full
	 * 6-digit PIN is confirmed.
	 */
	static final String KEY = "private_video_verify_key";

	/**
	 * The vault's store, reached through the PrivateVideoManager singleton for app; the cast
	 * expects its service to be a PrivateVideoStore.
	 */
	PrivateVideoStore vault() {
		return (PrivateVideoStore) PrivateVideoManager.getInstance(app).getService();
	}

	void pin(String digits) {
		// Index i holds the button for digit i, so c - '0' picks the key; a character outside 0 to
		// 9 gives an index outside the array and throws.
		int[] keys = { R.id.btn_num_0, R.id.btn_num_1, R.id.btn_num_2, R.id.btn_num_3, R.id.btn_num_4,
				R.id.btn_num_5, R.id.btn_num_6, R.id.btn_num_7, R.id.btn_num_8, R.id.btn_num_9 };
		for (char c : digits.toCharArray())
			click("PrivateVideoVerifyKeyboardFragment", keys[c - '0']);
	}

	/** The stored form of a PIN: salted with the device id, as the verify screen does. */
	String key(String pin) {
		String id = DeviceUtils.getDeviceId(app);
		// A null device id becomes an empty string so encrypt always gets a string; tests compare
		// the result with what AppConfig holds after a PIN is set.
		return CryptoUtils.encrypt(id == null ? "" : id, pin);
	}

	/** The public file is there with its own bytes (not moved into the vault, not scrambled). */
	static boolean intact(File f, byte[] original) throws Exception {
		return f.exists() && Arrays.equals(original, Files.readAllBytes(f.toPath()));
	}

	/** A video file with its media provider row, which gives its size in bytes. */
	File video(String name, long id, long size) throws Exception {
		File f = media(name, id);
		// Writes _size on the newest FakeMedia.video row, so this must run right after media()
		// adds this file's row; 5242880 bytes later shows as 5.00 MB.
		FakeMedia.video.get(FakeMedia.video.size() - 1).put("_size", size);
		return f;
	}

	String entered() {
		return text("PrivateVideoVerifyFragment", R.id.tv_enter_password);
	}

	/** Mine with a PIN set, then the vault opened with it. */
	void openVault() {
		// The PIN is stored before the activity opens, so the verify screen checks a PIN instead
		// of asking for a new one.
		AppConfig.setValue(KEY, key("111111"));
		open(new Intent(Intent.ACTION_MAIN));
		view(MINE, R.id.rl_private_video).performClick();
		run(300);
		pin("111111");
		click("PrivateVideoVerifyKeyboardFragment", R.id.btn_confirm);
	}

	ListView list(String tag) {
		return (ListView) view(tag, R.id.lv_private_video);
	}

	void menu(int position, int item) {
		// Opens the option menu of the row at position, then picks item in PrivateVideoMenu;
		// positions follow the list's current order.
		row(list("PrivateVideo"), position).findViewById(R.id.iv_option).performClick();
		run(300);
		click("PrivateVideoMenu", item);
	}

	static String text(ListView list, int position, int id) {
		return ((TextView) row(list, position).findViewById(id)).getText().toString();
	}

	/**
	 * Five digits are refused and leave KEY unset; a sixth completes 123456, which is stored
	 * salted. Later a wrong PIN keeps the vault closed, undo clears the entry, and backspace drops
	 * the seventh digit of 1234569 so 123456 is accepted.
	 */
	@Test
	public void firstEntrySetsASixDigitPinLaterEntriesCheckItAndRefuseAWrongOne() throws Exception {
		open(new Intent(Intent.ACTION_MAIN));
		view(MINE, R.id.rl_private_video).performClick();
		run(300);
		assertEquals("Set a 6-digit password", text("PrivateVideoVerifyFragment", R.id.tv_enter_tips));
		pin("12345");
		assertEquals("*****", entered());
		click("PrivateVideoVerifyKeyboardFragment", R.id.btn_confirm);
		assertEquals("Enter 6 digits", ShadowToast.getTextOfLatestToast());
		assertNull(AppConfig.getValue(KEY));
		pin("67");
		assertEquals("******", entered());
		click("PrivateVideoVerifyKeyboardFragment", R.id.btn_confirm);
		assertEquals("Password accepted", ShadowToast.getTextOfLatestToast());
		assertEquals(key("123456"), AppConfig.getValue(KEY));
		assertNull(fragment("PrivateVideoVerifyFragment"));
		assertNull(fragment("PrivateVideoVerifyKeyboardFragment"));
		click("PrivateVideo", R.id.iv_back);

		view(MINE, R.id.rl_private_video).performClick();
		run(300);
		assertEquals("Enter your password", text("PrivateVideoVerifyFragment", R.id.tv_enter_tips));
		pin("654321");
		click("PrivateVideoVerifyKeyboardFragment", R.id.btn_confirm);
		assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
		assertNull(fragment("PrivateVideo"));
		click("PrivateVideoVerifyKeyboardFragment", R.id.iv_undo);
		assertEquals("", entered());
		pin("1234569");
		click("PrivateVideoVerifyKeyboardFragment", R.id.iv_backspace);
		pin("6");
		click("PrivateVideoVerifyKeyboardFragment", R.id.btn_confirm);
		assertEquals("Password accepted", ShadowToast.getTextOfLatestToast());
		assertNotNull(fragment("PrivateVideo"));
	}

	/**
	 * A scan finds both public videos, both are ticked and imported, and exporting row 0 (x)
	 * restores its exact bytes while one item stays in the vault.
	 */
	@Test
	public void importTicksScannedVideosMovesThemIntoTheVaultAndExportRestoresTheFile() throws Exception {
		openVault();
		click("PrivateVideo", R.id.tv_import_video);
		assertEquals(View.VISIBLE, view("PrivateVideoImportFragment", R.id.ll_empty_tips).getVisibility());
		// x is 5242880 bytes (5 x 1024 x 1024), shown below as 5.00 MB; y is 1048576 bytes.
		File x = video("x.mp4", 7, 5242880), y = video("y.mp4", 8, 1048576);
		byte[] original = Files.readAllBytes(x.toPath());
		click("PrivateVideoImportFragment", R.id.tv_scan_video);
		// The scan fills the list asynchronously, so the test waits until both rows reach the
		// adapter.
		await(() -> list("PrivateVideoImportFragment").getAdapter().getCount() == 2);
		ListView lv = list("PrivateVideoImportFragment");
		assertEquals("x", text(lv, 0, R.id.tv_video_name));
		assertEquals(String.format("%.2f MB", 5.0), text(lv, 0, R.id.tv_video_size));
		tap(lv, 0);
		tap(lv, 1);
		TextView importButton = (TextView) view("PrivateVideoImportFragment", R.id.tv_import_video);
		assertEquals("Import (2 selected)", importButton.getText().toString());
		importButton.performClick();
		// Import ends by closing the import fragment, so its removal marks the job done before the
		// toast and list are checked.
		await(() -> fragment("PrivateVideoImportFragment") == null);
		assertEquals("Imported 2 videos, 0 failed", ShadowToast.getTextOfLatestToast());
		assertEquals(2, list("PrivateVideo").getAdapter().getCount());
		assertEquals("y", text(list("PrivateVideo"), 1, R.id.tv_video_name));
		// After import the public x.mp4 is gone or no longer holds its original bytes.
		assertFalse(intact(x, original));

		// Row 0 is x, since y was shown at row 1.
		menu(0, R.id.ll_export);
		assertEquals("Video moved back to public storage", ShadowToast.getTextOfLatestToast());
		assertArrayEquals(original, Files.readAllBytes(x.toPath()));
		assertEquals(1, vault().getItems().size());
		assertFalse(intact(y, original));
	}

	/**
	 * Items are imported straight through the store, then the list is checked for names, sizes and
	 * thumbnails before play, share, rename, export and delete run from the row menu.
	 */
	@Test
	public void vaultListsThumbnailsAndSizesPlaysExportedAndRenamesDeletesOrShares() throws Exception {
		File v = video("v.mp4", 5, 5242880), w = video("w.mp4", 6, 1048576);
		byte[] original = Files.readAllBytes(v.toPath());
		// The scan cache must hold v and w before the loop imports each item with the key of PIN
		// 111111, the PIN openVault then enters.
		rescan();
		String key = key("111111");
		for (Object info : ((VideoScanCache) VideoScanManager.getInstance(app).getService()).getItems())
			assertTrue(vault().importVideo((VideoInfo) info, key));
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// An 8 by 6 PNG becomes the footer of item 1, so that row's thumbnail can be told apart
		// below by its width of 8.
		Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		((MediaFile) vault().getItems().get(1)).setFooter(png.toByteArray()); // as a thumbnail taken at import
		vault().save();
		openVault();
		ListView lv = list("PrivateVideo");
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals("v", text(lv, 0, R.id.tv_video_name));
		assertEquals(String.format("%.2f MB", 5.0), text(lv, 0, R.id.tv_video_size));
		// Row 0 has no footer, so it keeps the default cover resource.
		assertEquals(R.drawable.video_default_cover, shadowOf(((ImageView) row(lv, 0).findViewById(R.id.iv_video_img)).getDrawable()).getCreatedFromResId());
		ImageView thumb = (ImageView) row(lv, 1).findViewById(R.id.iv_video_img);
		// Row 1's thumbnail replaces the default cover later, so the test waits for the drawable
		// to change.
		await(() -> shadowOf(thumb.getDrawable()).getCreatedFromResId() != R.drawable.video_default_cover);
		assertEquals(8, ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth());

		// a tap plays the video exported to its own path; back on the list it goes into the vault again
		tap(lv, 0);
		// The player starts on v's public path, where the exported file again holds v's original
		// bytes.
		Intent play = shadowOf(app).getNextStartedActivity();
		assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
		assertEquals(v.getAbsolutePath(), play.getData().getPath());
		assertArrayEquals(original, Files.readAllBytes(v.toPath()));
		// Pausing and resuming the activity is the return to the list; afterwards v is in the
		// vault again and the count stays 2.
		controller.pause().resume();
		run(300);
		assertFalse(intact(v, original));
		assertEquals(2, vault().getItems().size());

		menu(0, R.id.ll_share);
		Dialog share = ShadowDialog.getLatestDialog();
		assertTrue(share.isShowing());
		assertNotNull(share.findViewById(R.id.shareMore));
		share.dismiss();

		// After the re-import v sits at row 1, as the prefilled name v shows.
		menu(1, R.id.ll_rename);
		EditText name = (EditText) view("InputDialog", R.id.et_input);
		assertEquals("v", name.getText().toString());
		name.setText("trip");
		click("InputDialog", R.id.tv_right);
		assertEquals("trip", text(list("PrivateVideo"), 1, R.id.tv_video_name));
		menu(1, R.id.ll_export);
		// Exporting the renamed item writes trip.mp4 beside v with v's original bytes.
		File trip = new File(v.getParentFile(), "trip.mp4");
		assertArrayEquals(original, Files.readAllBytes(trip.toPath()));

		// Deleting w, the last vault item, leaves one file fewer in v's folder and shows the empty
		// tips.
		int before = v.getParentFile().list().length;
		menu(0, R.id.ll_delete);
		click("ConfirmDialog", R.id.tv_right);
		assertEquals(0, vault().getItems().size());
		assertEquals(before - 1, v.getParentFile().list().length);
		assertEquals(View.VISIBLE, view("PrivateVideo", R.id.ll_empty_tips).getVisibility());
	}
}
