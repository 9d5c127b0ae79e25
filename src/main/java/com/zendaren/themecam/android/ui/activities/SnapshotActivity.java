/*
 * Shows a live camera preview with a decorative frame image on top, and sends either a new
 * snapshot or a picture picked from the gallery to EditPictureActivity together with the current
 * frame's name, proportion and anchors. onResume loads the frame bitmap and calls setupCamera, and
 * onPause tears both down again, so the camera and bitmap are held only while the screen is in
 * front. setupCamera clears and refills four shared collections that drive the settings list:
 * settingsName, settingsValue, options and optionsMap. SharedPreferences, keyed per camera number,
 * keep the start count, the cached camera count and the chosen resolution, flash and focus.
 */
package com.zendaren.themecam.android.ui.activities;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.zendaren.themecam.android.R;
import com.zendaren.themecam.android.ui.adapters.CameraSetingsAdapter;
import com.zendaren.themecam.android.ui.dialogs.RateApplicationDialog;
import com.zendaren.themecam.android.ui.gestures.HorizontalFlingGestureDetector;
import com.zendaren.themecam.android.ui.listeners.CaptureImageListener;
import com.zendaren.themecam.android.ui.views.CameraPreview;
import com.zendaren.themecam.android.ui.views.SlidingPanel;
import com.zendaren.themecam.android.utils.BitmapUtil;
import com.zendaren.themecam.android.utils.CameraSize;
import com.zendaren.themecam.android.utils.CameraUtil;
import com.zendaren.themecam.android.utils.Constants;
import com.zendaren.themecam.android.utils.FramePositionManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.miscwidgets.widget.Panel;

/**
 * Main screen of the application. The user here choose the frame to be used and
 * can take a Snapshot of the image.
 * 
 */
@SuppressWarnings("deprecation")
public class SnapshotActivity extends Main {

	/**
	 * Dialog ids passed to showDialog and switched on in onCreateDialog; DIALOG_SNAPSHOT_ERROR is
	 * public, so code outside this class can raise it too.
	 */
	private static final int DIALOG_LOAD_ERROR = 4;
	/**
	 * Matched in onActivityResult to recognise the result of the image chooser started by the load
	 * menu button.
	 */
	private static final int REQUEST_CODE_SELECT_IMAGE = 1;
	private static final int DIALOG_CAMERA_ERROR = 2;
	public static final int DIALOG_SNAPSHOT_ERROR = 1;
	private static final int DIALOG_SNAPSHOT_IO_ERROR = 3;
	/**
	 * The initial value is replaced in onCreate by a budget taken from the heap limit; it filters
	 * camera resolutions and bounds image loading, and half of it picks the load height in
	 * setupCamera.
	 */
	private long MAX_PICTURE_SIZE = 3000000;

	/**
	 * Screen height in pixels, read once in onCreate; it is passed to the camera and bitmap
	 * utilities and is the fallback for maxHeightForLoad.
	 */
	private int minHeight = 0;
	private CameraUtil cameraUtil = new CameraUtil();
	private Camera mCamera;
	private CameraPreview mPreview;
	private Button captureButton;
	private View menu;

	// Settings panel
	private Panel mOptionsPanel;
	private SlidingPanel mOptionsSelectPanel;
	private ViewFlipper mViewFlipperOptions;

	/**
	 * settingsName and settingsValue are parallel: entry i is the label and shown value of row i
	 * in the settings list, and rows appear in the order the setup methods append them.
	 */
	private List<String> settingsName = new LinkedList<String>();
	private List<String> settingsValue = new LinkedList<String>();
	private List<String> options = new LinkedList<String>();
	private CameraSetingsAdapter cameraSetingsAdapter;
	/**
	 * Maps a settings row position to the ViewFlipper child holding its choices: 0 resolution, 1
	 * flash, 2 focus, 3 camera.
	 */
	private HashMap<Integer, Integer> optionsMap = new HashMap<Integer, Integer>();

	/**
	 * Index of the open camera and suffix of the per-camera preference keys; it is not put in the
	 * saved state, so a recreated activity starts again at camera 0.
	 */
	private int cameraNumber = 0;

