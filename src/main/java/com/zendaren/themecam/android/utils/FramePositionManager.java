/*
 * Turns a frame's horizontal and vertical anchor codes into either a center point inside the
 * picture or RelativeLayout rules. The codes are compared with the left, center and top integer
 * resources. Any other value is treated as right or bottom.
 */
package com.zendaren.themecam.android.utils;

import android.content.Context;
import android.widget.RelativeLayout;

import com.zendaren.themecam.android.R;

public class FramePositionManager {
	private int frameAnchorX;
	private int frameAnchorY;

	public FramePositionManager(int anchor_x, int anchor_y) {
		frameAnchorX = anchor_x;
		frameAnchorY = anchor_y;
	}

	/**
	 * Returns the X of the frame's center. Example: for a picture 1000 wide and a frame 200 wide,
	 * left gives 100, center gives 500 and anything else gives 900.
	 */
	public float calculateFrameX(Context context, int pictureWidth, float dwidth) {
		if (frameAnchorX == context.getResources().getInteger(R.integer.left))
			return dwidth / 2;
		return frameAnchorX == context.getResources().getInteger(R.integer.center) ?
				pictureWidth / 2.0f : pictureWidth - dwidth / 2;
	}

	/**
	 * Same rule on the Y axis: top gives dheight/2, center gives pictureHeight/2, and anything
	 * else keeps the bottom edge flush.
	 */
	public float calculateFrameY(Context context, int pictureHeight, float dheight) {
		if (frameAnchorY == context.getResources().getInteger(R.integer.top))
			return dheight / 2;
		return frameAnchorY == context.getResources().getInteger(R.integer.center) ?
				pictureHeight / 2.0f : pictureHeight - dheight / 2;
	}

	/**
	 * The params are wrap_content with exactly one horizontal and one vertical alignment rule,
	 * chosen by the same anchor codes.
	 */
	public RelativeLayout.LayoutParams getFrameParams(Context context) {
		RelativeLayout.LayoutParams params =
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
		setHorizontalRule(context, frameAnchorX, params);
		setVerticalRule(context, frameAnchorY, params);
		return params;
	}

	private void setHorizontalRule(Context context, int currentX,
			RelativeLayout.LayoutParams params) {
		if (currentX == context.getResources().getInteger(R.integer.left))
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		else if (currentX == context.getResources().getInteger(R.integer.center))
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		else
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	}

	private void setVerticalRule(Context context, int currentY, RelativeLayout.LayoutParams params)
	{
		if (currentY == context.getResources().getInteger(R.integer.top))
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		else if (currentY == context.getResources().getInteger(R.integer.center))
			params.addRule(RelativeLayout.CENTER_VERTICAL);
		else
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	}
}
