/*
 * Lets the user place a frame graphic and movable text bubbles over a picture given by path in the
 * launching Intent, then renders them into a new JPEG. On resume, restoreImages decodes a
 * downsampled copy and sizes the MultitouchView to fit beside the toolbar. It then places the
 * frame at a computed default pose, or rebuilds the frame and bubbles from a saved Bundle; onPause
 * releases them again. Entity 0 of the MultitouchView is treated as the frame and every later
 * entity as a bubble, and composeImage and onSaveInstanceState both index on that layout.
 * toggleToolbar shows contextual buttons for the selected entity and moves action buttons into the
 * overflow menu when the screen height runs out.
 */
package com.zendaren.themecam.android.ui.activities;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendaren.themecam.android.R;
import com.zendaren.themecam.android.tasks.SaveImageAsyncTask;
import com.zendaren.themecam.android.ui.dialogs.FileNameDialog;
import com.zendaren.themecam.android.ui.dialogs.FileSelectorDialog;
import com.zendaren.themecam.android.ui.listeners.BubbleChooserDialogListener;
import com.zendaren.themecam.android.ui.listeners.ColorPickerLauncherListener;
import com.zendaren.themecam.android.ui.listeners.EditBubbleListener;
import com.zendaren.themecam.android.ui.listeners.FontSizeChooserListener;
import com.zendaren.themecam.android.ui.listeners.SaveImageDialogListener;
import com.zendaren.themecam.android.ui.listeners.SendImageListener;
import com.zendaren.themecam.android.ui.listeners.SettingsButtonListener;
import com.zendaren.themecam.android.ui.listeners.SpikeChooserListener;
import com.zendaren.themecam.android.ui.listeners.ViewImageCheckChangeListener;
import com.zendaren.themecam.android.ui.listeners.ViewImageListener;
import com.zendaren.themecam.android.ui.views.MultitouchView;
import com.zendaren.themecam.android.utils.BitmapUtil;
import com.zendaren.themecam.android.utils.Constants;
import com.zendaren.themecam.android.utils.FramePositionManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.lorlatix.multitouch.controller.BubbleTextEntity;
import org.lorlatix.multitouch.controller.FrameEntity;
import org.lorlatix.multitouch.controller.MultiTouchEntity;
import org.lorlatix.multitouch.controller.NoBubbleTextEntity;
import org.lorlatix.multitouch.controller.SpeechBubbleEntity;
import org.lorlatix.multitouch.controller.ThinkingBubbleEntity;

public class EditPictureActivity extends Main {

	private String imagePath;
	private String resultImagePath;
	private String frameName;
	/**
	 * Frame size as a percentage of the fitted size, applied in restoreImages; the Intent default
	 * of 100 keeps the fitted size.
	 */
	private int frameProportion;
	private int frameAnchorX;
	private int frameAnchorY;
	private MultitouchView multitouch;
	private ImageView imageView;
	/**
	 * Downsampled copy shown on screen; composeImage decodes the picture again at full size
	 * instead of using this.
	 */
	private Bitmap imageBitmap;

	private int imageViewHeight;
	private int imageViewWidth;
	private int bitmapHeight;
	private int bitmapWidth;

	private boolean restoreState;
	private Bundle restoreInstance;
	/**
	 * frameScale, frameX and frameY hold the computed default frame pose, which the contextual
	 * restore button re-applies.
	 */
	private float frameScale;
	private float frameX;
	private float frameY;
	private float frameRestoreX;
	private float frameRestoreY;
	private float frameRestoreAngle;
	private float frameRestoreScale;
	/**
	 * Most recent first, at most 10 entries, mirrored in preferences under LAST_USED_TEXT plus
	 * index 0 to 9; allTexts is these followed by the arrows string array.
	 */
	private LinkedList<String> userTexts = new LinkedList<String>();
	private LinkedList<String> allTexts = new LinkedList<String>();

	/**
	 * Parallel lists: toggleToolbar pairs actionButtons.get(i) with actionMenuItems.get(i), so
	 * both need the same order and the menu list must be at least as long.
	 */
	private List<View> actionButtons = new ArrayList<View>();
	private List<View> actionMenuItems = new ArrayList<View>();

	private View viewHint; // tip layout
	private TextView textHint;
	private View closeHint; // close button of the tip layout

	/**
	 * Tip ids passed to showTip; 0 means no tip, which showTip and its callers skip.
	 */
	private static final int HINT_GENERAL = 1;
	private static final int HINT_FRAME = 2;
	private static final int HINT_BUBBLE = 3;

