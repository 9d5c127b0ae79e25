/*
 * Image entity for a named frame, with its resize button drawn inside the corner. On load it
 * reuses a drawable it still holds or fetches one by name. It limits shrinking so the frame stays
 * at least a fifth of the display high, then hands the drawable to ImageEntity.load to be sized
 * and placed.
 */
package org.lorlatix.multitouch.controller;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.WindowManager;

import com.zendaren.themecam.android.utils.BitmapUtil;

public class FrameEntity extends ImageEntity {
    private String frameName;

    public FrameEntity(String frameName, boolean resizeable) {
        super(resizeable);
        this.frameName = frameName;
        setResizeButtonInside(true);
    }

    @Override
    public void load(Context context, float startMidX, float startMidY, float startScaleX, float startScaleY, float startAngle) {
        // Loads the button images and a first minimum scale, which the setCurrentMinScaleFactor
        // call below replaces.
        super.load(context, startMidX, startMidY, startScaleX, startScaleY, startAngle);

        Drawable drawable = getDrawable();
        if (drawable == null) {
            BitmapUtil util = new BitmapUtil();
            drawable = util.getFrameDrawable(context, frameName);
        }

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int displayHeight = display.getHeight();
        // Example: display height 1920 and a 768 px high frame give 0.5.
        setCurrentMinScaleFactor((displayHeight * 0.2f) / drawable.getIntrinsicHeight());

        load(drawable, startMidX, startMidY, startScaleX, startScaleY, startAngle);
    }

    /**
     * Nothing to rebuild: the drawable is stretched to the box at draw time.
     */
    @Override
    protected void updateSizes() {
    }
}
