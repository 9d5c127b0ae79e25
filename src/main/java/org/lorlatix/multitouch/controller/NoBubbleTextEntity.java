/*
 * Draws only the entity's text, in a font named by a string resource. Unlike the sibling bubble
 * entities, it paints no bubble picture of its own. load fetches a picture whose presence gates
 * drawing. draw rotates the canvas about the entity's centre, centres the text layout in the
 * bounds, then hands over to the base draw.
 */
package org.lorlatix.multitouch.controller;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;

import com.zendaren.themecam.android.R;
import com.zendaren.themecam.android.utils.BitmapUtil;

public class NoBubbleTextEntity extends BubbleTextEntity {

    Typeface typeFace;

    public NoBubbleTextEntity(Context context, String text, int textPadding, int fontColor, int fontSize, int spikeMode, boolean resizeable) {
        super(text, textPadding, fontColor, fontSize, spikeMode, resizeable);
        // An empty resource string selects Typeface.DEFAULT; any other value is treated as an
        // asset path.
        String path = context.getString(R.string.no_bubble_font);
        if (path.length() > 0){
            typeFace = Typeface.createFromAsset(context.getAssets(), path);
        }else{
            typeFace = Typeface.DEFAULT;
        }
    }

    @Override
    public void load(Context context, float startMidX, float startMidY, float startScaleX, float startScaleY, float startAngle) {
        BitmapUtil bitmapUtil = new BitmapUtil();
        // Fetched only while null; the picture is never painted here, but draw does nothing until
        // it exists.
        if(mPicture == null) {
            mPicture = bitmapUtil.getThinkingBubblePicture(context);
        }
        super.load(context, startMidX, startMidY, startScaleX, startScaleY, startAngle);
    }

    @Override
    public void draw(Canvas canvas) {
        if (mPicture != null) {

            // Rotate around the entity's centre
            float x = (getMaxX() + getMinX())/2;
            float y = (getMaxY() + getMinY())/2;
            canvas.save();
            canvas.translate(x, y);
            // getAngle is in radians and Canvas.rotate takes degrees, so an angle of PI/2 becomes
            // 90.
            canvas.rotate(getAngle() * 180 / (float) StrictMath.PI);
            canvas.translate(-x, -y);

            float textX = getMinX() + (getWidth() - textLayout.getWidth()) / 2;
                float textY = getMinY() + (getHeight() - textLayout.getHeight()) / 2;
            canvas.translate(textX, textY);
            textLayout.draw(canvas);
            canvas.restore();

            super.draw(canvas);
        }
    }

    @Override
    public Typeface getTypeface() {
        return typeFace;
    }
}
