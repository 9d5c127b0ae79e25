/*
 * Drives the app as a whole under Robolectric. The loop builds the launcher activity and each
 * activity that the previous one started, gives the main looper time to run posted work, and then
 * asks the shadow for the next started intent. It stops when an activity has started nothing more,
 * so an activity that keeps starting others keeps the loop going.
 */
package com.zendaren.themecam.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command: runs the app from its launcher activity in Robolectric, with one back
 * camera as the device, prints each activity reached and saves a PNG of each screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class Start {

	@Test
	public void start() throws Exception {
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		// Registered before any activity is built, so any camera lookup sees one camera at id 0.
		ShadowCamera.addCameraInfo(0, back);

		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
		while (intent != null) {
			Activity activity = Robolectric.buildActivity(
					Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
			System.out.println("Activity reached: " + activity.getClass().getName());
			screen(activity);
			// Gives posted work, such as delayed navigation, one second of main-looper time before
			// the next started activity is read.
			ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
			intent = shadowOf(activity).getNextStartedActivity();
		}
	}

	private static void screen(Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		// At least 1x1, since createBitmap rejects a zero size when the decor view was never
		// measured.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// Named by the activity's simple name, so reaching the same activity twice overwrites its
		// file.
		File file = new File("target/screens/" + activity.getClass().getSimpleName() + ".png");
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screen saved: " + file);
	}
}
