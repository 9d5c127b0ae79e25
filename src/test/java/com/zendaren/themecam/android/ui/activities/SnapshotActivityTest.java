/*
 * Tests the camera screen and its splash under Robolectric, with the camera hardware replaced by
 * ShadowCamera entries registered through addCamera. Each test builds a fresh SnapshotActivity
 * with start() and drives it through clicks, key events and direct calls to its picture callback.
 * Results are read from started intents, the newest dialog, shared preferences and the shadow log.
 * backCamera runs before each test, so every test has a back camera at id 0 unless it clears the
 * camera info. Tests that clear the cameras also remove the camera_count preference before
 * starting an activity.
 */
package com.zendaren.themecam.android.ui.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.OpenableColumns;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.zendaren.themecam.android.R;
import com.zendaren.themecam.android.ui.views.CameraPreview;
import com.zendaren.themecam.android.ui.views.SlidingPanel;
import com.zendaren.themecam.android.utils.BitmapUtil;

import org.acra.ErrorReporter;
import org.acra.sender.GoogleFormSender;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.miscwidgets.widget.Panel;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class SnapshotActivityTest {

	private SharedPreferences prefs;

	@Before
	public void backCamera() {
		prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		// The frame, settings and capture tests all expect this back camera at id 0.
		addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
	}

	@Test
	public void splashOpensCameraScreenAfterOneSecond() {
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		// At 900 ms nothing has started yet. The next 100 ms crosses one second, so the camera
		// screen starts and the splash finishes.
		ShadowLooper.idleMainLooper(900, TimeUnit.MILLISECONDS);
		assertNull(shadowOf(splash).peekNextStartedActivity());

		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		assertEquals(SnapshotActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());

		// A splash destroyed partway through its delay must not start the camera screen, even
		// after the rest of the delay passes.
		ActivityController<Splash> left = Robolectric.buildActivity(Splash.class).setup();
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		left.pause().stop().destroy();
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		assertNull(shadowOf(left.get()).peekNextStartedActivity());
	}

	@Test
	public void framesStepAsRingWithButtonsAndFling() throws Exception {
		SnapshotActivity a = start();
		CameraPreview preview = (CameraPreview) ((ViewGroup) a.findViewById(R.id.camera_preview)).getChildAt(0);
		// The fake surface holder does not call its callbacks by itself, so the test delivers
		// surfaceCreated to each registered callback to start the preview.
		for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(preview.getHolder());
		}
		assertTrue(shadowOf(a.getCamera()).isPreviewing());
		// frameOnCapture reports the frame a capture hands to the editor. The steps wrap from goal
		// to ball and back to goal with next, and back to ball with previous, so these two names
		// form a ring.
		assertEquals("goal.png", frameOnCapture(a));

		a.findViewById(R.id.button_next_frame).performClick();
		assertEquals("ball.png", frameOnCapture(a));
		a.findViewById(R.id.button_next_frame).performClick();
		assertEquals("goal.png", frameOnCapture(a));
		a.findViewById(R.id.button_previos_frame).performClick();
		assertEquals("ball.png", frameOnCapture(a));

		View frame = a.findViewById(R.id.image_frame);
		// A 200-pixel horizontal drag over the frame image within 40 ms counts as a fling and
		// moves one frame, from ball to goal.
		long t = SystemClock.uptimeMillis();
		frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 200, 100, 0));
		frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 300, 100, 0));
		assertEquals("goal.png", frameOnCapture(a));
	}

	@Test
	public void settingsChoicesAreAppliedSavedShownAndClosedByBack() {
		SnapshotActivity a = start();
		Panel panel = a.findViewById(R.id.panel_options);
		SlidingPanel select = a.findViewById(R.id.panel_option_select);
		ListView rows = a.findViewById(R.id.list_camera_options);

		// The panel handle opens the options panel with three rows, used below as resolution at
		// row 0, flash at row 1 and focus at row 2.
		a.findViewById(R.id.panelHandle).performClick();
		assertTrue(panel.isOpen());
		assertEquals(3, rows.getCount());
		assertEquals(a.getString(R.string.flash_off), rowValue(rows, 1));

		// Each choice is checked three ways: it sets the camera parameter, stores it under a
		// preference key ending in the camera id _0, and updates the row's value text.
		choose(a, rows, 0, R.id.list_resolutions, 0);
		assertEquals(640, a.getCamera().getParameters().getPictureSize().width);
		assertEquals("640 x 480", prefs.getString("resolution_camera_0", null));
		assertEquals("640 x 480", rowValue(rows, 0));

		choose(a, rows, 1, R.id.list_flash, 1);
		assertEquals("on", a.getCamera().getParameters().getFlashMode());
		assertEquals("on", prefs.getString("flash_camera_0", null));
		assertEquals(a.getString(R.string.flash_on), rowValue(rows, 1));

		choose(a, rows, 2, R.id.list_focus, 1);
		assertEquals("infinity", a.getCamera().getParameters().getFocusMode());
		assertEquals("infinity", prefs.getString("focus_camera_0", null));
		assertEquals(a.getString(R.string.focus_infinity), rowValue(rows, 2));
		// Picking a value closes the selection panel.
		assertFalse(select.isOpen());

		// With the selection panel open, the first back closes only that panel and keeps the
		// options panel, and a second back closes the options panel. Both presses report handled.
		rows.performItemClick(null, 2, 2);
		assertTrue(select.isOpen());
		assertTrue(a.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
		assertFalse(select.isOpen());
		assertTrue(panel.isOpen());
		assertTrue(a.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
		assertFalse(panel.isOpen());
	}

	@Test
	public void cameraListSwitchesCameraWithItsOwnSettings() {
		// A second, front camera at id 1 adds a fourth row for switching cameras.
		addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
		SnapshotActivity a = start();
		ListView rows = a.findViewById(R.id.list_camera_options);
		a.findViewById(R.id.panelHandle).performClick();
		assertEquals(4, rows.getCount());
		assertEquals(a.getString(R.string.back_camera), rowValue(rows, 3));
		choose(a, rows, 1, R.id.list_flash, 1);

		Camera back = a.getCamera();
		// Switching releases the old camera, opens id 1 and rebuilds the rows. They then show the
		// front camera's own flash setting, off, instead of the back camera's on.
		choose(a, rows, 3, R.id.list_camera, 1);
		assertTrue(shadowOf(back).isReleased());
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		// The row list is looked up again because the switch rebuilt it.
		rows = a.findViewById(R.id.list_camera_options);
		assertEquals(a.getString(R.string.front_camera), rowValue(rows, 3));
		assertEquals(a.getString(R.string.flash_off), rowValue(rows, 1));
		assertEquals("off", a.getCamera().getParameters().getFlashMode());

		// Switching back restores the back camera's stored flash on, both in the row and in the
		// parameters.
		choose(a, rows, 3, R.id.list_camera, 0);
		assertEquals(a.getString(R.string.flash_on), rowValue(rows, 1));
		assertEquals("on", a.getCamera().getParameters().getFlashMode());
	}

	@Test
	public void captureFocusesFirstThenStoresPictureAndOpensEditor() throws Exception {
		SnapshotActivity a = start();
		View capture = a.findViewById(R.id.button_capture);
		// Capture requests autofocus first and disables the button while the capture is pending;
		// no dialog is shown yet.
		capture.performClick();
		assertTrue(shadowOf(a.getCamera()).hasRequestedAutoFocus());
		assertFalse(capture.isEnabled());
		assertNull(ShadowDialog.getLatestDialog());

		// Robolectric's camera hands the focused capture an empty picture: the snapshot error.
		shadowOf(a.getCamera()).invokeAutoFocusCallback(true, a.getCamera());
		Dialog error = ShadowDialog.getLatestDialog();
		assertTrue(text(error).contains(a.getString(R.string.error_snapshot_message)));
		error.findViewById(R.id.ok).performClick();
		assertTrue(capture.isEnabled());
		assertNull(shadowOf(a).getNextStartedActivity());

		// Calling the picture callback with real JPEG bytes stands for a good capture. The bytes
		// are written unchanged to TempImage.jpg in the activity cache. The editor starts with
		// that path, the current frame, proportion 100 and a center/center anchor.
		byte[] jpeg = jpeg(200, 100);
		a.getPictureCallback().onPictureTaken(jpeg, a.getCamera());
		File picture = new File(a.getCache(), "TempImage.jpg");
		assertArrayEquals(jpeg, Files.readAllBytes(picture.toPath()));
		Intent editor = shadowOf(a).getNextStartedActivity();
		assertEquals(EditPictureActivity.class.getName(), editor.getComponent().getClassName());
		assertEquals(picture.getAbsolutePath(), editor.getStringExtra("image_path"));
		assertEquals("goal.png", editor.getStringExtra("frame name"));
		assertEquals(100, editor.getIntExtra("frame proportion", 0));
		assertEquals(a.getResources().getInteger(R.integer.center), editor.getIntExtra("frame anchor x", 0));
		assertEquals(a.getResources().getInteger(R.integer.center), editor.getIntExtra("frame anchor y", 0));
	}

	@Test
	@Config(shadows = BusyCamera.class)
	public void captureIsReadyAgainWhenAutofocusCannotStart() {
		View capture = start().findViewById(R.id.button_capture);
		capture.performClick();
		assertTrue(capture.isEnabled());
	}

	@Implements(Camera.class)
	public static class BusyCamera extends ShadowCamera {
		@Implementation
		protected void autoFocus(Camera.AutoFocusCallback callback) {
			throw new RuntimeException("autoFocus failed");
		}
	}

	@Test
	public void failedWriteAndMissingCameraShowTheirDialogs() throws Exception {
		SnapshotActivity a = start();
		// A directory in place of TempImage.jpg makes writing the picture fail, which gives the
		// I/O error dialog and no editor.
		assertTrue(new File(a.getCache(), "TempImage.jpg").mkdirs());
		a.getPictureCallback().onPictureTaken(jpeg(200, 100), a.getCamera());
		assertTrue(text(ShadowDialog.getLatestDialog()).contains(a.getString(R.string.error_save_io_message)));
		assertNull(shadowOf(a).getNextStartedActivity());

		// With no camera info and no camera_count preference, a new activity finds no camera,
		// shows the camera error and holds no camera.
		ShadowCamera.clearCameraInfo();
		prefs.edit().remove("camera_count").commit();
		SnapshotActivity noCamera = start();
		Dialog error = ShadowDialog.getLatestDialog();
		assertTrue(text(error).contains(a.getString(R.string.error_camera_message)));
		assertNull(noCamera.getCamera());

		// A camera is added before OK is pressed; after OK the activity holds a camera, so the OK
		// path opens the camera again.
		addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
		error.findViewById(R.id.ok).performClick();
		assertFalse(error.isShowing());
		assertNotNull(noCamera.getCamera());
	}

	@Test
	public void loadedPictureIsResizedAndOpenedOrReportedUndecodable() throws Exception {
		ShadowCamera.clearCameraInfo();
		prefs.edit().remove("camera_count").commit();
		// The activity starts with no camera, and one is added only afterwards, before the load.
		ActivityController<SnapshotActivity> c = Robolectric.buildActivity(SnapshotActivity.class).setup();
		SnapshotActivity a = c.get();
		addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
		a.findViewById(R.id.button_menu).performClick();
		a.findViewById(R.id.menu_load).performClick();
		assertEquals(View.GONE, a.findViewById(R.id.menu).getVisibility());
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent content = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_GET_CONTENT, content.getAction());
		assertEquals("image/*", content.getType());

		File small = new File(a.getCacheDir(), "small.jpg");
		Files.write(small.toPath(), jpeg(200, 100));
		// Pausing first matches the state the activity is in while the chooser is showing, before
		// the result arrives.
		c.pause();
		shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(small)));
		// The camera opened to find the load limit is let go, so resuming opens it only once.
		assertTrue(a.isCameraReleased());
		c.resume();
		assertFalse(a.isCameraReleased());
		Intent editor = shadowOf(a).getNextStartedActivity();
		assertEquals(EditPictureActivity.class.getName(), editor.getComponent().getClassName());
		File resized = new File(a.getCache(), "TempImage.jpg");
		assertEquals(resized.getAbsolutePath(), editor.getStringExtra("image_path"));
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(resized.getPath(), bounds);
		// The 200x100 picture comes out exactly as tall as the display.
		assertEquals(a.getWindowManager().getDefaultDisplay().getHeight(), bounds.outHeight);

		// A content URI whose cursor has only a display-name column still yields the resized
		// TempImage.jpg.
		Uri picked = Uri.parse("content://picker" + small.getPath());
		RoboCursor noPath = new RoboCursor();
		noPath.setColumnNames(Arrays.asList(OpenableColumns.DISPLAY_NAME));
		shadowOf(a.getContentResolver()).setCursor(picked, noPath);
		shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
		assertEquals(resized.getAbsolutePath(), shadowOf(a).getNextStartedActivity().getStringExtra("image_path"));

		File big = new File(a.getCacheDir(), "big.jpg");
		Files.write(big.toPath(), jpeg(500, 1000));
		// Called with 360, 1 and 400, resizeLoadedImage turns the 1000-pixel-high picture into one
		// 400 pixels high.
		BitmapFactory.decodeFile(new BitmapUtil().resizeLoadedImage(a, big.getPath(), 360, 1, 400), bounds);
		assertEquals(400, bounds.outHeight);

		// Robolectric's bitmap factory accepts any bytes unless invalid data is disallowed. This
		// setting is needed for the junk file to fail decoding, which shows the load-image error
		// and starts no editor.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		File junk = new File(a.getCacheDir(), "junk.jpg");
		Files.write(junk.toPath(), "not a picture".getBytes());
		shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(junk)));
		assertNull(shadowOf(a).getNextStartedActivity());
		Dialog error = ShadowDialog.getLatestDialog();
		assertEquals(a.getString(R.string.error_load_image_message),
				((TextView) error.findViewById(R.id.label_message)).getText().toString());
	}

	@Test
	public void menuTogglesAndOpensHelpAboutAndLegalNotice() {
		SnapshotActivity a = start();
		View menu = a.findViewById(R.id.menu);
		a.findViewById(R.id.button_menu).performClick();
		assertEquals(View.VISIBLE, menu.getVisibility());
		a.findViewById(R.id.button_menu).performClick();
		assertEquals(View.GONE, menu.getVisibility());
		// The hardware menu key toggles the same menu as the button, back hides it, and both
		// report handled.
		assertTrue(a.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU)));
		assertEquals(View.VISIBLE, menu.getVisibility());
		assertTrue(a.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
		assertEquals(View.GONE, menu.getVisibility());

		a.findViewById(R.id.button_menu).performClick();
		// Each menu item hides the menu before showing its dialog.
		a.findViewById(R.id.menu_help).performClick();
		assertEquals(View.GONE, menu.getVisibility());
		assertEquals(a.getString(R.string.help_text), dialogText(ShadowDialog.getLatestDialog()));

		a.findViewById(R.id.button_menu).performClick();
		a.findViewById(R.id.menu_about).performClick();
		Dialog about = ShadowDialog.getLatestDialog();
		// The about text puts the version between its two strings.
		assertEquals(a.getString(R.string.about_text_1) + " 1.0" + a.getString(R.string.about_text_2), dialogText(about));
		// The legal notice dismisses the about dialog and shows its own dialog, closed by its
		// close button.
		about.findViewById(R.id.legal_notice).performClick();
		assertFalse(about.isShowing());
		Dialog legal = ShadowDialog.getLatestDialog();
		assertEquals(a.getString(R.string.legal_notice_text), dialogText(legal));
		legal.findViewById(R.id.close).performClick();
		assertFalse(legal.isShowing());
	}

	@Test
	public void rateDialogOnFifthStartOpensStoreAndIsRemembered() {
		// A stored start_count of 4 makes this start the fifth, which shows the rate dialog.
		prefs.edit().putInt("start_count", 4).commit();
		SnapshotActivity a = start();
		Dialog rate = rateDialog();
		// Rate dismisses the dialog, stores rate as true and opens the market details page for
		// this package. A later start at count 9 then shows no dialog.
		rate.findViewById(R.id.button_rate).performClick();
		assertFalse(rate.isShowing());
		assertTrue(prefs.getBoolean("rate", false));
		Intent store = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=" + a.getPackageName(), store.getDataString());

		prefs.edit().putInt("start_count", 9).commit();
		start();
		assertNull(rateDialog());
	}

	@Test
	public void rateDialogRuleCountsStartsAgainstCrashes() {
		// With one crash recorded, a start from count 9 shows no dialog but a start from count 14
		// does.
		prefs.edit().putInt("start_count", 9).putInt("crash_count", 1).commit();
		start();
		assertNull(rateDialog());

		prefs.edit().putInt("start_count", 14).commit();
		SnapshotActivity a = start();
		Dialog rate = rateDialog();
		// Later closes the dialog without storing rate or starting anything, and the next start
		// does not show the dialog again.
		rate.findViewById(R.id.button_later).performClick();
		assertFalse(rate.isShowing());
		assertFalse(prefs.getBoolean("rate", false));
		assertNull(shadowOf(a).getNextStartedActivity());

		start();
		assertNull(rateDialog());
	}

	@Test
	public void crashReportRaisesCrashCount() throws Exception {
		ErrorReporter reporter = ErrorReporter.getInstance();
		// No report may leave the machine, even if the manifest ever grants INTERNET.
		reporter.removeReportSenders(GoogleFormSender.class);
		// handleException returns the sender thread; joining it for up to ten seconds makes sure
		// the crash count has been written before the check, and each report adds one.
		Thread sender = reporter.handleException(new RuntimeException("first"));
		sender.join(10000);
		assertEquals(1, prefs.getInt("crash_count", 0));
		sender = reporter.handleException(new RuntimeException("second"));
		sender.join(10000);
		assertEquals(2, prefs.getInt("crash_count", 0));
	}

	@Test
	public void analyticsGetPageViewsUserActionsAndFirstErrorsOnly() throws Exception {
		SnapshotActivity a = start();
		// Two starts log two start page views but only one install page view.
		start();
		assertEquals(2, tracked("trackPageView StartApplication"));
		assertEquals(1, tracked("trackPageView InstallApplication"));

		a.getPictureCallback().onPictureTaken(jpeg(200, 100), a.getCamera());
		assertEquals(1, tracked("trackEvent UserAction Snapshot goal.png 0"));

		// The same 10-byte bad picture sent twice is tracked once. The first error is remembered
		// in a preference key built from the error name and the size, and the repeat is not
		// tracked.
		a.getPictureCallback().onPictureTaken(new byte[10], a.getCamera());
		a.getPictureCallback().onPictureTaken(new byte[10], a.getCamera());
		assertEquals(1, tracked("trackEvent Error onPictureTaken - noData 10 0"));
		assertTrue(prefs.getBoolean("ERROR_onPictureTaken - noData_10", false));
	}

	/**
	 * Registers camera info for the id, then opens the camera once to set the supported and
	 * current flash and focus modes. It releases the camera afterwards so the activity can open
	 * it.
	 */
	private static void addCamera(int id, int facing) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = facing;
		ShadowCamera.addCameraInfo(id, info);
		Camera camera = Camera.open(id);
		Camera.Parameters params = camera.getParameters();
		shadowOf(params).setSupportedFlashModes("off", "on", "auto");
		shadowOf(params).setSupportedFocusModes("auto", "infinity");
		params.setFlashMode("off");
		params.setFocusMode("auto");
		camera.release();
	}

	/**
	 * setup() runs create, start and resume, and each call builds a separate activity, so a second
	 * call acts as a new app start for the counters.
	 */
	private static SnapshotActivity start() {
		return Robolectric.buildActivity(SnapshotActivity.class).setup().get();
	}

	/**
	 * Returns the JPEG bytes of a blank bitmap of that size at quality 90.
	 */
	private static byte[] jpeg(int width, int height) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	/**
	 * Feeds a 200x100 JPEG to the picture callback and returns the frame name carried by the
	 * resulting editor intent. It consumes that started intent.
	 */
	private static String frameOnCapture(SnapshotActivity a) throws Exception {
		a.getPictureCallback().onPictureTaken(jpeg(200, 100), a.getCamera());
		return shadowOf(a).getNextStartedActivity().getStringExtra("frame name");
	}

	/**
	 * Clicks an options row and checks that the flipper shows the expected choice list and the
	 * selection panel is open, then clicks the choice.
	 */
	private static void choose(SnapshotActivity a, ListView rows, int row, int listId, int choice) {
		rows.performItemClick(null, row, row);
		ViewFlipper flipper = a.findViewById(R.id.view_flipper_options);
		assertEquals(listId, flipper.getCurrentView().getId());
		assertTrue(((SlidingPanel) a.findViewById(R.id.panel_option_select)).isOpen());
		((ListView) flipper.getCurrentView()).performItemClick(null, choice, choice);
	}

	private static String rowValue(ListView rows, int position) {
		View row = rows.getAdapter().getView(position, null, rows);
		return ((TextView) row.findViewById(R.id.text_view_value)).getText().toString();
	}

	/**
	 * Joins all text in the dialog's view tree into one string for contains checks.
	 */
	private static String text(Dialog dialog) {
		return shadowOf(dialog.getWindow().getDecorView()).innerText();
	}

	private static String dialogText(Dialog dialog) {
		return ((TextView) dialog.findViewById(R.id.text)).getText().toString();
	}

	/**
	 * Returns the newest dialog only if it is still showing and has a rate button, otherwise null,
	 * so a dismissed or different dialog counts as no prompt.
	 */
	private static Dialog rateDialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() && d.findViewById(R.id.button_rate) != null ? d : null;
	}

	/**
	 * Counts log lines under the tracker's tag whose message matches exactly; the analytics tests
	 * compare these counts.
	 */
	private static int tracked(String message) {
		int count = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GoogleAnalyticsTracker")) {
			if (item.msg.equals(message)) {
				count++;
			}
		}
		return count;
	}
}
