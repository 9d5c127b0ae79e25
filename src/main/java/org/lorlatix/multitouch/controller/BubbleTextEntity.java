/*
 * Text entity that lays out a string inside a bubble picture and keeps the bubble's scale large
 * enough for that text. Each change to text, color or font size re-runs setTextLayout. It measures
 * a centered StaticLayout against the bubble's text area and may enlarge the entity's scale.
 * setPos in the base class then calls updateSizes, which re-wraps the text at the bubble's current
 * width. mPicture must be set before load(Context, ...) runs, and font size types give non-zero
 * sizes only after it has run.
 */
package org.lorlatix.multitouch.controller;

import android.content.Context;
import android.graphics.Picture;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.zendaren.themecam.android.utils.Constants;

public abstract class BubbleTextEntity extends MultiTouchEntity {

    private String mText;
    /**
     * Ratio of bubble width to the padding on one side, not a pixel count: getPadding divides the
     * width by it, so 20 leaves a twentieth of the width on each side.
     */
    private int mTextPadding = 20;
    private int mSpike;
    private int fontColor;
    private int fontSize = 20;
    /**
     * Holds one of the FONT_SIZE_ codes below; setFontSizeType turns it into a pixel size.
     */
    private int fontSizeType = FONT_SIZE_SMALL;
    public static final int FONT_SIZE_SMALL = 0;
    public static final int FONT_SIZE_MEDIUM = 1;
    public static final int FONT_SIZE_LARGE = 2;
    public static final int FONT_SIZE_EXTRA_LARGE = 3;
    /**
     * Share of the display height used as the small font size, e.g. 0.04 × 1920 px gives 76.
     */
    public static final float FONT_PERCENTAGE = 0.04f;
    /**
     * Scale at which the bubble picture is 20% of the display height; set in load(Context, ...)
     * and used to clamp the scale in setTextLayout.
     */
    protected float minScaleFactor = 0;
    Context context;
    /**
     * Pixel size for FONT_SIZE_SMALL; stays 0 until load(Context, ...) runs, so setFontSizeType
     * called before then yields size 0.
     */
    private int smallFontSize = 0;

    /**
     * Wrapped text for drawing; replaced by setTextLayout and by updateSizes on every setPos.
     */
    protected StaticLayout textLayout;

    protected Picture mPicture;

    public BubbleTextEntity(String text, int textPadding, int fontColor,
                            int fontSize, int spikeMode, boolean resizeable) {
        super(resizeable);
        // Text and padding are stored before the setters run, because each setter re-runs
        // setTextLayout, which reads both.
        this.mText = text;
        this.mTextPadding = textPadding;
        setFontColor(fontColor);
        setFontSize(fontSize);
        setSpike(spikeMode);
    }

    public static BubbleTextEntity createInstance(Context context, int type,
                                                  String text, int textPadding, int fontColor,
                                                  int fontSize, int spikeMode, boolean resizeable) {
        BubbleTextEntity instance;
        // Any unknown code gives a speech bubble, so it comes back from getType as SPEECH_BUBBLE.
        switch (type) {
            case Constants.THINKING_BUBBLE:
                instance = new ThinkingBubbleEntity(context, text, textPadding,
                        fontColor, fontSize, spikeMode, resizeable);
                break;

            case Constants.NO_BUBBLE:
                instance = new NoBubbleTextEntity(context, text, textPadding,
                        fontColor, fontSize, spikeMode, resizeable);
                break;
            case Constants.SPEECH_BUBBLE:
            default:
                instance = new SpeechBubbleEntity(context, text, textPadding,
                        fontColor, fontSize, spikeMode, resizeable);
                break;
        }
        return instance;
    }

    @Override
    public void load(Context context, float startMidX, float startMidY, float startScaleX, float startScaleY, float startAngle) {
        // super.load loads the resize-button images and sets a first minimum scale, which
        // setTextLayout below then replaces.
        this.context = context;
        super.load(context, startMidX, startMidY, startScaleX, startScaleY, startAngle);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int displayHeight = display.getHeight();
        // mPicture must already be set here. Example: display height 1920 and picture height 384
        // give 0.2 × 1920 / 384 = 1.0, so the drawn bubble stays at least a fifth of the display
        // high.
        minScaleFactor = (displayHeight * 0.2f) / mPicture.getHeight();
        smallFontSize = (int) (FONT_PERCENTAGE * displayHeight);
        // Layout runs before positioning, against the scale and box the entity already has.
        setTextLayout();
        load(startMidX, startMidY, startScaleX, startScaleY, startAngle);
    }

