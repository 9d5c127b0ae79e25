/*
 * Base class for canvas items that can be moved, scaled and rotated by touch. Each entity keeps an
 * unscaled width and height, a center, scale factors and an angle in radians. setPos derives an
 * unrotated box from these, which drawing, hit-testing and getWidth use; rotation about the box
 * center is applied only when drawing and by rotating touch points back. select may start a drag
 * on the top-left button, then MultiTouchController feeds setPos, and a button drag rotates and
 * scales uniformly about a fixed center. Drawables are transient, so load must run again after
 * deserialization.
 */
package org.lorlatix.multitouch.controller;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import com.zendaren.themecam.android.R;
import com.zendaren.themecam.android.math.RotationManager;

import java.io.Serializable;

public abstract class MultiTouchEntity implements Serializable {
    /**
     * Simple name of the concrete class, used as the log tag.
     */
    private final String TAG = getClass().getSimpleName();
    private float mCenterX;
    private float mCenterY;
    private float mStartMidX;
    private float mStartMidY;
    private float mMinX;
    private float mMaxX;
    private float mMinY;
    private float mMaxY;

    /**
     * Unscaled size, set by subclasses from their picture or drawable; setPos multiplies it by
     * scale.
     */
    private int mWidth;
    private int mHeight;

    private float mScaleX;
    private float mScaleY;
    private float mAngle;
    private int mDisplayWidth;
    private int mDisplayHeight;
    /**
     * True until the first load places the entity at its start pose.
     */
    private boolean mFirstLoad = true;

    public MultiTouchEntity() {
    }

    public MultiTouchEntity(boolean resizeable) {
        this.buttonResizeable = resizeable;
    }

