/*
 * Draws a speech bubble picture behind centred text, rotated with the entity and mirrored so its
 * spike points to the corner the spike mode selects. load fetches the picture once before the base
 * load runs, and draw does nothing until it exists. Two nested canvas saves confine the mirror to
 * the picture, so the text is rotated but never flipped. The outer restore undoes everything
 * before the base draw runs.
 */
package org.lorlatix.multitouch.controller;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.zendaren.themecam.android.utils.BitmapUtil;
import com.zendaren.themecam.android.utils.Constants;

public class SpeechBubbleEntity extends BubbleTextEntity {

    public SpeechBubbleEntity(Context context, String text, int textPadding, int fontColor, int fontSize, int spikeMode, boolean resizeable) {
        super(text, textPadding, fontColor, fontSize, spikeMode, resizeable);
    }


    @Override
    public void load(Context context, float startMidX, float startMidY, float startScaleX, float startScaleY, float startAngle) {

        // Kept across calls, so a later load reuses the existing picture.
        if (mPicture == null) {
            BitmapUtil bitmapUtil = new BitmapUtil();
            mPicture = bitmapUtil.getSpeechBubblePicture(context);
        }
        super.load(context, startMidX, startMidY, startScaleX, startScaleY, startAngle);
    }

    @Override
    public void draw(Canvas canvas) {
        if (mPicture != null) {
            canvas.save();
            float newMinX = getMinX();
            float newMaxX = getMaxX();
            float newMinY = getMinY();
            float newMaxY = getMaxY();
            // Rotate around the entity's centre
            float x = (getMaxX() + getMinX())/2;
            float y = (getMaxY() + getMinY())/2;
            canvas.translate(x, y);
            // The angle is held in radians; Canvas.rotate wants degrees, so PI/2 becomes 90.
            canvas.rotate(getAngle() * 180 / (float) Math.PI);
            canvas.translate(-x, -y);

            // Mirror the bubble so the spike points to the chosen corner
            canvas.save();
            switch (getSpike()) {
                case Constants.BOTTOM_LEFT:
                    // scale(1,-1) then translate(0,-H) maps y to H - y, so the rect must be given
                    // in flipped coordinates: with H 1000 and bounds 100..300, newMinY..newMaxY is
                    // 700..900, which lands back on 100..300 on screen.
                    canvas.scale(1, -1);
                    canvas.translate(0, -canvas.getHeight());
                    newMinY = canvas.getHeight() - getMaxY();
                    newMaxY = canvas.getHeight() - getMinY();
                    break;
                // TOP_RIGHT reflects x the same way, mapping x to W - x. BOTTOM_RIGHT reflects both
                // axes, and any other value draws unmirrored.
                case Constants.TOP_RIGHT:
                    canvas.scale(-1, 1);
                    canvas.translate(-canvas.getWidth(), 0);
                    newMinX = canvas.getWidth() - getMaxX();
                    newMaxX = canvas.getWidth() - getMinX();
                    break;
                case Constants.BOTTOM_RIGHT:
                    canvas.scale(-1, -1);
                    canvas.translate(-canvas.getWidth(), -canvas.getHeight());
                    newMinX = canvas.getWidth() - getMaxX();
                    newMaxX = canvas.getWidth() - getMinX();
                    newMinY = canvas.getHeight() - getMaxY();
                    newMaxY = canvas.getHeight() - getMinY();
                    break;
                default:
                    break;
            }
            canvas.drawPicture(mPicture, new RectF(newMinX, newMinY, newMaxX, newMaxY));
            // Drops the mirror but keeps the rotation, so the text that follows is not flipped.
            canvas.restore();

            // Centres the layout in the bounds: a width of 200 and a layout width of 120 put the
            // text 40 in from minX.
            float textX = getMinX() + (getWidth() - textLayout.getWidth()) / 2;
                float textY = getMinY() + (getHeight() - textLayout.getHeight()) / 2;
            canvas.translate(textX, textY);
            textLayout.draw(canvas);
            canvas.restore();

            // Runs after the outer restore, so the base class draws on the canvas as it was before
            // this method.
            super.draw(canvas);
        }
    }
}