	private static final String LAST_USED_TEXT = "last_used_text_";
	/**
	 * Created with the save-complete dialog in onCreateDialog and refreshed with the latest path
	 * in onPrepareDialog.
	 */
	private ViewImageListener dialogListener;
	private static final int DIALOG_SAVE_OK = 3;
	private static final int DIALOG_EMPTY_BUBBLE = 4;
	public static final int DIALOG_NO_SD = 5;
	private static final int DIALOG_NULL_IMAGE = 6;

	private final String VIEW_IMAGE_SAVE_STATE_KEY = "view image";

	FileSelectorDialog selectorDialog;

	/**
	 * Reads the picture path and frame settings from the Intent, loads the saved recent texts, and
	 * collects the toolbar buttons and hidden menu items. It also wires the click listeners. No
	 * bitmap is decoded here; that happens in onResume through restoreImages.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.edit_picture);
		super.onCreate(savedInstanceState);

		trackPageView("EditPicture");

		imagePath = getIntent().getStringExtra(Constants.KEY_IMAGE_PATH);
		frameName = getIntent().getStringExtra(Constants.KEY_FRAME_NAME);
		frameProportion = getIntent().getIntExtra(Constants.KEY_FRAME_PROPORTION, 100);
		frameAnchorX = getIntent().getIntExtra(Constants.KEY_FRAME_ANCHOR_X, getResources().getInteger(R.integer.center));
		frameAnchorY = getIntent().getIntExtra(Constants.KEY_FRAME_ANCHOR_Y, getResources().getInteger(R.integer.bottom));
		multitouch = (MultitouchView) findViewById(R.id.multitouch);

		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(EditPictureActivity.this);
		int pos = 0;
		// Keys 0 to 9 are read in order, and blank or missing ones are skipped, so the list keeps
		// the most-recent-first order composeImage wrote.
		while (pos < 10) {
			if (preferences.getString(LAST_USED_TEXT + pos, "").trim().length() > 0) {
				userTexts.add(preferences.getString(LAST_USED_TEXT + pos, null));
			}
			pos++;
		}

		String defaultTextValues[] = this.getResources().getStringArray(R.array.arrows);

		allTexts.addAll(userTexts);
		for (String text : defaultTextValues) {
			allTexts.add(text);
		}

		LinearLayout toolbar = (LinearLayout) findViewById(R.id.toolbar);
		// build list of action buttons on the toolbar
		actionButtons.clear();
		for (int i = 0; i < toolbar.getChildCount(); i++) {
			View v = toolbar.getChildAt(i);
			// The overflow button is left out because it has to stay visible to open the menu that
			// holds the moved items.
			if (v instanceof ImageButton && v.getVisibility() == View.VISIBLE && v.getId() != R.id.button_overflow)
				actionButtons.add(v);
		}
		// build list of action menu items
		actionMenuItems.clear();
		for (int i = 0; i < getMenu().getChildCount(); i++) {
			View v = getMenu().getChildAt(i);
			// Only items hidden at start are collected, since they are the menu counterparts of
			// the visible toolbar buttons.
			if (v instanceof TextView && v.getVisibility() == View.GONE)
				actionMenuItems.add(v);
		}

		findViewById(R.id.button_overflow).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleMenu();
			}
		});

		// Each action is wired on both the toolbar button and its menu item, so it works whichever
		// of the two toggleToolbar leaves visible.
		findViewById(R.id.button_save).setOnClickListener(new SaveImageDialogListener(EditPictureActivity.this));
		findViewById(R.id.menu_save).setOnClickListener(new SaveImageDialogListener(EditPictureActivity.this));

		findViewById(R.id.button_share).setOnClickListener(new SendImageListener(EditPictureActivity.this));
		findViewById(R.id.menu_share).setOnClickListener(new SendImageListener(EditPictureActivity.this));

		findViewById(R.id.button_add_bubble).setOnClickListener(new BubbleChooserDialogListener(EditPictureActivity.this));
		findViewById(R.id.menu_add_bubble).setOnClickListener(new BubbleChooserDialogListener(EditPictureActivity.this));

		findViewById(R.id.button_settings).setOnClickListener(new SettingsButtonListener(EditPictureActivity.this));
		findViewById(R.id.menu_settings).setOnClickListener(new SettingsButtonListener(EditPictureActivity.this));

		viewHint = findViewById(R.id.hint);
		textHint = (TextView) findViewById(R.id.text_hint);
		closeHint = findViewById(R.id.close_hint); // same for all the tips
		closeHint.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int hintId = 0;
				// Closing the general tip chains into the frame tip; closing any other tip only
				// hides it.
				if ((viewHint.getVisibility() == View.VISIBLE) && (textHint.getText().equals(getString(R.string.hint_general))))
					hintId = HINT_GENERAL;
				hideTips();
				if (hintId != 0) {
					DisplayMetrics dm = getResources().getDisplayMetrics();
					// Centres a five-button column vertically and shifts it up by the hint padding
					// and text margin. With height 1280 and toolbar width 80, (1280 - 400) / 2 =
					// 440, before those two dimensions are subtracted.
					int top = (dm.heightPixels - getResources().getDimensionPixelSize(R.dimen.toolbar_width) * 5) / 2 - getResources().getDimensionPixelSize(R.dimen.hint_padding);
					top -= getResources().getDimensionPixelSize(R.dimen.hint_text_margin);
					viewHint.setPadding(getResources().getDimensionPixelSize(R.dimen.toolbar_width), top, 0, 0);
					showTip(HINT_FRAME);
				}
			}
		});

		findViewById(R.id.free_zone).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the empty area clears the selection and closes the menu.
				multitouch.unselectEntity();
				closeMenu();
			}
		});
	}

	/**
	 * Offers a default file name of the current time as year-month-day, underscore,
	 * hour-minute-second plus ".jpg" in the external picture folder. When that folder lookup gives
	 * null, it shows the no-SD dialog instead.
	 */
	public void openSaveDialog() {
		File directory = getExternalPictureFolder();
		if (directory != null) {
			final FileNameDialog fileNameDialog = FileNameDialog.newInstance(getExternalPictureFolder(), new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg");
			fileNameDialog.show(getSupportFragmentManager(), null);
		}
		else {
			showDialog(DIALOG_NO_SD);
		}
	}

	public void openFileSelectorDialog(String fileName) {
		selectorDialog = FileSelectorDialog.newInstance(getExternalRootFolder(), getExternalPictureFolder(), fileName);
		selectorDialog.show(getSupportFragmentManager(), null);
	}

	public void openEmptyBubbleWarningDialog() {
		showDialog(DIALOG_EMPTY_BUBBLE);
	}

	/**
	 * Managed dialogs are built once per id by onCreateDialog and reused, so the path shown in the
	 * save-complete dialog has to be refreshed here on every show.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		if (id == DIALOG_SAVE_OK) {
			dialogListener.setResultImagePath(resultImagePath);
		}
	}

	/**
	 * Builds the three managed dialogs by id; any other id goes to the superclass.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DIALOG_SAVE_OK:
			final Dialog dialog = new Dialog(this, R.style.CustomDialogTheme);
			dialog.setContentView(R.layout.view_picture_dialog);

			CheckBox viewCb = (CheckBox) dialog.findViewById(R.id.view_image_cb);
			viewCb.setOnCheckedChangeListener(new ViewImageCheckChangeListener(VIEW_IMAGE_SAVE_STATE_KEY));
			// The checkbox starts from the default preferences under the same key given to its
			// change listener, and is checked when nothing is stored.
			viewCb.setChecked(PreferenceManager.getDefaultSharedPreferences(this).getBoolean(VIEW_IMAGE_SAVE_STATE_KEY, true));

			View buttonOK = dialog.findViewById(R.id.ok);
			dialogListener = new ViewImageListener(this, dialog, viewCb, resultImagePath);
			buttonOK.setOnClickListener(dialogListener);

			return dialog;
		case DIALOG_NO_SD:
			final Dialog noSDDialog = new Dialog(this, R.style.CustomDialogTheme);
			noSDDialog.setContentView(R.layout.no_sd_dialog);

			View ok = noSDDialog.findViewById(R.id.ok);
			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					noSDDialog.dismiss();
				}
			});
			return noSDDialog;
		case DIALOG_NULL_IMAGE:
			final Dialog nullImageDialog = new Dialog(this, R.style.CustomDialogTheme);
			nullImageDialog.setContentView(R.layout.error_dialog);
			TextView message = (TextView) nullImageDialog.findViewById(R.id.label_message);
			message.setText(R.string.error_null_image_message);

			nullImageDialog.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Without a decodable picture there is nothing to edit, so confirming the
					// error also closes the activity.
					nullImageDialog.dismiss();
					finish();
				}
			});
			return nullImageDialog;
		}
		return super.onCreateDialog(id);
	}

	/**
	 * Adds a bubble of the given type at the centre of the area left of the toolbar, using the
	 * stored font colour (black by default) and spike mode. On an 800 x 1280 screen with an 80 px
	 * toolbar, the centre is (360, 640). The font size is (int)(0.04 * 1280) = 51.
	 */
	public void addBubble(int type) {
		// add a new bubble to the multitouch container
		// calculate center coordinates
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int screenH = dm.heightPixels;
		int screenW = dm.widthPixels - getResources().getDimensionPixelSize(R.dimen.toolbar_width);
		float x = screenW / 2.0f;
		float y = screenH / 2.0f;
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		int color = pref.getInt(Constants.FONT_COLOR_KEY, getResources().getColor(R.color.black));
		int fontSize = (int) (0.04f * screenH);

		// When no spike mode is stored, BOTTOM_RIGHT is used.
		int spike = pref.getInt(Constants.SPIKE_MODE_KEY, Constants.BOTTOM_RIGHT);
		// Starts with the text "Hello" at a scale of 0.001 and no rotation.
		multitouch.addBubble(type, "Hello", 0.001f, color, fontSize, spike, x, y, 0.0f);
	}

	// Join image and frame. Save the bitmap.
	public String composeImage(Main context, File newFile) {
		// Decodes the picture again as a mutable bitmap and maps every on-screen entity from view
		// coordinates to bitmap pixels. For example, a 2000 px wide picture in a 500 px wide view
		// gives scaleX 4, so a frame centred at x 250 is drawn at x 1000. Bubble texts are also
		// recorded as recent texts. It returns whatever BitmapUtil.composeImage returns for the
		// target path, or null when the picture cannot be decoded.
		BitmapUtil bitmapUtil = new BitmapUtil();

		float mtvWidth = multitouch.getWidth();
		float mtvHeight = multitouch.getHeight();
		FrameEntity frame = (FrameEntity) multitouch.getEntity(0);

		Bitmap imageBitMap = bitmapUtil.loadMutableBitmap(context, imagePath);
		// An unreadable picture gives null, which the save task reports.
		if (imageBitMap == null)
			return null;

		// Scaling
		float scaleX = (float) imageBitMap.getWidth() / mtvWidth;
		// X and Y ratios are kept separately because the view's aspect ratio can differ slightly
		// from the bitmap's after integer rounding in restoreImages.
		float scaleY = (float) imageBitMap.getHeight() / mtvHeight;

		Canvas composedImageCanvas = new Canvas(imageBitMap);

		ArrayList<FrameEntity> frames = new ArrayList<FrameEntity>();
		// A fresh FrameEntity is loaded at bitmap scale so that the on-screen entity's pose is
		// left untouched.
		FrameEntity multitouchFrame = new FrameEntity(frameName, false);

		multitouchFrame.load(context, frame.getCenterX() * scaleX, frame.getCenterY() * scaleY, frame.getScaleX() * scaleX, frame.getScaleY() * scaleY, frame.getAngle());
		frames.add(multitouchFrame);

		ArrayList<BubbleTextEntity> bubbles = new ArrayList<BubbleTextEntity>();

		if (multitouch.hasBubble()) {
			for (int i = 1; i < multitouch.getEntitiesCount(); i++) {
				// entity 0 is the frame
				BubbleTextEntity b = (BubbleTextEntity) multitouch.getEntity(i);
				// Only non-blank texts are remembered; a blank bubble is still drawn.
				String s = b.getText();
				if (s.trim().length() > 0) {
					// persist this string for future uses
					if (userTexts.contains(s)) {
						// A repeated text is moved to the front rather than duplicated, in both
						// lists.
						userTexts.remove(s);
						allTexts.remove(s);
					}
					userTexts.addFirst(s);
					allTexts.addFirst(s);
					// At most one entry is added per pass, so dropping the single oldest keeps the
					// limit of 10.
					if (userTexts.size() > 10) {
						String removed = userTexts.getLast();
						userTexts.remove(removed);
						allTexts.remove(removed);
					}
					// persist last 10 strings
					SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(context).edit();
					// Preferences are rewritten from index 0 on each pass. The list never shrinks,
					// so every key written earlier is overwritten.
					for (int pos = 0; pos < userTexts.size(); pos++) {
						ed.putString(LAST_USED_TEXT + pos, userTexts.get(pos));
					}
					ed.commit();
				}

				// Every other bubble, including NoBubbleTextEntity, is NO_BUBBLE.
				int bubbleType = 0;
				if (b instanceof SpeechBubbleEntity)
					bubbleType = Constants.SPEECH_BUBBLE;
				else if (b instanceof ThinkingBubbleEntity)
					bubbleType = Constants.THINKING_BUBBLE;
				else
					bubbleType = Constants.NO_BUBBLE;

				// The font size follows the vertical ratio only: a size of 40 with scaleY 4
				// becomes 160.
				BubbleTextEntity entity = BubbleTextEntity.createInstance(this, bubbleType, s, context.getResources().getDimensionPixelSize(R.dimen.bubble_text_padding),
							b.getFontColor(), (int) (b.getFontSize() * scaleY), b.getSpike(), false);
				entity.load(context, b.getCenterX() * scaleX, b.getCenterY() * scaleY, b.getScaleX() * scaleX, b.getScaleY() * scaleY, b.getAngle());

				bubbles.add(entity);
			}
		}
		return bitmapUtil.composeImage(composedImageCanvas, imageBitMap, frames, bubbles, newFile.getAbsolutePath());
	}

	/**
	 * Runs the save in a SaveImageAsyncTask whose hooks call back into this activity. The hooks
	 * can free and reload the on-screen bitmap and entities, and on completion they record the
	 * path, ask the media scanner to index the file, show the save-complete dialog and log the
	 * event.
	 */
	public void saveImage(File newFile) {
		new SaveImageAsyncTask(this) {
			@Override
			public void postExecute(String imageName) {
				// Stored before showDialog so onPrepareDialog passes this path to the dialog's
				// listener.
				resultImagePath = imageName;
				// used by the gallery app to display this file
				Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + imageName));
				sendBroadcast(intent);

				showDialog(DIALOG_SAVE_OK);
				trackUserAction(Constants.ANALYTICS_EVENT_SAVE_IMAGE, frameName);
			}

			@Override
			public void destroyBitmaps() {
				destroyImages();
			}

			@Override
			public void restoreBitmaps() {
				restoreImages();
			}
		}.execute(newFile);
	}

	/**
	 * The ImageView is cleared before recycling so it never draws a recycled bitmap. The entities
	 * are unloaded but kept in the view, and restoreImages later reloads them.
	 */
	public void destroyImages() {
		imageView.setImageBitmap(null);
		if (imageBitmap != null)
			imageBitmap.recycle();
		imageBitmap = null;
		multitouch.unloadEntities();
	}

	/**
	 * Decodes a downsampled picture for the screen. It then reloads existing entities, or on first
	 * run lays out the view and frame. After a recreation it rebuilds the saved frame and bubbles.
	 */
	public void restoreImages() {
		if (imageView == null)
			imageView = ((ImageView) findViewById(R.id.image_view_picture));

		BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
		bmpFactoryOptions.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, this decode only fills outHeight and yields no bitmap.
		imageBitmap = BitmapFactory.decodeFile(imagePath, bmpFactoryOptions);
		Display display = getWindowManager().getDefaultDisplay();
		int maxH = display.getHeight();
		int h = bmpFactoryOptions.outHeight;

		BitmapFactory.Options bmpFactoryOptions2 = new BitmapFactory.Options();
		// Integer division sets the sample size: a 3000 px tall picture on a 1280 px display gives
		// 2, and a picture shorter than the display gives 0, which the decoder treats as 1.
		bmpFactoryOptions2.inSampleSize = h / maxH;
		bmpFactoryOptions2.inJustDecodeBounds = false;
		imageBitmap = BitmapFactory.decodeFile(imagePath, bmpFactoryOptions2);
		// Stops before any layout so no entities are created for an unreadable picture;
		// onSaveInstanceState depends on that.
		if (imageBitmap == null) {
			trackError("restoreImages", "imageBitmap==null");
			showDialog(DIALOG_NULL_IMAGE);
			return;
		}

		imageView.setImageBitmap(imageBitmap);

		// The viewport is the display minus the toolbar width, at full display height.
		imageViewWidth = display.getWidth() - getResources().getDimensionPixelSize(R.dimen.toolbar_width);
		imageViewHeight = display.getHeight();
		bitmapWidth = imageBitmap.getWidth();
		bitmapHeight = imageBitmap.getHeight();

		// Entities survive onPause through unloadEntities, so after a pause only their resources
		// need reloading.
		if (multitouch.hasEntities())
			multitouch.reloadEntities();
		else {
			// Fits the bitmap's aspect ratio into the viewport. A 1600 x 1200 bitmap in 720 x 1280
			// first gives width 1600 * 1280 / 1200 = 1706, which is too wide, so the width is
			// clamped to 720 and the height becomes 1200 * 720 / 1600 = 540.
			int mtvHeight = imageViewHeight;
			int mtvWidth = bitmapWidth * mtvHeight / bitmapHeight;
			if (mtvWidth > imageViewWidth) {
				mtvWidth = imageViewWidth;
				mtvHeight = bitmapHeight * mtvWidth / bitmapWidth;
			}

			BitmapUtil bitmapUtil = new BitmapUtil();
			Drawable resourceDrawable = bitmapUtil.getFrameDrawable(this, frameName);

			int frameMtvHeight = resourceDrawable.getIntrinsicHeight();
			// Fits the frame drawable to the view height, or to its width if that is the tighter
			// limit. A 400 x 300 frame in 720 x 540 gets 540 / 300 = 1.8, since 1.8 * 400 = 720 is
			// not wider than the view.
			frameScale = (float) mtvHeight / frameMtvHeight;
			int frameMtvWidth = (int) (frameScale * resourceDrawable.getIntrinsicWidth());
			if (frameMtvWidth > mtvWidth)
				frameScale = (float) mtvWidth / resourceDrawable.getIntrinsicWidth();

			// frameProportion of 50 halves that result, 1.8 becomes 0.9.
			frameScale *= (float) frameProportion / 100f;

			FramePositionManager framePositionManager = new FramePositionManager(frameAnchorX, frameAnchorY);
			frameX = framePositionManager.calculateFrameX(this, mtvWidth, resourceDrawable.getIntrinsicWidth() * frameScale);
			frameY = framePositionManager.calculateFrameY(this, mtvHeight, resourceDrawable.getIntrinsicHeight() * frameScale);

			multitouch.setSizes(mtvWidth, mtvHeight);
			// Set by onRestoreInstanceState, which Android calls before onResume, so the first
			// restoreImages after a recreation uses the saved poses instead of the defaults.
			if (restoreState) {
				// restore frame
				frameRestoreScale = restoreInstance.getFloat(Constants.FRAME_SCALE_FACTOR_KEY);
				frameRestoreX = restoreInstance.getFloat(Constants.FRAME_X_KEY);
				frameRestoreY = restoreInstance.getFloat(Constants.FRAME_Y_KEY);
				frameRestoreAngle = restoreInstance.getFloat(Constants.FRAME_DEGREES_KEY);
				// The saved frame scale is used here, not the freshly computed frameScale,
				// although frameScale, frameX and frameY are still recomputed for the restore
				// button.
				multitouch.addFrame(getFrameName(), frameRestoreScale, frameRestoreX, frameRestoreY, frameRestoreAngle);
				// restore bubbles
				int count = restoreInstance.getInt(Constants.BUBBLES_COUNT);

				// Bubbles are added in saved order, so they get the same entity indices and the
				// saved selected index still points at the same entity.
				for (int pos = 0; pos < count; pos++) {
					int type = restoreInstance.getInt(Constants.BUBBLE_TYPE + pos);
					String txt = restoreInstance.getString(Constants.BUBBLE_TEXT_KEY + pos);
					float x = restoreInstance.getFloat(Constants.BUBBLE_X_KEY + pos);
					float y = restoreInstance.getFloat(Constants.BUBBLE_Y_KEY + pos);
					float angle = restoreInstance.getFloat(Constants.BUBBLE_ANGLE_KEY + pos);
					float scale = restoreInstance.getFloat(Constants.BUBBLE_SCALE_KEY + pos);
					Log.d(getTAG(), "restore scale=" + scale);
					int color = restoreInstance.getInt(Constants.FONT_COLOR_KEY + pos);
					int size = restoreInstance.getInt(Constants.FONT_SIZE_KEY + pos);
					int spike = restoreInstance.getInt(Constants.SPIKE_MODE_KEY + pos);

					multitouch.addBubble(type, txt, scale, color, size, spike, x, y, angle);
				}
				multitouch.setLastEntity(restoreInstance.getInt(Constants.SELECTED_ENTITY));
				// Cleared so later resumes do not apply the same Bundle again.
				restoreState = false;

			}
			else {
				// Fresh layout: the frame starts at the computed position with no rotation.
				multitouch.addFrame(frameName, frameScale, frameX, frameY, 0.0f);
			}
		}
	}

	/**
	 * Rebuilds the contextual buttons for the selected entity (none when it is null or not
	 * editable). It then decides how many action buttons still fit in the toolbar column, and may
	 * start the bubble or frame tip.
	 */
	public void toggleToolbar(MultiTouchEntity entity) {
		// hide all the contextual buttons at first to allocate from scratch
		findViewById(R.id.button_context_edit).setVisibility(View.GONE);
		// Every contextual button is hidden first, so a previous selection's buttons never linger.
		findViewById(R.id.button_context_delete).setVisibility(View.GONE);
		findViewById(R.id.button_context_restore).setVisibility(View.GONE);
		findViewById(R.id.button_context_color).setVisibility(View.GONE);
		findViewById(R.id.button_context_size).setVisibility(View.GONE);
		findViewById(R.id.button_context_position).setVisibility(View.GONE);

		int contextualButtons = 0; // buttons allocated for the contextual menu
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int enabledTip = 0;
		if (entity != null && entity.isEditable()) {
			// editable entity selected
			if (entity instanceof BubbleTextEntity) {
				// show menu options
				findViewById(R.id.button_context_edit).setVisibility(View.VISIBLE);
				findViewById(R.id.button_context_edit).setOnClickListener(new EditBubbleListener(multitouch, (BubbleTextEntity) entity, allTexts));
				findViewById(R.id.button_context_delete).setVisibility(View.VISIBLE);
				findViewById(R.id.button_context_delete).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						multitouch.deleteSelectedEntity();
						multitouch.invalidate();
					}
				});
				// show the color fonts buttons
				findViewById(R.id.button_context_color).setVisibility(View.VISIBLE);
				findViewById(R.id.button_context_color).setOnClickListener(new ColorPickerLauncherListener(multitouch, (BubbleTextEntity) entity));

				findViewById(R.id.button_context_size).setVisibility(View.VISIBLE);
				findViewById(R.id.button_context_size).setOnClickListener(new FontSizeChooserListener(multitouch, (BubbleTextEntity) entity));
				// Edit, delete, colour and size make four; a bubble with a spike also gets the
				// spike-position button, making five.
				contextualButtons = 4;

				if (!(entity instanceof NoBubbleTextEntity)) {
					findViewById(R.id.button_context_position).setVisibility(View.VISIBLE);
					findViewById(R.id.button_context_position).setOnClickListener(new SpikeChooserListener(multitouch, (BubbleTextEntity) entity));
					contextualButtons = 5;
				}
				// start the tip
				if (getPreferences().getBoolean(Constants.PREFERENCES_HINT_BUBBLE, false) == false) {
					// Each tip is only shown while its preference flag is unset, and showTip sets
					// the flag, so it appears once.
					enabledTip = HINT_BUBBLE;
				}
			}
			else if (entity instanceof FrameEntity) {
				// show menu option - Only 1 allocated
				if (((getPreferences().getBoolean(Constants.PREFERENCES_HINT_FRAME, false) == false)) && (viewHint.getVisibility() != View.VISIBLE)) {
					// The frame tip also waits while another tip is on screen.
					enabledTip = HINT_FRAME;
				}

				findViewById(R.id.button_context_restore).setVisibility(View.VISIBLE);
				findViewById(R.id.button_context_restore).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Puts back a frame at the default pose computed in restoreImages.
						multitouch.addFrame(frameName, frameScale, frameX, frameY, 0.0f);
					}
				});
				contextualButtons = 1;
			}
		}
		// Number of toolbar-width slots that fit in the screen height; 1280 / 80 gives 16.
		int remainingButtons = dm.heightPixels / getResources().getDimensionPixelSize(R.dimen.toolbar_width);
		/** show the buttons in the toolbar instead of the action menu */
		int buttons2Show = actionButtons.size();
		// All action buttons are shown first, then the leading ones are moved to the menu as
		// needed.
		for (int pos = 0; pos < actionButtons.size(); pos++) {
			actionButtons.get(pos).setVisibility(View.VISIBLE);
			actionMenuItems.get(pos).setVisibility(View.GONE);
		}
		// compare the number of allocated buttons with the free height of the toolbar
		for (int pos = 0; (pos < actionButtons.size() && (pos < (buttons2Show + contextualButtons + 1) - remainingButtons)); pos++) {
			// Moves action buttons, and shows their menu items, until the action buttons,
			// contextual buttons and one more slot fit into remainingButtons. With 6 slots, 4
			// actions and 5 contextual buttons, 4 + 5 + 1 - 6 = 4, so all four go to the menu.
			actionButtons.get(pos).setVisibility(View.GONE);
			actionMenuItems.get(pos).setVisibility(View.VISIBLE);
		}
		// Caps at five the number of button heights used to centre the tip, as in the closeHint
		// handler.
		int positionButtonPadding = Math.min(5, remainingButtons - contextualButtons);
		// get tip y position
		int top = (dm.heightPixels - positionButtonPadding * getResources().getDimensionPixelSize(R.dimen.toolbar_width)) / 2 - getResources().getDimensionPixelSize(R.dimen.hint_padding);
		top -= getResources().getDimensionPixelSize(R.dimen.hint_text_margin);

		if (enabledTip != 0) {
			viewHint.setPadding(getResources().getDimensionPixelSize(R.dimen.toolbar_width), top, 0, 0);
			showTip(enabledTip);
		}
	}

	public MultitouchView getMultitouch() {
		return multitouch;
	}

	/**
	 * Shows the general tip on first use and rebuilds the on-screen picture and entities that
	 * onPause released.
	 */
	@Override
	protected void onResume() {
		Log.d(getTAG(), "onResume");
		if (getPreferences().getBoolean(Constants.PREFERENCES_HINT_GENERAL, false) == false) {
			DisplayMetrics dm = getResources().getDisplayMetrics();
			// Precedence makes this toolbar_width * 7 / 2, not half of the whole difference. With
			// 1280 and 80 it is 1280 - 280 = 1000, before padding and margin.
			int top = dm.heightPixels - getResources().getDimensionPixelSize(R.dimen.toolbar_width) * 7 / 2 - getResources().getDimensionPixelSize(R.dimen.hint_padding);
			top -= getResources().getDimensionPixelSize(R.dimen.hint_text_margin);
			viewHint.setPadding(getResources().getDimensionPixelSize(R.dimen.toolbar_width), top, 0, 0);
			showTip(HINT_GENERAL);
		}
		restoreImages();
		super.onResume();
	}

	/**
	 * Releases the on-screen bitmap and entity resources while the activity is not visible;
	 * onResume restores them.
	 */
	@Override
	protected void onPause() {
		Log.d(getTAG(), "onPause");
		destroyImages();
		super.onPause();
	}

	private void showTip(int tip) {
		if (tip > 0) {
			viewHint.setVisibility(View.VISIBLE);
			viewHint.setClickable(true);
			String pref = "";
			int text = 0;
			switch (tip) {
			case HINT_GENERAL:
				pref = Constants.PREFERENCES_HINT_GENERAL;
				text = R.string.hint_general;
				break;
			case HINT_FRAME:
				pref = Constants.PREFERENCES_HINT_FRAME;
				text = R.string.hint_frame;
				break;
			case HINT_BUBBLE:
				pref = Constants.PREFERENCES_HINT_BUBBLE;
				text = R.string.hint_bubble;
				break;
			}
			// The same flag is shared by portrait and landscape, so each tip appears once per
			// install rather than once per orientation.
			getPreferences().edit().putBoolean(pref, true).commit(); // flag for future use, same preference for
																		// portrait and landscape
			textHint.setText(text);
		}
	}

	private void hideTips() {
		viewHint.setVisibility(View.GONE);
		viewHint.setClickable(false);
	}

	public String getFrameName() {
		return frameName;
	}

	/**
	 * Saves the frame pose and each bubble under keys suffixed with its bubble index, plus the
	 * selected entity index. restoreImages reads these keys back in the same shape.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		Log.d(getTAG(), "onSaveInstanceState");
		// An undecodable picture leaves no entities, so there is no pose to save.
		if (!multitouch.hasEntities()) {
			super.onSaveInstanceState(outState);
			return;
		}
		// The cast relies on the frame always being entity 0.
		FrameEntity frame = (FrameEntity) multitouch.getEntity(0);
		int bubblesCount = multitouch.getBubblesCount();
		outState.putInt(Constants.BUBBLES_COUNT, bubblesCount);
		for (int pos = 0; pos < bubblesCount; pos++) {
			// index 0 is the frame
			BubbleTextEntity entry = (BubbleTextEntity) multitouch.getEntity(pos + 1);
			outState.putInt(Constants.BUBBLE_TYPE + pos, entry.getType());
			outState.putString(Constants.BUBBLE_TEXT_KEY + pos, entry.getText());
			outState.putFloat(Constants.BUBBLE_X_KEY + pos, entry.getCenterX());
			outState.putFloat(Constants.BUBBLE_Y_KEY + pos, entry.getCenterY());
			outState.putFloat(Constants.BUBBLE_ANGLE_KEY + pos, entry.getAngle());
			// Only the X scale is stored, and restoreImages passes it back as the bubble's single
			// scale.
			outState.putFloat(Constants.BUBBLE_SCALE_KEY + pos, entry.getScaleX());
			Log.d(getTAG(), "bubble scale=" + entry.getScaleX());
			outState.putInt(Constants.FONT_COLOR_KEY + pos, entry.getFontColor());
			outState.putInt(Constants.FONT_SIZE_KEY + pos, entry.getFontSize());
			outState.putInt(Constants.SPIKE_MODE_KEY + pos, entry.getSpike());
		}

		// Positions are in view coordinates, matching the sizes restoreImages computes for the
		// same picture and screen.
		outState.putFloat(Constants.FRAME_X_KEY, frame.getCenterX());
		outState.putFloat(Constants.FRAME_Y_KEY, frame.getCenterY());
		outState.putFloat(Constants.FRAME_DEGREES_KEY, frame.getAngle());
		outState.putFloat(Constants.FRAME_SCALE_FACTOR_KEY, frame.getScaleX());

		outState.putInt(Constants.SELECTED_ENTITY, multitouch.getLastEntityPosition());

		super.onSaveInstanceState(outState);
	}

	/**
	 * Only keeps the Bundle and raises restoreState; the rebuild happens in restoreImages, and
	 * only when the view has no entities yet.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		Log.d(getTAG(), "onRestoreInstanceState");
		restoreState = true;
		restoreInstance = savedInstanceState;
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * False until a file selector dialog has been opened by openFileSelectorDialog.
	 */
	public boolean hasActiveDialogs() {
		return selectorDialog != null ? selectorDialog.isVisible() : false;
	}
}
