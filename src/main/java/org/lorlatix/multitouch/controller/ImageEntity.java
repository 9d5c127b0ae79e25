/*
 * Entity that draws one Drawable stretched over its box and rotated about the box center, followed
 * by the base class's selection outline and button. load gives it the drawable, takes the unscaled
 * size from the drawable's intrinsic size and sets the pose; unload frees the bitmap. The drawable
 * is transient, so after deserialization nothing is drawn until load runs again.
 */
package org.lorlatix.multitouch.controller;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public abstract class ImageEntity extends MultiTouchEntity {

    private transient Drawable mDrawable = null;

    public ImageEntity(boolean drawScaleButton) {
        super(drawScaleButton);
    }

    @Override
    public void draw(Canvas canvas) {
        // Without a drawable nothing is drawn, not even the selection outline or button.
        if (mDrawable != null) {

            canvas.save();
            float centerX = (getMaxX() + getMinX()) / 2;
            float centerY = (getMaxY() + getMinY()) / 2;
            mDrawable.setBounds((int) getMinX(), (int) getMinY(), (int) getMaxX(), (int) getMaxY());
            canvas.translate(centerX, centerY);
            // The angle is stored in radians; Canvas.rotate takes degrees.
            canvas.rotate(getAngle() * 180.0f / (float) Math.PI);
            canvas.translate(-centerX, -centerY);

            mDrawable.draw(canvas);

            canvas.restore();
            // Called after restore, so the base class applies its own rotation.
            super.draw(canvas);
        }
    }

    @Override
    public void unload() {
        if (mDrawable instanceof BitmapDrawable) {
            BitmapDrawable bd = (BitmapDrawable) mDrawable;
            Bitmap bitmap = bd.getBitmap();
            // Recycling frees the pixels, so the same Bitmap cannot be drawn again after unload.
            bitmap.recycle();
        }

        mDrawable = null;
    }

    public void load(Drawable drawable, float startMidX, float startMidY, float startScaleX, float startScaleY, float startAngle) {
        mDrawable = drawable;
        // The intrinsic size becomes the unscaled size that setPos multiplies by scale.
        setWidth(mDrawable.getIntrinsicWidth());
        setHeight(mDrawable.getIntrinsicHeight());

        boolean isFirstLoad = isFirstLoad();
        float x, y, scaleX, scaleY, angle;
        if (isFirstLoad) {
            x = startMidX;
            y = startMidY;
            scaleX = startScaleX;
            scaleY = startScaleY;
            angle = startAngle;

            setFirstLoad(false);
        } else {
            x = getCenterX();
            y = getCenterY();
            scaleX = getScaleX();
            scaleY = getScaleY();
            angle = getAngle();
        }

        setPos(x, y, scaleX, scaleY, angle);
    }

    public Drawable getDrawable() {
        return mDrawable;
    }

}
