/*
 * Holds the string keys and integer codes shared across the app: analytics event names, keys for
 * frame and bubble values, preference names, and codes for bubble types and spike corners. Code
 * that stores or reads a value must use the same constant on both sides. Renaming a value makes
 * anything written under the old string unreachable by key.
 */
package com.zendaren.themecam.android.utils;

public class Constants {

	public static final String ANALYTICS_EVENT_SAVE_IMAGE = "SaveImage";
	public static final String ANALYTICS_EVENT_SEND_IMAGE = "SendImage";

	public static final String KEY_FRAME_ID = "frame_id";
	public static final String KEY_IMAGE_PATH = "image_path";
	/**
	 * Some keys contain spaces and others use underscores; only string equality matters, so either
	 * form works as a key.
	 */
	public static final String KEY_FRAME_NAME = "frame name";
	public static final String KEY_FRAME_PROPORTION = "frame proportion";
	public static final String KEY_FRAME_ANCHOR_X = "frame anchor x";
	public static final String KEY_FRAME_ANCHOR_Y = "frame anchor y";
	public static final String KEY_MAX_SIZE_FOR_LOAD_H = "max_size_for_load_h";
	public static final String KEY_MAX_SIZE_FOR_LOAD_W = "max_size_for_load_w";

	public static final String BUBBLE_TEXT_KEY = "bubble text";
	public static final String BUBBLE_X_KEY = "bubble x";
	public static final String BUBBLE_Y_KEY = "bubble y";
	public static final String FONT_COLOR_KEY = "font color";
	public static final String BUBBLE_ANGLE_KEY = "bubble angle";
	public static final String BUBBLE_TYPE = "bubble type";
	public static final String BUBBLE_SCALE_KEY = "bubble scale";
	public static final String FONT_SIZE_KEY = "font size";
	public static final String SCALE_BUTTON_KEY = "scale button";
	public static final String BUBBLES_COUNT = "bubbles count";
	public static final String SELECTED_ENTITY = "selected entity";
	public static final String SPIKE_MODE_KEY = "spike mode";
	public static final String FRAME_DEGREES_KEY = "frame degrees";
	public static final String FRAME_X_KEY = "frame x";
	public static final String FRAME_Y_KEY = "frame y";
	public static final String FRAME_SCALE_FACTOR_KEY = "frame scale factor";

	/**
	 * These three values end with an underscore, unlike the other preference names.
	 */
	public static final String PREFERENCES_CAMERA_FLASH = "flash_camera_";
	public static final String PREFERENCES_CAMERA_FOCUS = "focus_camera_";
	public static final String PREFERENCES_CAMERA_RESOLUTION = "resolution_camera_";
	public static final String PREFERENCES_CAMERA_COUNT = "camera_count";
	public static final String PREFERENCES_CRASH_COUNT = "crash_count";
	public static final String PREFERENCES_IMAGE_COUNT = "image_count";
	public static final String PREFERENCES_RATE = "rate";
	public static final String PREFERENCES_START_COUNT = "start_count";

	// hint preferences
	public static final String PREFERENCES_HINT_GENERAL = "hint_general";
	public static final String PREFERENCES_HINT_FRAME = "hint_frame";
	public static final String PREFERENCES_HINT_BUBBLE = "hint_bubble";

	// bubble type
	public static final int	SPEECH_BUBBLE = 1;
	public static final int THINKING_BUBBLE = 2;
	public static final int NO_BUBBLE = 3;

	// spike corners
	public static final int TOP_LEFT = 1;
	public static final int BOTTOM_LEFT = 2;
	public static final int TOP_RIGHT = 3;
	public static final int BOTTOM_RIGHT = 4;

}
