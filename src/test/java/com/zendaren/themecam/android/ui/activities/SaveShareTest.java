/*
 * Drives the picture editor's save and share flows under Robolectric in a 640x360 landscape
 * configuration, starting from an 800x600 JPEG that open() writes into the cache. Tests click
 * through the dialogs with the click helpers, which idle the main looper and return the newest
 * dialog. When a click returns the same dialog, no new dialog was shown. Saving runs as AsyncTask
 * work parked in a paused executor. finishSave() checks the wait fragment, drains that executor
 * and idles the looper, so it must follow the click that starts a save. setUp mounts a temp folder
 * as external storage before any activity opens.
 */
package com.zendaren.themecam.android.ui.activities;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zendaren.themecam.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lorlatix.multitouch.controller.BubbleTextEntity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class SaveShareTest {

	/**
	 * Holds every AsyncTask job the activity queues until runAll() is called, so a test can see
	 * the wait fragment before the save finishes.
	 */
	private final PausedExecutorService background = new PausedExecutorService();
	/**
	 * Default shared preferences of the test application, seeded before open() so the activity
	 * reads the seeded values when it is created.
	 */
	private SharedPreferences prefs;
	/**
	 * Set by open(); click(int) and finishSave() read it, so they need open() to have run first.
	 */
	private EditPictureActivity activity;

	@Before
	public void setUp() {
		// Storage must read as mounted, or the save button shows the no-SD dialog instead, as
		// saveWithoutStorageShowsNoSdDialog checks.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// One temp folder backs both the external root and the public directory, so both storage
		// lookups resolve inside the same tree.
		java.nio.file.Path sd = RuntimeEnvironment.getTempDirectory().createIfNotExists("sdcard");
		ShadowEnvironment.setExternalStorageDirectory(sd);
		ShadowEnvironment.setExternalStoragePublicDirectory(sd);
		// Routes AsyncTask work to the paused executor; without this the save could finish before
		// the test checks the wait dialog.
		ShadowPausedAsyncTask.overrideExecutor(background);
		prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/**
	 * Builds the editor with the extras it reads: the picture path, a frame name, proportion 100,
	 * and center and bottom anchors taken from integer resources. setup() then takes the activity
	 * to resumed.
	 */
	private EditPictureActivity open() throws Exception {
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picture.jpg");
		writeJpeg(picture, 800, 600);
		Resources res = RuntimeEnvironment.getApplication().getResources();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditPictureActivity.class)
				.putExtra("image_path", picture.getAbsolutePath()).putExtra("frame name", "goal.png")
				.putExtra("frame proportion", 100)
				.putExtra("frame anchor x", res.getInteger(R.integer.center))
				.putExtra("frame anchor y", res.getInteger(R.integer.bottom));
		activity = Robolectric.buildActivity(EditPictureActivity.class, intent).setup().get();
		return activity;
	}

	/**
	 * Writes a blank ARGB bitmap of the given size as a JPEG at quality 90. It creates parent
	 * folders first, so nested targets such as Trips/old.jpg work.
	 */
	private static void writeJpeg(File file, int w, int h) throws Exception {
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
	}

	/**
	 * Decodes only the JPEG header through inJustDecodeBounds and returns {width, height} without
	 * allocating pixels.
	 */
	private static int[] size(File file) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getAbsolutePath(), o);
		return new int[] { o.outWidth, o.outHeight };
	}

	/**
	 * Clicks a view in the activity and idles the main looper so posted work and dialog shows run.
	 * It returns the newest dialog, which is an older one if the click showed nothing.
	 */
	private Dialog click(int id) {
		activity.findViewById(id).performClick();
		shadowOf(getMainLooper()).idle();
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * Same as click(int), but for a view inside a dialog; getting the same dialog back means the
	 * click opened nothing new.
	 */
	private static Dialog click(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
		shadowOf(getMainLooper()).idle();
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * Must follow the click that starts a save. The wait fragment with the saving message has to
	 * exist while the executor is paused, and it is gone once the queued task and its main-thread
	 * completion have run.
	 */
	private void finishSave() {
		View wait = activity.getSupportFragmentManager().findFragmentByTag("wait").getView();
		assertEquals(activity.getString(R.string.saving), ((TextView) wait.findViewById(R.id.text_view_message)).getText().toString());
		background.runAll();
		shadowOf(getMainLooper()).idle();
		assertNull(activity.getSupportFragmentManager().findFragmentByTag("wait"));
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/**
	 * Searches the view tree depth first for any TextView whose text matches exactly, so dialog
	 * content can be checked without knowing its ids.
	 */
	private static boolean showsText(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return true;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				if (showsText(((ViewGroup) v).getChildAt(i), text))
					return true;
		return false;
	}

	@Test
	public void saveWarnsOnEmptyBubbleThenWritesComposedPictureAndOffersViewer() throws Exception {
		// The seeded order is Old, Hello; after the save the test expects Hello, Old and no third
		// key, so saving reorders these keys rather than appending to them.
		prefs.edit().putString("last_used_text_0", "Old").putString("last_used_text_1", "Hello").commit();
		open();
		activity.addBubble(1);
		activity.addBubble(2);
		((BubbleTextEntity) activity.getMultitouch().getEntity(2)).setText("", activity);

		// Bubble 2's text was emptied, so the save button first shows a warning; Cancel hides it
		// without opening another dialog.
		Dialog warning = click(R.id.button_save);
		assertNotNull(warning.findViewById(R.id.ok));
		assertSame(warning, click(warning, R.id.cancel));
		assertFalse(warning.isShowing());

		// Confirming the warning reached through the menu save opens the file dialog. Its folder
		// is the picture folder and its default name matches eight digits, an underscore, six
		// digits and .jpg.
		Dialog fileDialog = click(click(R.id.menu_save), R.id.ok);
		assertNotNull(fileDialog.findViewById(R.id.button_browse));
		File folder = activity.getExternalPictureFolder();
		assertEquals(folder.getAbsolutePath(), text(fileDialog, R.id.text_view_path));
		assertTrue(text(fileDialog, R.id.edit_text_file).matches("\\d{8}_\\d{6}\\.jpg"));

		((EditText) fileDialog.findViewById(R.id.edit_text_file)).setText("mine.jpg");
		click(fileDialog, R.id.button_save);
		finishSave();

		File saved = new File(folder, "mine.jpg");
		// The composed result keeps the 800x600 size of the source picture.
		assertArrayEquals(new int[] { 800, 600 }, size(saved));
		assertEquals("Hello", prefs.getString("last_used_text_0", null));
		assertEquals("Old", prefs.getString("last_used_text_1", null));
		assertFalse(prefs.contains("last_used_text_2"));

		// After the save, the newest dialog offers to view the result; its box starts checked
		// because this test never sets the view image preference.
		Dialog viewDialog = ShadowDialog.getLatestDialog();
		assertTrue(((CheckBox) viewDialog.findViewById(R.id.view_image_cb)).isChecked());
		// The saving message must not appear anywhere in this dialog.
		assertFalse(showsText(viewDialog.getWindow().getDecorView(), activity.getString(R.string.saving)));
		click(viewDialog, R.id.ok);
		assertFalse(viewDialog.isShowing());
		// OK with the box checked starts an ACTION_VIEW intent on the saved file's file URI.
		Intent viewer = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, viewer.getAction());
		assertEquals(Uri.fromFile(saved), viewer.getData());
	}

	@Test
	public void uncheckedViewBoxIsKeptAndOpensNoViewer() throws Exception {
		// With the preference stored as false, the box starts unchecked and OK starts nothing.
		// Clicking the box afterwards writes true back, so the box is bound to this key.
		prefs.edit().putBoolean("view image", false).commit();
		open();
		// No bubble is added, so no warning appears; the file dialog's save button keeps the
		// default name.
		click(click(R.id.button_save), R.id.button_save);
		finishSave();
		Dialog viewDialog = ShadowDialog.getLatestDialog();
		CheckBox box = (CheckBox) viewDialog.findViewById(R.id.view_image_cb);
		assertFalse(box.isChecked());
		click(viewDialog, R.id.ok);
		assertFalse(viewDialog.isShowing());
		assertNull(shadowOf(activity).getNextStartedActivity());
		box.performClick();
		assertTrue(prefs.getBoolean("view image", false));
	}

	@Test
	public void saveWithoutStorageShowsNoSdDialog() throws Exception {
		open();
		// Unmounting after open() shows that storage is checked when the button is clicked, not
		// when the activity is created.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		Dialog noSd = click(R.id.button_save);
		assertTrue(noSd.isShowing());
		assertTrue(showsText(noSd.getWindow().getDecorView(), activity.getString(R.string.error_sd_message)));
		click(noSd, R.id.ok);
		assertFalse(noSd.isShowing());
	}

	@Test
	public void browseNavigatesFoldersPicksFileNameAndSavesThere() throws Exception {
		open();
		File pictures = activity.getExternalPictureFolder();
		File trips = new File(pictures, "Trips");
		// Creates a Trips folder holding one file, so the browser has both a folder and a file to
		// list.
		writeJpeg(new File(trips, "old.jpg"), 10, 10);

		// The selector opens at the picture folder, with the path shown after the selection prefix
		// and the parent entry as the first folder row.
		Dialog selector = click(click(R.id.button_save), R.id.button_browse);
		ListView folders = (ListView) selector.findViewById(R.id.list_view_folder);
		assertEquals(activity.getString(R.string.selection_prefix) + pictures.getAbsolutePath(), text(selector, R.id.text_view_path));
		assertEquals("..", rowText(folders, 0));

		// Two parent steps reach the storage root, where no parent row is offered, so navigation
		// cannot go above the root.
		clickRow(folders, 0);
		clickRow(folders, 0);
		assertEquals(activity.getString(R.string.selection_prefix) + activity.getExternalRootFolder().getAbsolutePath(), text(selector, R.id.text_view_path));
		assertEquals(-1, rowOf(folders, ".."));

		clickRow(folders, rowOf(folders, "Pictures"));
		clickRow(folders, rowOf(folders, "CarnivalCam"));
		clickRow(folders, rowOf(folders, "Trips"));
		ListView files = (ListView) selector.findViewById(R.id.list_view_files);
		// Picking a file row copies its name into the file field, so saving writes over that file.
		clickRow(files, rowOf(files, "old.jpg"));
		assertEquals("old.jpg", text(selector, R.id.edit_text_file));
		// In this short landscape size the save button must lie fully inside the dialog window;
		// this is checked from its window offset plus its height.
		View save = selector.findViewById(R.id.button_save);
		int[] at = new int[2];
		save.getLocationInWindow(at);
		assertTrue(at[1] + save.getHeight() <= selector.getWindow().getDecorView().getHeight());

		click(selector, R.id.button_save);
		finishSave();
		// old.jpg was 10x10 and now reads 800x600, so the save replaced it.
		assertArrayEquals(new int[] { 800, 600 }, size(new File(trips, "old.jpg")));
	}

	/**
	 * Inflates a fresh row through the adapter and reads its text_folder label, so the check does
	 * not depend on the ListView having laid out its rows.
	 */
	private static String rowText(ListView list, int position) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.text_folder)).getText().toString();
	}

	/**
	 * Linear search that returns the first row with the name, or -1 when no row has it.
	 */
	private static int rowOf(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (rowText(list, i).equals(name))
				return i;
		return -1;
	}

	private static void clickRow(ListView list, int position) {
		// Passes no view and uses the position as the id, then idles so the list refresh runs.
		list.performItemClick(null, position, position);
		shadowOf(getMainLooper()).idle();
	}

	@Test
	public void shareComposesSentImageAndOpensSendChooser() throws Exception {
		open();
		click(R.id.button_share);
		finishSave();

		File sent = new File(activity.getCache(), "SentImage.jpg");
		assertArrayEquals(new int[] { 800, 600 }, size(sent));
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(activity.getString(R.string.app_name), send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(activity.getString(R.string.email_body), send.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(Uri.parse("file://" + sent.getAbsolutePath()), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}
}