	private BitmapUtil bitmapUtil = new BitmapUtil();
	/**
	 * Owned by this activity and recycled before each replacement and in onPause; the ImageView is
	 * cleared first so it never draws a recycled bitmap.
	 */
	private Bitmap frameBitmap;

	/**
	 * These four resource arrays are indexed together by currentFrame, so the three int arrays
	 * need at least as many entries as frames.
	 */
	private String[] frames;
	private int[] framesProportions;
	private int[] framesAnchorsX;
	private int[] framesAnchorsY;

	private ImageView ivFrame;

	private GestureDetector gestureDetector;
	private View.OnTouchListener gestureListener;

	/**
	 * Always kept between 0 and frames.length - 1 by switchFrame; saved and restored across
	 * recreation.
	 */
	private int currentFrame = 0;

	/**
	 * -1 means no load limit is known yet; setupCamera sets it and onActivityResult checks for -1
	 * before loading a picked image.
	 */
	private int maxHeightForLoad = -1;

	/**
	 * Set up the components of the application.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.snapshot);

		super.onCreate(savedInstanceState);

		trackStart();

		// A twelfth of the heap limit; for a 64 MB limit this gives 67108864 / 12 = 5592405.
		MAX_PICTURE_SIZE = Runtime.getRuntime().maxMemory() / 12;

		// Get device screen height
		Display display = getWindowManager().getDefaultDisplay();
		// Display.getHeight is deprecated, which the class-level annotation silences.
		minHeight = display.getHeight();

		setupFrames();

		setupSettingsPanels();
		setupMenu();

		// Only the load limit is read here; currentFrame comes back in onRestoreInstanceState,
		// which runs after onStart and before onResume, so onResume draws the restored frame.
		if (savedInstanceState != null) {
			maxHeightForLoad = savedInstanceState.getInt(Constants.KEY_MAX_SIZE_FOR_LOAD_H);
		}

		// Runs after trackStart, so the start count it checks already includes this start.
		openRateDialog();
	}

	/**
	 * Increments the stored start count by one, and reports a first start (count becoming 1) as an
	 * install.
	 */
	private void trackStart() {
		trackPageView("StartApplication");

		int startCount = getPreferences().getInt(Constants.PREFERENCES_START_COUNT, 0) + 1;
		if (startCount == 1) {
			trackPageView("InstallApplication");
		}
		getPreferences().edit().putInt(Constants.PREFERENCES_START_COUNT, startCount).commit();
	}

	/**
	 * Saves the application state.
	 * 
	 * @param outState
	 *            the bundle where to save state info
	 * @see #onRestoreInstanceState(Bundle)
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putInt(Constants.KEY_FRAME_ID, currentFrame);
		outState.putInt(Constants.KEY_MAX_SIZE_FOR_LOAD_H, maxHeightForLoad);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Restore the application state.
	 * 
	 * @param savedInstanceState
	 *            the bundle there the state info is
	 * @see #onSaveInstanceState(Bundle)
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		currentFrame = savedInstanceState.getInt(Constants.KEY_FRAME_ID);
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * Only looks the panels up; setupCamera, the list click handlers and onKeyUp open and close
	 * them later.
	 */
	private void setupSettingsPanels() {
		mOptionsPanel = (Panel) findViewById(R.id.panel_options);
		mOptionsSelectPanel = (SlidingPanel) findViewById(R.id.panel_option_select);
		mViewFlipperOptions = (ViewFlipper) findViewById(R.id.view_flipper_options);

	}

	/**
	 * Initialize the frames information, listeners and fill them with default
	 * information.
	 */
	private void setupFrames() {
		frames = getResources().getStringArray(R.array.frames);
		framesProportions = getResources().getIntArray(R.array.frames_proportions);
		framesAnchorsX = getResources().getIntArray(R.array.frames_positions_x);
		framesAnchorsY = getResources().getIntArray(R.array.frames_positions_y);

		ivFrame = (ImageView) findViewById(R.id.image_frame);

		// A right-to-left fling is passed as previousFrame = true, so it shows the previous frame,
		// the same as the previous button.
		gestureDetector = new GestureDetector(new HorizontalFlingGestureDetector() {
			@Override
			public void onFling(boolean isRightToLeft) {
				switchFrame(isRightToLeft);
			}
		});

		gestureListener = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		};

