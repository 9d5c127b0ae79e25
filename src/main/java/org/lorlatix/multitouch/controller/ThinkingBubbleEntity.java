/*
 * Draws a thought bubble and a separate trail of dots behind centred text, rotated with the entity
 * and mirrored toward the corner the spike mode picks. load fetches both pictures once before the
 * base load, and draw is skipped until the main bubble picture exists. The dots rect is built from
 * the same mirrored bounds as the bubble, so the dots follow the mirror without extra per-case
 * code.
 */
package org.lorlatix.multitouch.controller;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.graphics.RectF;

import com.zendaren.themecam.android.utils.BitmapUtil;
import com.zendaren.themecam.android.utils.Constants;

public class ThinkingBubbleEntity extends BubbleTextEntity {

    /**
     * Drawn in the mirrored space beside the bubble; fetched lazily in load.
     */
    private Picture dotsPicture;

    public ThinkingBubbleEntity(Context context, String text, int textPadding, int fontColor, int fontSize, int spikeMode, boolean resizeable) {
        super(text, textPadding, fontColor, fontSize, spikeMode, resizeable);
    }

    @Override
    public void load(Context context, float startMidX, float startMidY, float startScaleX, float startScaleY, float startAngle) {
        BitmapUtil bitmapUtil = new BitmapUtil();
        if(mPicture == null) {
            mPicture = bitmapUtil.getThinkingBubblePicture(context);
        }
        // Each picture is fetched only while still null, so repeat loads keep the existing ones.
        if(dotsPicture == null){
            dotsPicture = bitmapUtil.getThinkingBubbleDotsPicture(context);
        }
        super.load(context, startMidX, startMidY, startScaleX, startScaleY, startAngle);
    }

    @Override
    public void draw(Canvas canvas) {
        if (mPicture != null) {
            float newMinX = getMinX();
            float newMaxX = getMaxX();
            float newMinY = getMinY();
            float newMaxY = getMaxY();
            // Rotate around the entity's centre
            float x = (getMaxX() + getMinX())/2;
            float y = (getMaxY() + getMinY())/2;
            canvas.save();
            canvas.translate(x, y);
            // Converts radians to the degrees Canvas.rotate expects.
            canvas.rotate(getAngle() * 180 / (float) StrictMath.PI);
            canvas.translate(-x, -y);

            // Mirror the bubble so the spike points to the chosen corner
            canvas.save();
            switch (getSpike()) {
                case Constants.BOTTOM_LEFT:
                    canvas.scale(1, -1);
                    canvas.translate(0, -canvas.getHeight());
                    newMinY = canvas.getHeight() - getMaxY();
                    newMaxY = canvas.getHeight() - getMinY();
                    break;
                case Constants.TOP_RIGHT:
                    canvas.scale(-1, 1);
                    canvas.translate(-canvas.getWidth(), 0);
                    // Reflection about W: with W 800 and bounds 100..300, newMinX..newMaxX is
                    // 500..700, and x maps back through W - x to 300..100, so newMinX lands on the
                    // right edge on screen.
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
            // Spans from a quarter of the size before the min corner to a sixth past it: width
            // 240, height 120, newMinX 100 and newMinY 50 give 40..140 by 20..70. Because the min
            // corner is mirrored too, under TOP_RIGHT the dots sit at the top-right corner of the
            // bounds on screen.
            canvas.drawPicture(dotsPicture, new RectF(newMinX - getWidth()/4, newMinY - getHeight()/4, newMinX + getWidth()/6, newMinY + getHeight()/6));
            canvas.restore();

            // Computed after the inner restore, so the text is centred in the unmirrored bounds
            // and stays readable.
            float textX = getMinX() + (getWidth() - textLayout.getWidth()) / 2;
                float textY = getMinY() + (getHeight() - textLayout.getHeight()) / 2;
            canvas.translate(textX, textY);
            textLayout.draw(canvas);
            canvas.restore();

            super.draw(canvas);
        }
    }
}