    /**
     * Takes the unscaled size from the picture, then places the entity at the start pose on first
     * load, or keeps its current pose on any later load.
     */
    public void load(float startMidX, float startMidY, float startScaleX, float startScaleY, float startAngle) {
        setWidth(mPicture.getWidth());
        setHeight(mPicture.getHeight());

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

    @Override
    public void unload() {
        // Drops the picture only; load(Context, ...) needs a picture again before it runs.
        mPicture = null;
    }

    public String getText() {
        return mText;
    }

    public void setText(String text, Context context) {
        mText = text;
        // Re-measures, so a longer text can enlarge the bubble.
        setTextLayout();
    }

    /**
     * Measures the text at the current font and grows the entity's scale when the text needs more
     * width than the bubble gives. It also sets the minimum scale, so later resizing cannot
     * squeeze the text.
     */
    public void setTextLayout() {
        TextPaint paint = new TextPaint();
        paint.setColor(getFontColor());
        paint.setAntiAlias(true);
        paint.setTextSize(getFontSize());
        paint.setTypeface(getTypeface());

        int textWidth = 10;
        // Ratio of the text area: the scaled box from getWidth and getHeight, less padding on both
        // sides.
        float textLayoutAspect = (getWidth() - (getPadding() * 2.0f))
                / (getHeight() - (getPadding() * 2.0f));

        StaticLayout newTextLayout = new StaticLayout(mText, paint, textWidth,
                Layout.Alignment.ALIGN_CENTER, 1, 0, false);

        // Widen the layout step by step until its aspect ratio reaches the bubble's text area
        while (((float) newTextLayout.getWidth())
                / newTextLayout.getHeight() < textLayoutAspect) {
            newTextLayout = new StaticLayout(mText, paint, textWidth,
                    Layout.Alignment.ALIGN_CENTER, 1, 0, false);
            textWidth += 10;
        }

        // Turns text width back into bubble width by adding both padding strips. With mTextPadding
        // 20, a 180 px layout gives 180 × 20 / 18 = 200, and 200 / 20 = 10 px on each side leaves
        // 180; integer arithmetic truncates.
        int newWidth = (newTextLayout.getWidth() * mTextPadding)
                / (mTextPadding - 2);
        // Scale at which the bubble is exactly newWidth wide: scale 1.0, box width 300 and
        // newWidth 400 give about 1.33.
        float newScaleFactor = this.getScaleX() * newWidth / this.getWidth();

        if (newScaleFactor < minScaleFactor) {
            newScaleFactor = minScaleFactor;
        }

        // Becomes the base class's lower bound, so a pinch or button drag cannot make the bubble
        // narrower than its text.
        setCurrentMinScaleFactor(newScaleFactor);
        Log.d(getTAG(), "setTextLayout currentMinSCale="
                + getCurrentMinScaleFactor());

        // Only grows: a bubble already wide enough keeps its scale and just re-wraps the text at
        // its own width.
        if (newWidth > getWidth()) {
            setScaleX(newScaleFactor);
            setScaleY(newScaleFactor);
            // setPos rebuilds the box and calls updateSizes; the assignment below then replaces
            // that layout with the measured one.
            setPos(getCenterX(), getCenterY(), getScaleX(), getScaleY(),
                    getAngle());

            textLayout = newTextLayout;
        } else {
            updateSizes();
        }

    }

    public int getFontColor() {
        return fontColor;
    }

    public void setFontColor(int fontColor) {
        this.fontColor = fontColor;
        // Each setter re-lays out the text, so a change can enlarge the bubble.
        setTextLayout();
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
        setTextLayout();
    }

    public void setFontSizeType(int fontTypeSize) {
        this.fontSizeType = fontTypeSize;
        int fontSize;
        // Sizes are 1, 2, 4 and 6 times the small size: with 76 px, LARGE gives 304; an unknown
        // code gives 0.
        switch (fontTypeSize) {
            case FONT_SIZE_LARGE:
                fontSize = smallFontSize * 4;
                break;
            case FONT_SIZE_EXTRA_LARGE:
                fontSize = smallFontSize * 6;
                break;
            case FONT_SIZE_MEDIUM:
                fontSize = smallFontSize * 2;
                break;
            case FONT_SIZE_SMALL:
                fontSize = smallFontSize;
                break;
            default:
                fontSize = 0;
                break;
        }
        setFontSize(fontSize);
    }

    public int getFontSizeType() {
        return fontSizeType;
    }

    private int getPadding() {
        // Float division, then truncation: width 410 with ratio 20 gives 20 px.
        return (int) (getWidth() / mTextPadding);
    }

    /**
     * Called from setPos; wraps the text at the box width less padding on both sides, using the
     * current paint settings.
     */
    @Override
    protected void updateSizes() {
        TextPaint paint = new TextPaint();
        paint.setColor(getFontColor());
        paint.setAntiAlias(true);
        paint.setTextSize(getFontSize());
        paint.setTypeface(getTypeface());
        textLayout = new StaticLayout(mText, paint,
                (int) (getWidth() - (getPadding() * 2.0f)), Layout.Alignment.ALIGN_CENTER,
                1, 0, false);
    }

    public int getSpike() {
        return mSpike;
    }

    public void setSpike(int mSpike) {
        this.mSpike = mSpike;
    }

    public int getType() {
        // Checked class by class, so a subclass of either type maps to that type's code.
        if (this instanceof NoBubbleTextEntity) {
            return Constants.NO_BUBBLE;
        }
        if (this instanceof ThinkingBubbleEntity) {
            return Constants.THINKING_BUBBLE;
        }
        return Constants.SPEECH_BUBBLE;
    }

    /**
     * Used by both layout paths; a subclass may override it to change the text font.
     */
    public Typeface getTypeface() {
        return Typeface.DEFAULT;
    }
}