		// Only the frame image takes fling gestures.
		ivFrame.setOnTouchListener(gestureListener);

		View nextButton = findViewById(R.id.button_next_frame);
		nextButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switchFrame(false);
			}
		});

		View previButton = findViewById(R.id.button_previos_frame);
		previButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switchFrame(true);
			}
		});

	}

	private void setupMenu() {
		View loadButton = findViewById(R.id.menu_load);
		loadButton.setOnClickListener(new View.OnClickListener() {

			// Closes the menu and opens a chooser for any image type; the picked image arrives in
			// onActivityResult under REQUEST_CODE_SELECT_IMAGE.
			public void onClick(View v) {
				toggleMenu();

				Intent intent = new Intent();
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(Intent.createChooser(intent, "Select Image"), REQUEST_CODE_SELECT_IMAGE);

			}
		});

		View menuButton = findViewById(R.id.button_menu);
		menuButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				toggleMenu();
			}
		});

	}

	/**
	 * Switch the current frame.
	 * 
	 * @param previousFrame
	 *            if the previous frame must be used
	 */
	private void switchFrame(boolean previousFrame) {
		// Wraps at both ends and expects a non-empty frames array: with 3 frames, previous from 0
		// goes to -1 and becomes 2, and next from 2 goes to 3 and becomes 0.
		if (previousFrame) {
			currentFrame--;
			if (currentFrame == -1) {
				currentFrame = frames.length - 1;
			}
		} else {
			currentFrame++;
			if (currentFrame == frames.length) {
				currentFrame = 0;
			}
		}

		// Detaches the old bitmap from the view before recycling it, then loads the new frame
		// scaled by its proportion.
		if (frameBitmap != null) {
			ivFrame.setImageDrawable(null);
			frameBitmap.recycle();
			frameBitmap = null;
		}

		frameBitmap = bitmapUtil.getResizedFrameBitmap(this, frames[currentFrame], framesProportions[currentFrame]);

		setFrameImage();
	}

	/**
	 * Set the frame image on a good position and size.
	 */
	private void setFrameImage() {
		ivFrame.setImageBitmap(frameBitmap);

		// The frame's X and Y anchors decide the layout params, so a frame change also moves and
		// resizes the view.
		FramePositionManager positionManager = new FramePositionManager(framesAnchorsX[currentFrame], framesAnchorsY[currentFrame]);
		ivFrame.setLayoutParams(positionManager.getFrameParams(this));
	}

	/**
	 * Hands the image path and every attribute of the current frame to the edit screen, which
	 * starts without a transition animation.
	 */
	private void openEditActivity(String pathImg) {
		Intent intentFram = new Intent(this, EditPictureActivity.class);

		intentFram.putExtra(Constants.KEY_IMAGE_PATH, pathImg);
		intentFram.putExtra(Constants.KEY_FRAME_NAME, frames[currentFrame]);
		intentFram.putExtra(Constants.KEY_FRAME_PROPORTION, framesProportions[currentFrame]);
		intentFram.putExtra(Constants.KEY_FRAME_ANCHOR_X, framesAnchorsX[currentFrame]);
		intentFram.putExtra(Constants.KEY_FRAME_ANCHOR_Y, framesAnchorsY[currentFrame]);
		intentFram.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(intentFram);
	}

	/**
	 * Release the components of the application.
	 */
	@Override
	protected void onPause() {
		// Removes the preview view, releases the camera, then clears and recycles the frame
		// bitmap; onResume rebuilds all three.
		super.onPause();

		FrameLayout preview = (FrameLayout) findViewById(R.id.camera_preview);
		preview.removeAllViews();

		releaseCamera();

		ivFrame.setImageBitmap(null);

		if (frameBitmap != null) {
			frameBitmap.recycle();
			frameBitmap = null;
		}
	}

	/**
	 * Release the camera.
	 */
	private void releaseCamera() {
		// cancelAutoFocus may throw; the error is reported and the release goes on, so the camera
		// is still stopped, its preview callback cleared and released.
		if (mCamera != null) {
			try {
				mCamera.cancelAutoFocus();
			} catch (Exception e) {
				trackError("cancelAutoFocus", e.getMessage());
			}
			mCamera.stopPreview();
			mCamera.setPreviewCallback(null);
			mCamera.release();
			// Setting the field to null makes isCameraReleased true and turns a second call into a
			// no-op.
			mCamera = null;
		}

	}

	/**
	 * Initialize the camera.
	 */
	private void setupCamera() {
		// The compatible camera count is cached in preferences, with -1 meaning never computed; a
		// count of zero or less shows the camera error dialog and is not cached, so the next
		// attempt counts again.
		int cameraCount = getPreferences().getInt(Constants.PREFERENCES_CAMERA_COUNT, -1);
		if (cameraCount < 0) {
			cameraCount = cameraUtil.getCompatibleCameraCount(this, minHeight);

			if (cameraCount <= 0) {
				showDialog(DIALOG_CAMERA_ERROR);
				return;
			} else {
				getPreferences().edit().putInt(Constants.PREFERENCES_CAMERA_COUNT, cameraCount).commit();
			}

		}

		// Clears the rows from any earlier setup, because switching camera, resuming and the
		// dialog retries all call this method again.
		settingsName.clear();
		settingsValue.clear();
		options.clear();
		optionsMap.clear();

		// A null camera shows the camera error dialog, whose OK button calls this method again.
		mCamera = cameraUtil.getCameraInstance(this, cameraNumber);

		if (mCamera == null) {
			showDialog(DIALOG_CAMERA_ERROR);
		} else {
			// The largest resolution within half the picture budget gives the load height; if none
			// fits, the screen height is used.
			Camera.Size maxLoadableSize = cameraUtil.getMaxResolution(mCamera, MAX_PICTURE_SIZE / 2);
			if (maxLoadableSize != null) {
				maxHeightForLoad = maxLoadableSize.height;
			} else {
				maxHeightForLoad = minHeight;
			}

			// The setup calls run in a fixed order because each appends a settings row and records
			// its position as settingsName.size() before adding, so rows read resolution, flash,
			// focus, then camera; flash and focus rows are added only when the camera offers them.
			setupCaptureButton();
			setupPreview();
			setupResolutionSettings();
			setupFlashSettings();
			setupFocusSettings();
			if (cameraCount > 1) {
				setupCameraSettings();
			}

			ListView listOptions = (ListView) findViewById(R.id.list_camera_options);

			// Built only after every setup method has filled the lists; a row click picks the
			// flipper child through optionsMap and slides the select panel open.
			cameraSetingsAdapter = new CameraSetingsAdapter(settingsName, settingsValue);
			listOptions.setAdapter(cameraSetingsAdapter);

			listOptions.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> list, View view, int position, long id) {
					mViewFlipperOptions.setDisplayedChild(optionsMap.get(position));
					mOptionsSelectPanel.toggle();
				}
			});
		}
	}

	/**
	 * Initialize the camera preview.
	 */
	private void setupPreview() {
		// Each setup makes a new preview for the current camera and replaces whatever the
		// container held.
		mPreview = new CameraPreview(this, mCamera);
		FrameLayout preview = (FrameLayout) findViewById(R.id.camera_preview);
		preview.removeAllViews();
		preview.addView(mPreview);
	}

	/**
	 * Initialize the take picture button.
	 */
	private void setupCaptureButton() {
		// Enabled again on every camera setup, and the snapshot error dialogs enable it too.
		captureButton = (Button) findViewById(R.id.button_capture);
		captureButton.setEnabled(true);
		captureButton.setOnClickListener(new CaptureImageListener(this));
	}

	/**
	 * Initialize the available flash modes of the camera.
	 */
	private void setupFlashSettings() {
		// Runs only when the formatted flash list is non-empty; the preferred mode defaults to the
		// camera's current mode and is applied at once.
		List<String> displayFlashModes = cameraUtil.getCameraFlashModesFormated(this, mCamera);
		if (displayFlashModes != null && displayFlashModes.size() > 0) {
			Camera.Parameters params = mCamera.getParameters();

			final List<String> flashModes = params.getSupportedFlashModes();

			ListView listFlash = (ListView) findViewById(R.id.list_flash);

			String preferedFlash = getPreferences().getString(Constants.PREFERENCES_CAMERA_FLASH + cameraNumber, params.getFlashMode());

			params.setFlashMode(preferedFlash);
			mCamera.setParameters(params);

			ListAdapter flashAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, displayFlashModes);
			listFlash.setAdapter(flashAdapter);
			// Row positions in the displayed list are read as positions in the supported list,
			// here and in the click handler, so the two lists are taken to share one order.
			listFlash.setItemChecked(flashModes.indexOf(preferedFlash), true);

			// Taken before this row is added, so it is the row's position in the settings list,
			// and the click handler updates that value in place.
			final int flashSettingsIndex = settingsName.size();

			listFlash.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
					String mode = flashModes.get(position);
					saveStringPreference(Constants.PREFERENCES_CAMERA_FLASH + cameraNumber, mode);

					Camera.Parameters params = mCamera.getParameters();

					params.setFlashMode(mode);
					mCamera.setParameters(params);

					mOptionsSelectPanel.toggle();

					settingsValue.set(flashSettingsIndex, (String) adapter.getItemAtPosition(position));
					cameraSetingsAdapter.notifyDataSetChanged();
				}
			});

			options.add(getString(R.string.flash));
			optionsMap.put(options.size() - 1, 1);

			settingsName.add(getString(R.string.flash));

			// Looks up a label by mode name with hyphens turned into underscores, so "red-eye"
			// becomes "flash_red_eye"; getIdentifier returns 0 when no such string exists, and
			// then the raw mode is shown.
			int id = getResources().getIdentifier("flash_" + preferedFlash.replaceAll("-", "_"), "string", getPackageName());
			if (id > 0) {
				settingsValue.add(getString(id));
			} else {
				settingsValue.add(preferedFlash);
			}
		}

	}

	/**
	 * Lists every camera reported by cameraUtil as back or front; the checked row is the open
	 * camera.
	 */
	private void setupCameraSettings() {
		List<String> cameraNames = new LinkedList<String>();
		for (int c = 0; c < cameraUtil.getCameraNumbers(); c++) {
			if (cameraUtil.isBackCamera(c)) {
				cameraNames.add(getString(R.string.back_camera));
			} else {
				cameraNames.add(getString(R.string.front_camera));
			}
		}

		ListView listCamera = (ListView) findViewById(R.id.list_camera);

		ListAdapter cameraAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, cameraNames);
		listCamera.setAdapter(cameraAdapter);
		listCamera.setItemChecked(cameraNumber, true);

		listCamera.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
				// Switching camera releases the current one, closes the select panel and reruns
				// setupCamera, which clears and rebuilds every settings row for the new camera.
				cameraNumber = position;
				releaseCamera();
				mOptionsSelectPanel.toggle();
				setupCamera();
			}
		});
		options.add(getString(R.string.camera));
		optionsMap.put(options.size() - 1, 3);

		settingsName.add(getString(R.string.camera));

		if (cameraUtil.isBackCamera(cameraNumber)) {
			settingsValue.add(getString(R.string.back_camera));
		} else {
			settingsValue.add(getString(R.string.front_camera));
		}
	}

	/**
	 * Initialize the camera available resolutions.
	 */
	private void setupResolutionSettings() {
		// The middle entry of the filtered sizes is the default, for example index 2 of 5 sizes,
		// and it is applied before the stored preference is checked.
		Camera.Parameters params = mCamera.getParameters();

		final List<CameraSize> sizesFormated = cameraUtil.getCameraResolutionsFormated(mCamera, MAX_PICTURE_SIZE, minHeight);

		int defaultSizeIndex = sizesFormated.size() / 2;
		params.setPictureSize(sizesFormated.get(defaultSizeIndex).getCameraSize().width, sizesFormated.get(defaultSizeIndex).getCameraSize().height);
		mCamera.setParameters(params);

		// Sizes are compared by their toString text; the chosen text is written back right away,
		// so on the first run the default becomes the stored preference.
		String preferedSize = getPreferences().getString(Constants.PREFERENCES_CAMERA_RESOLUTION + cameraNumber, sizesFormated.get(defaultSizeIndex).toString());
		saveStringPreference(Constants.PREFERENCES_CAMERA_RESOLUTION + cameraNumber, preferedSize);

		ListView listResolutions = (ListView) findViewById(R.id.list_resolutions);

		ListAdapter adapter = new ArrayAdapter<CameraSize>(this, android.R.layout.simple_list_item_single_choice, sizesFormated);
		listResolutions.setAdapter(adapter);

		// Applies and checks the size whose text matches the preference; when none matches, the
		// middle default stays applied and no row is checked.
		int i = 0;
		for (CameraSize s : sizesFormated) {
			if (s.toString().equals(preferedSize)) {
				listResolutions.setItemChecked(i, true);
				params.setPictureSize(s.getCameraSize().width, s.getCameraSize().height);
				mCamera.setParameters(params);
				break;
			}
			i++;
		}

		final int resolutionSettingsIndex = settingsName.size();

		listResolutions.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
				CameraSize cameraSize = (CameraSize) adapter.getItemAtPosition(position);

				saveStringPreference(Constants.PREFERENCES_CAMERA_RESOLUTION + cameraNumber, cameraSize.toString());

				Camera.Parameters params = mCamera.getParameters();

				params.setPictureSize(cameraSize.getCameraSize().width, cameraSize.getCameraSize().height);
				mCamera.setParameters(params);

				mOptionsSelectPanel.toggle();

				settingsValue.set(resolutionSettingsIndex, cameraSize.toString());
				cameraSetingsAdapter.notifyDataSetChanged();

			}
		});

		options.add(getString(R.string.resolution));

		settingsName.add(getString(R.string.resolution));
		settingsValue.add(preferedSize);

		// Uses options.size() - 1 after adding, which is this row's position because options grows
		// in step with settingsName.
		optionsMap.put(options.size() - 1, 0);
	}

	/**
	 * Initialize the camera available focus modes.
	 */
	public void setupFocusSettings() {

		// Continuous-video focus is removed and blank modes skipped, so the focus row appears only
		// when at least one other mode remains.
		Camera.Parameters params = mCamera.getParameters();

		List<String> availableFocusModes = params.getSupportedFocusModes();
		final List<String> focusModes = new LinkedList<String>();

		boolean hasFocus = false;

		if (availableFocusModes != null) {
			availableFocusModes.remove(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
			for (String mode : availableFocusModes) {
				if (!mode.trim().equals("")) {
					hasFocus = true;
					focusModes.add(mode);
				}
			}
		}

		if (hasFocus) {
			List<String> displayFocusModes = new LinkedList<String>();

			for (String mode : focusModes) {

				// Focus labels use the same lookup as flash labels, with a "focus_" prefix; modes
				// with no label are shown raw and reported through trackError.
				int id = getResources().getIdentifier("focus_" + mode.replaceAll("-", "_"), "string", getPackageName());
				if (id > 0) {
					displayFocusModes.add(getString(id));
				} else {
					displayFocusModes.add(mode);
					trackError("focus_mode", mode);
				}
			}

			String preferedFocus = getPreferences().getString(Constants.PREFERENCES_CAMERA_FOCUS + cameraNumber, params.getFocusMode());

			// A stored or current continuous-video mode is not offered in the list, so auto focus
			// is applied in its place.
			if (preferedFocus.equals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
				preferedFocus = Camera.Parameters.FOCUS_MODE_AUTO;
			}

			params.setFocusMode(preferedFocus);
			mCamera.setParameters(params);

			ListView listFocus = (ListView) findViewById(R.id.list_focus);

			ListAdapter focusAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, displayFocusModes);
			listFocus.setAdapter(focusAdapter);
			listFocus.setItemChecked(focusModes.indexOf(preferedFocus), true);

			final int focusSettingsIndex = settingsName.size();

			listFocus.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {

					String mode = focusModes.get(position);
					saveStringPreference(Constants.PREFERENCES_CAMERA_FOCUS + cameraNumber, mode);

					Camera.Parameters params = mCamera.getParameters();

					params.setFocusMode(mode);

					mCamera.setParameters(params);
					mOptionsSelectPanel.toggle();

					settingsValue.set(focusSettingsIndex, (String) adapter.getItemAtPosition(position));
					cameraSetingsAdapter.notifyDataSetChanged();
				}
			});

			options.add(getString(R.string.focus));
			optionsMap.put(options.size() - 1, 2);

			settingsName.add(getString(R.string.focus));

			// The shown value uses the label lookup again, this time for the preferred mode.
			int id = getResources().getIdentifier("focus_" + preferedFocus.replaceAll("-", "_"), "string", getPackageName());
			if (id > 0) {
				settingsValue.add(getString(id));
			} else {
				settingsValue.add(preferedFocus);
			}

		}

	}

	/**
	 * Reopen the camera, frame and the preview if the application go on resume.
	 */
	@Override
	protected void onResume() {
		// Recycles any bitmap still held, then reloads the current frame before opening the
		// camera.
		super.onResume();

		if (frameBitmap != null) {
			ivFrame.setImageBitmap(null);
			frameBitmap.recycle();
			frameBitmap = null;
		}

		frameBitmap = bitmapUtil.getResizedFrameBitmap(this, frames[currentFrame], framesProportions[currentFrame]);
		setFrameImage();

		setupCamera();
	}

	/**
	 * Close the options panel if the user press back button.
	 * 
	 * @param keyCode
	 *            back key number
	 * @param event
	 *            the key event
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back first closes the inner select panel, then the options panel, and either case
		// consumes the key; any other key, or Back with the options panel closed, goes to the
		// superclass.
		boolean processed = true;

		if (keyCode == KeyEvent.KEYCODE_BACK && mOptionsPanel.isOpen()) {
			if (mOptionsSelectPanel.isOpen()) {
				mOptionsSelectPanel.toggle();
			} else {
				mOptionsPanel.setOpen(false, true);
			}
		} else {
			processed = super.onKeyUp(keyCode, event);
		}

		return processed;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_CODE_SELECT_IMAGE) {

				// Without a load limit the image cannot be resized. Setting up the camera computes
				// the limit, and falls back to the screen height if no size fits. onResume opens the
				// camera again, so this one is let go.
				if (maxHeightForLoad == -1) {
					setupCamera();
					releaseCamera();
				}

				trackUserAction("LoadImage", frames[currentFrame]);

				// The chosen URI is turned into a file path, then resized against the screen
				// height, the picture budget and the load limit; a null result shows the load
				// error dialog.
				Uri selectedImageUri = data.getData();

				String imagePath = getPath(selectedImageUri);

				String destinationPath = bitmapUtil.resizeLoadedImage(this, imagePath, minHeight, MAX_PICTURE_SIZE, maxHeightForLoad);

				if (destinationPath == null) {
					showDialog(DIALOG_LOAD_ERROR);
				} else {
					openEditActivity(destinationPath);
				}

			}

		}
	}

	/**
	 * This resolves a media URI to a file path through the MediaStore data column. It falls back
	 * to the URI path when there is no cursor, column, row or column value.
	 */
	public String getPath(Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		// managedQuery leaves the cursor's lifecycle to the activity, so it is not closed here.
		Cursor cursor = managedQuery(uri, projection, null, null, null);
		String selectedImagePath = null;
		if (cursor != null) {
			int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			// getColumnIndex returns -1 when the column is absent, and moveToFirst is false for an
			// empty result; both leave the path null.
			if (column_index >= 0 && cursor.moveToFirst())
				selectedImagePath = cursor.getString(column_index);
		}

		if (selectedImagePath == null) {
			return uri.getPath();
		} else {
			return selectedImagePath;
		}
	}

	/**
	 * Dialog to be shown to the user.
	 * 
	 * @param id
	 *            the dialog id.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		// Managed dialogs are built once per id and reused by showDialog. Both snapshot errors
		// enable capture again, release any camera and rerun setupCamera; the camera error retries
		// setupCamera, and the load error only closes.
		Dialog dialog;
		switch (id) {
		case DIALOG_SNAPSHOT_ERROR:

			dialog = new Dialog(this, R.style.CustomDialogTheme);
			dialog.setContentView(R.layout.snapshot_error_dialog);
			final Dialog sdDialog = dialog;
			dialog.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					captureButton.setEnabled(true);
					sdDialog.dismiss();
					if (mCamera != null) {
						mCamera.release();
					}
					setupCamera();
				}
			});

			break;
		case DIALOG_CAMERA_ERROR:

			final Dialog ceDialog = new Dialog(this, R.style.CustomDialogTheme);
			ceDialog.setContentView(R.layout.camera_error_dialog);
			ceDialog.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ceDialog.dismiss();
					setupCamera();
				}
			});

			dialog = ceDialog;

			break;
		case DIALOG_SNAPSHOT_IO_ERROR:

			final Dialog ioDialog = new Dialog(this, R.style.CustomDialogTheme);
			ioDialog.setContentView(R.layout.save_io_error_dialog);
			ioDialog.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					captureButton.setEnabled(true);
					ioDialog.dismiss();
					if (mCamera != null) {
						mCamera.release();
					}
					setupCamera();
				}
			});

			dialog = ioDialog;

			break;
		case DIALOG_LOAD_ERROR:
			final Dialog loadDialog = new Dialog(this, R.style.CustomDialogTheme);
			loadDialog.setContentView(R.layout.error_dialog);
			((TextView) loadDialog.findViewById(R.id.label_message)).setText(R.string.error_load_image_message);
			loadDialog.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					loadDialog.dismiss();
				}
			});

			dialog = loadDialog;

			break;
		default:
			dialog = super.onCreateDialog(id);
		}

		return dialog;
	}

	/**
	 * True before a camera has been opened and after releaseCamera.
	 */
	public boolean isCameraReleased() {

		return mCamera == null;
	}

	public Camera getCamera() {
		return mCamera;
	}

	/**
	 * Writes the JPEG bytes to TempImage.jpg in the cache and opens the edit screen with that
	 * file's absolute path.
	 */
	private Camera.PictureCallback mPicture = new Camera.PictureCallback() {

		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			trackUserAction("Snapshot", frames[currentFrame]);

			// A null file means no output location could be made, and the save error dialog is
			// shown.
			File pictureFile = cameraUtil.getOutputMediaFile(CameraUtil.MEDIA_TYPE_IMAGE, getCache(), "TempImage.jpg");

			if (pictureFile == null) {
				Log.d(getTAG(), "Error creating media file, check storage permissions.");
				showDialog(DIALOG_SNAPSHOT_IO_ERROR);
			} else if (data == null || data.length < 100) {
				// Fewer than 100 bytes counts as a failed capture; the length, or "null", is
				// reported before the snapshot error dialog.
				if (data != null) {
					trackError("onPictureTaken - noData", data.length + "");
				} else {
					trackError("onPictureTaken - noData", "null");
				}
				showDialog(DIALOG_SNAPSHOT_ERROR);
			} else {
				// The stream is closed in a finally block even when the write fails; either
				// failure is logged, reported and turns into the save error dialog instead of the
				// edit screen.
				boolean couldSavePicture = true;

				try {
					FileOutputStream fos = new FileOutputStream(pictureFile);
					try {
						fos.write(data);
					} finally {
						fos.close();
					}
				} catch (FileNotFoundException e) {
					Log.d(getTAG(), "File not found: " + e.getMessage());
					trackError("onPictureTaken - FileNotFound", e.getMessage());
					couldSavePicture = false;
				} catch (IOException e) {
					Log.d(getTAG(), "Error accessing file: " + e.getMessage());
					trackError("onPictureTaken - IOException", e.getMessage());
					couldSavePicture = false;
				}

				if (!couldSavePicture) {
					showDialog(DIALOG_SNAPSHOT_IO_ERROR);
				} else {
					openEditActivity(pictureFile.getAbsolutePath());
				}
			}

		}
	};

	/**
	 * Exposes the callback so code outside this class can pass it to a capture.
	 */
	public Camera.PictureCallback getPictureCallback() {
		return mPicture;
	}

	/**
	 * Unless the rated flag is set, shows the rate dialog on every fifth start while starts exceed
	 * ten times the crashes: 10 starts and 0 crashes shows it, 10 and 1 does not (10 > 10 is
	 * false), 15 and 1 does.
	 */
	public void openRateDialog() {
		if (!getPreferences().getBoolean(Constants.PREFERENCES_RATE, false)) {

			int startCount = getPreferences().getInt(Constants.PREFERENCES_START_COUNT, 0);
			int crashCount = getPreferences().getInt(Constants.PREFERENCES_CRASH_COUNT, 0);

			if (startCount % 5 == 0 && startCount > (crashCount * 10)) {
				RateApplicationDialog dialog = new RateApplicationDialog();
				dialog.show(getSupportFragmentManager(), null);
			}

		}
	}

}