    /**
     * Width is the longer side in landscape and the shorter side in portrait: 1080 × 1920 pixels
     * give a width of 1080 in portrait and 1920 in landscape.
     */
    protected void getMetrics(Resources resources) {
        DisplayMetrics metrics = resources.getDisplayMetrics();
        mDisplayWidth = resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ?
                Math.max(metrics.widthPixels, metrics.heightPixels) : Math.min(metrics.widthPixels, metrics.heightPixels);
        mDisplayHeight = resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ?
                Math.min(metrics.widthPixels, metrics.heightPixels) : Math.max(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * Set position and scale of image, in screen coordinates (for rendering)
     */
    public boolean setPos(MultiTouchController.PositionAndScale newImgPosAndScale,
                          MultiTouchController.PointInfo touchPoint) {
        boolean evenAccepted = true;
        // These locals shadow the fields; this.mCenterX and the like still read the current pose.
        float mCenterX = newImgPosAndScale.getXOff();
        float mCenterY = newImgPosAndScale.getYOff();
        float mScaleX, mScaleY;

        // A single-finger drag that select started on the button: the controller's offset and
        // scale are ignored and the center stays fixed.
        if ((resizeing && touchPoint.isDown()) && !touchPoint.isMultiTouch()) {

            float rotation = -this.mAngle * 180f / (float) Math.PI;

            RotationManager rotationManager = new RotationManager();
            // The touch is rotated back by the angle, so its Y is measured along the entity's own
            // vertical axis.
            float newY = rotationManager.getRotatedPointY(touchPoint.getX(),
                    touchPoint.getY(), this.mCenterX, this.mCenterY, rotation);
            // Angle swept by the finger about the center since the last event, from atan2 of the x
            // over y offsets, in degrees.
            float angle = (float) Math.toDegrees(Math.atan2(
                    touchPoint.getX() - (this.mCenterX),
                    touchPoint.getY() - (this.mCenterY))
                    - Math.atan2(previousX - (this.mCenterX),
                    previousY - (this.mCenterY)));

            rotation = rotation + angle;
            // The net result in radians is the old angle minus the swept angle.
            rotation = -rotation * (float) Math.PI / 180f;
            float diff = newY - prevRotatedY;

            // Half the extra height that the current scale adds: height 100 at scale 1.5 gives 25.
            float value = (mHeight * this.mScaleY - mHeight) / 2.0f;

            value = value - diff;

            // Scale follows the finger: dragging 10 px up (diff -10) makes value 35 and scale (100
            // + 70) / 100 = 1.7; moving down shrinks it.
            float scale = (mHeight + 2 * value) / mHeight;

            // Floor for button scaling; the drag goes on at the minimum.
            if (scale < currentMinScaleFactor) {
                scale = currentMinScaleFactor;
            }

            setPos(this.mCenterX, this.mCenterY, scale, scale,
                    rotation);
            prevRotatedY = newY;
            previousX = touchPoint.getX();
            previousY = touchPoint.getY();
        } else {
            // Any other event ends a button drag.
            resizeing = false;
            // Anisotropic scaling is a bit in mUIMode; with the default UI_MODE_ROTATE both axes
            // take the uniform scale.
            if ((mUIMode & UI_MODE_ANISOTROPIC_SCALE) != 0) {
                mScaleX = newImgPosAndScale.getScaleX();
            } else {
                mScaleX = newImgPosAndScale.getScale();
            }
            if ((mUIMode & UI_MODE_ANISOTROPIC_SCALE) != 0) {
                mScaleY = newImgPosAndScale.getScaleY();
            } else {
                mScaleY = newImgPosAndScale.getScale();
            }

            float newAngle = newImgPosAndScale.getAngle();

            // A pinch below the minimum is refused and the pose is left unchanged; a one-finger
            // move at any scale is accepted.
            if (touchPoint.isMultiTouch()
                    && (mScaleX < currentMinScaleFactor || mScaleY < currentMinScaleFactor)) {
                evenAccepted = false;
            } else {
                evenAccepted = setPos(mCenterX, mCenterY, mScaleX, mScaleY, newAngle);
            }
        }

        return evenAccepted;
    }

    /**
     * Stores the pose and derives the unrotated box from half the unscaled size times scale: width
     * 200, scale 1.5 and center x 500 give minX 350 and maxX 650. Calls updateSizes last so
     * subclasses can rebuild content for the new box, and returns true in every case.
     */
    protected boolean setPos(float centerX, float centerY, float scaleX, float scaleY, float angle) {

        float hw = mWidth / 2.0f;
        float hh = mHeight / 2.0f;

        mMinX = centerX - hw * scaleX;
        mMinY = centerY - hh * scaleY;
        mMaxX = centerX + hw * scaleX;
        mMaxY = centerY + hh * scaleY;
        mCenterX = centerX;
        mCenterY = centerY;
        this.mScaleX = scaleX;
        this.mScaleY = scaleY;
        this.mAngle = angle;
        updateSizes();
        return true;
    }

    public boolean containsPoint(float touchX, float touchY) {
        // Radians to degrees, negated, so RotationManager turns the touch back into the unrotated
        // frame of the box.
        float rotation = -this.mAngle * 180f / (float) Math.PI;

        RotationManager rotationManager = new RotationManager();
        float rotadedX = rotationManager.getRotatedPointX(touchX, touchY, this.mCenterX, this.mCenterY, rotation);
        float rotadedY = rotationManager.getRotatedPointY(touchX, touchY, this.mCenterX, this.mCenterY, rotation);
        boolean touchedButton = false;
        // Also counts a button-sized square centered on the top-left corner; needs load to have
        // set the button image.
        if (rotadedX >= mMinX - mResizeButtonDrawable.getIntrinsicWidth() / 2.0
                && rotadedX <= mMinX + mResizeButtonDrawable.getIntrinsicWidth() / 2.0
                && rotadedY >= mMinY - mResizeButtonDrawable.getIntrinsicHeight() / 2.0
                && rotadedY <= mMinY + mResizeButtonDrawable.getIntrinsicHeight() / 2.0) {
            touchedButton = true;
        }

        boolean touchedEntity = false;
        if (rotadedX >= mMinX && rotadedX <= mMaxX
                && rotadedY >= mMinY && rotadedY <= mMaxY) {
            touchedEntity = true;
        }

        return touchedEntity || touchedButton;
    }

    public void reload(Context context) {
        // Keeps load from treating this as a first load; the current pose is passed in anyway.
        mFirstLoad = false;
        load(context, mCenterX, mCenterY, mScaleX, mScaleY, mAngle);
    }

    public abstract void unload();

    public void draw(Canvas canvas) {
        drawSelectionRectangle(canvas);
        // The button is drawn only while editable. The pressed image is shown during a drag, but
        // both images are sized by the normal one.
        if (editable && isButtonResizeable()) {
            float cx = (mMaxX + mMinX) / 2;
            float cy = (mMaxY + mMinY) / 2;
            canvas.save();
            canvas.translate(cx, cy);
            canvas.rotate(this.mAngle * 180.0f / (float) Math.PI);
            canvas.translate(-cx, -cy);

            Drawable buttonDrawable;
            if (resizeing) {
                buttonDrawable = mResizeButtonSelectedDrawable;
            } else {
                buttonDrawable = mResizeButtonDrawable;
            }
            int paddingX = mResizeButtonDrawable.getIntrinsicWidth() / 2;
            int paddingY = mResizeButtonDrawable.getIntrinsicHeight() / 2;

            // Inside mode puts the button's top-left on the box corner instead of centering the
            // button there.
            if (resizeButtonInside) {
                paddingX = 0;
                paddingY = 0;
            }

            buttonDrawable.setBounds(
                    (int) (mMinX - paddingX), (int) (mMinY - paddingY),
                    (int) (mMinX - paddingX + mResizeButtonDrawable.getIntrinsicWidth()),
                    (int) (mMinY - paddingY + mResizeButtonDrawable.getIntrinsicHeight()));

            buttonDrawable.draw(canvas);

            canvas.restore();
        }
    }

    public void load(Context context, float startMidX, float startMidY, float startScaleX, float startScaleY, float startAngle) {
        // Subclasses call this first. It loads the button images and sets a minimum scale of a
        // quarter of the start scale, e.g. 0.5 for start scale 2, which subclasses may replace.
        mResizeButtonDrawable = context.getResources().getDrawable(R.drawable.rotate);
        mResizeButtonSelectedDrawable = context.getResources().getDrawable(R.drawable.rotate_pressed);
        currentMinScaleFactor = startScaleX * 0.25f;
    }

    protected abstract void updateSizes();

    public void select(MultiTouchController.PointInfo touchPoint) {
        // Each new touch ends any earlier drag; a new drag can start only below.
        resizeing = false;
        float rotation = -this.mAngle * 180f / (float) Math.PI;

        RotationManager rotationManager = new RotationManager();
        float rotadedX = rotationManager.getRotatedPointX(touchPoint.getX(), touchPoint.getY(), this.mCenterX, this.mCenterY,
                rotation);
        float rotadedY = rotationManager.getRotatedPointY(touchPoint.getX(), touchPoint.getY(), this.mCenterX, this.mCenterY,
                rotation);
        if (editable) {
            // One finger going down on an editable, button-resizeable entity, inside the button's
            // rectangle, tested in the unrotated frame with the same placement draw uses.
            if (touchPoint.isDown() && (!touchPoint.isMultiTouch())
                    && buttonResizeable) {

                int paddingX = mResizeButtonDrawable.getIntrinsicWidth() / 2;
                int paddingY = mResizeButtonDrawable.getIntrinsicHeight() / 2;

                if (resizeButtonInside) {
                    paddingX = 0;
                    paddingY = 0;
                }

                boolean touchedDragButton = false;

                if (rotadedX >= mMinX - paddingX
                        && rotadedX <= mMinX - paddingX + mResizeButtonDrawable.getIntrinsicWidth()
                        && rotadedY >= mMinY - paddingY
                        && rotadedY <= mMinY - paddingY + mResizeButtonDrawable.getIntrinsicHeight()) {
                    touchedDragButton = true;
                }
                if (touchedDragButton) {
                    resizeing = true;
                    // Starting values, so the first setPos of the drag measures movement from this
                    // touch.
                    prevRotatedY = rotadedY;
                    previousX = touchPoint.getX();
                    previousY = touchPoint.getY();
                }
            }
        }
    }

    /**
     * Bit flags for mUIMode.
     */
    private static final int UI_MODE_ROTATE = 1, UI_MODE_ANISOTROPIC_SCALE = 2;

    protected int mUIMode = UI_MODE_ROTATE;

    private transient Paint mPaint = new Paint();
    private transient Drawable mResizeButtonDrawable = null;
    private transient Drawable mResizeButtonSelectedDrawable = null;
    private boolean resizeing = false;
    /**
     * Last raw touch point and last rotated Y during a button drag; setPos takes differences from
     * them.
     */
    private float previousX;
    private float previousY;
    private float prevRotatedY;

    /**
     * Scaled size from the box, unlike setWidth, which takes the unscaled size.
     */
    public float getWidth() {
        return mMaxX - mMinX;
    }

    public float getHeight() {
        return mMaxY - mMinY;
    }

    public float getCenterX() {
        return mCenterX;
    }

    public float getCenterY() {
        return mCenterY;
    }

    public float getScaleX() {
        return mScaleX;
    }

    public float getScaleY() {
        return mScaleY;
    }

    /**
     * Stores only; the box keeps its old size until the next setPos.
     */
    public void setScaleX(float newScaleX) {
        this.mScaleX = newScaleX;
    }

    public void setScaleY(float newScaleY) {
        this.mScaleY = newScaleY;
    }

    public float getAngle() {
        return mAngle;
    }

    public float getMinX() {
        return mMinX;
    }

    public float getMaxX() {
        return mMaxX;
    }

    public float getMinY() {
        return mMinY;
    }

    public float getMaxY() {
        return mMaxY;
    }

    /**
     * Stores only; the box is unrotated, so only drawing and hit-testing see the change.
     */
    public void setAngle(float newAngle) {

        this.mAngle = newAngle;

    }


    private boolean editable = false;

    public void setEditable(boolean state) {
        this.editable = state;
        // Leaving edit mode also ends a button drag.
        if (!editable) {
            resizeing = false;
        }
    }

    private boolean buttonResizeable = true;

    public boolean isButtonResizeable() {
        return buttonResizeable;
    }

    public void setButtonResizeable(boolean resizeable) {
        this.buttonResizeable = resizeable;
    }

    public boolean isEditable() {
        return editable;
    }

    /**
     * Dashed white outline of the box, rotated about its center like the entity.
     */
    private void drawSelectionRectangle(Canvas canvas) {
        if (editable) {
            canvas.save();

            float cx = (mMaxX + mMinX) / 2;
            float cy = (mMaxY + mMinY) / 2;

            canvas.translate(cx, cy);
            canvas.rotate(this.mAngle * 180.0f / (float) Math.PI);
            canvas.translate(-cx, -cy);
            Paint rectPaint = new Paint();
            rectPaint.setColor(Color.WHITE);
            rectPaint.setStyle(Paint.Style.STROKE);
            rectPaint.setPathEffect(new DashPathEffect(new float[]{10, 10}, 0));
            canvas.drawRect(mMinX, mMinY, mMaxX, mMaxY, rectPaint);
            canvas.restore();
        }
    }

    public boolean isResizeing() {
        return resizeing;
    }

    public void setResizeing(boolean resizeing) {
        this.resizeing = resizeing;
    }

    public String getTAG() {
        return TAG;
    }

    public void setWidth(int value) {
        this.mWidth = value;
    }

    public void setHeight(int value) {
        this.mHeight = value;
    }

    public boolean isFirstLoad() {
        return mFirstLoad;
    }

    public void setFirstLoad(boolean firstLoad) {
        this.mFirstLoad = firstLoad;
    }

    /**
     * Lower bound for scaling by button drag and by pinch; set in load and replaced by subclasses.
     */
    private float currentMinScaleFactor = 0;

    public float getCurrentMinScaleFactor() {
        return currentMinScaleFactor;
    }

    public void setCurrentMinScaleFactor(float currentMinScaleFactor) {
        this.currentMinScaleFactor = currentMinScaleFactor;
    }

    /**
     * When true, draw and select place the button inside the corner instead of centering it on the
     * corner.
     */
    private boolean resizeButtonInside = false;

    public void setResizeButtonInside(boolean resizeButtonInside) {
        this.resizeButtonInside = resizeButtonInside;
    }
}
