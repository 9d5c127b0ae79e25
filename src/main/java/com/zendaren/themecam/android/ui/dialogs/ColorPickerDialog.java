/*
 * Keeps the chosen color as a three-element HSV array that both touch listeners write and that
 * getColor, updateColors and the marker placement read. Touching the hue strip sets the hue.
 * Touching the square sets saturation from x and brightness from y. Each touch then recolors the
 * square's base layer and the current-color swatch, and moves the matching marker. The markers can
 * only be placed on measured views, so their first placement waits for a layout pass, after which
 * the listener removes itself.
 */
package com.zendaren.themecam.android.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.zendaren.themecam.android.R;
import com.zendaren.themecam.android.utils.Constants;

/**
 * Picks a color by hue, saturation and brightness. It starts from the color saved under
 * "font color" in the default preferences, and saveColor() writes the chosen one back there.
 */
public class ColorPickerDialog extends Dialog 
{
	/**
	 * Index 0 is hue in degrees, kept in 0 to below 360; indexes 1 and 2 are saturation and
	 * brightness, each from 0 to 1.
	 */
	private final float[] hsv = new float[3];
	/**
	 * Bottom layer of the square, recolored to the pure hue on every update, while the white and
	 * black overlays above it stay fixed.
	 */
	private final GradientDrawable hueLayer = new GradientDrawable();

	private View viewHue;
	private View viewSatBri;
	private View cursor;
	private View target;
	private View currentColor;

	public ColorPickerDialog(Context context, int layoutId, int themeId) 
	{
		super(context, themeId);
		setContentView(layoutId);

		int color = PreferenceManager.getDefaultSharedPreferences(context)
				.getInt(Constants.FONT_COLOR_KEY, context.getResources().getColor(R.color.black));
		Color.colorToHSV(color, hsv);

		viewHue = findViewById(R.id.color_picker_viewHue);
		viewSatBri = findViewById(R.id.color_picker_viewSatBri);
		cursor = findViewById(R.id.color_picker_cursor);
		target = findViewById(R.id.color_picker_target);
		currentColor = findViewById(R.id.current_color);
		// The saved color fills the previous-color swatch once and is never changed here, so the
		// user can compare it with the current swatch.
		findViewById(R.id.previous_color).setBackgroundColor(color);

		// Hue runs from 360 at the top down to 0 at the bottom, red at both ends.
		viewHue.setBackgroundDrawable(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
				new int[] { 0xFFFF0000, 0xFFFF00FF, 0xFF0000FF, 0xFF00FFFF, 0xFF00FF00, 0xFFFFFF00, 0xFFFF0000 }));

		// The pure hue, whitened towards the left and darkened towards the bottom.
		viewSatBri.setBackgroundDrawable(new LayerDrawable(new Drawable[] { hueLayer,
				new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[] { 0xFFFFFFFF, 0x00FFFFFF }),
				new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { 0x00000000, 0xFF000000 }) }));

		viewHue.setOnTouchListener(new View.OnTouchListener() 
		{
			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				// Returning false for other actions or for a strip not yet measured avoids
				// dividing by a zero height below.
				if(!isTouch(event) || v.getHeight() == 0) return false;
				float y = clamp(event.getY(), v.getHeight());
				// Example: a touch a quarter of the way down a 200 px strip has y = 50 and gives
				// 360 - 90 = 270 degrees.
				hsv[0] = 360f - 360f * y / v.getHeight();
				// The very top, y = 0, would give 360, which is folded to 0 so the hue stays below
				// 360.
				if(hsv[0] >= 360f) hsv[0] = 0f;
				updateColors();
				moveCursor(y);
				return true;
			}
		});

		viewSatBri.setOnTouchListener(new View.OnTouchListener() 
		{
			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				if(!isTouch(event) || v.getWidth() == 0 || v.getHeight() == 0) return false;
				// x maps left to right onto saturation 0..1, and y maps top to bottom onto
				// brightness 1..0, so the top-right corner is full saturation and full brightness.
				hsv[1] = clamp(event.getX(), v.getWidth()) / v.getWidth();
				hsv[2] = 1f - clamp(event.getY(), v.getHeight()) / v.getHeight();
				updateColors();
				moveTarget();
				return true;
			}
		});

		// The markers can only be placed once the sizes are known.
		final View container = findViewById(R.id.color_picker_viewContainer);
		container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() 
		{
			@Override
			public void onGlobalLayout() 
			{
				// The listener stays registered through early passes where a view still has no
				// size, and is removed only once both sizes are known.
				if(viewHue.getHeight() == 0 || viewSatBri.getWidth() == 0) return;
				container.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				// Inverse of the hue touch formula: hue 270 on a 200 px strip puts the cursor at y
				// = 50.
				moveCursor(viewHue.getHeight() * (360f - hsv[0]) / 360f);
				moveTarget();
			}
		});

		// Colors the square and the current swatch from the saved color before any touch happens.
		updateColors();
	}

	/**
	 * The chosen color, fully opaque.
	 */
	public int getColor() 
	{
		return Color.HSVToColor(hsv);
	}

	public void saveColor() 
	{
		PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putInt(Constants.FONT_COLOR_KEY, getColor()).commit();
	}

	private void updateColors() 
	{
		// The pure hue at full saturation and brightness. Invalidating the square makes it redraw
		// its layered background with the new base color.
		hueLayer.setColor(Color.HSVToColor(new float[] { hsv[0], 1f, 1f }));
		viewSatBri.invalidate();
		currentColor.setBackgroundColor(getColor());
	}

	private void moveCursor(float y) 
	{
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) cursor.getLayoutParams();
		// The strip's top offset is added and half the cursor's height subtracted, so the middle
		// of the cursor lands on y.
		params.topMargin = viewHue.getTop() + Math.round(y) - cursor.getHeight() / 2;
		cursor.setLayoutParams(params);
	}

	private void moveTarget() 
	{
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) target.getLayoutParams();
		// Same centering as the cursor, with brightness inverted so that brightness 1 sits at the
		// top edge.
		params.leftMargin = viewSatBri.getLeft() + Math.round(hsv[1] * viewSatBri.getWidth()) - target.getWidth() / 2;
		params.topMargin = viewSatBri.getTop() + Math.round((1f - hsv[2]) * viewSatBri.getHeight()) - target.getHeight() / 2;
		target.setLayoutParams(params);
	}

	private static boolean isTouch(MotionEvent event) 
	{
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		// Any other action, such as a cancel or an extra pointer, is ignored by both listeners.
		return action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP;
	}

	private static float clamp(float value, float max) 
	{
		// A finger dragged outside a view is held within 0..max, so the derived hue, saturation
		// and brightness stay in range.
		return Math.max(0f, Math.min(value, max));
	}
}
