package org.lorlatix.multitouch.controller;

import android.view.MotionEvent;

/**
 * Turns touch events into drag, pinch-scale and rotate steps for one object of a canvas. One
 * finger drags the object; two fingers also scale it by their distance and rotate it by their
 * angle (in radians). Any change in the number of fingers restarts from the current pose, so the
 * object never jumps.
 */
public class MultiTouchController<T> {

    public interface MultiTouchObjectCanvas<T> {

        /** Returns the object under the point, or null if there is none. */
        T getDraggableObjectAtPoint(PointInfo touchPoint);

        boolean pointInObjectGrabArea(PointInfo touchPoint, T obj);

        /** Fills objPosAndScaleOut with the current pose of obj. */
        void getPositionAndScale(T obj, PositionAndScale objPosAndScaleOut);

        /** Moves obj to the new pose; returns false if the pose was rejected. */
        boolean setPositionAndScale(T obj, PositionAndScale newObjPosAndScale, PointInfo touchPoint);

        /** Called with the grabbed object on down, and with null when the gesture ends. */
        void selectObject(T obj, PointInfo touchPoint);
    }

    /**
     * The current touch. getX and getY give the finger for one finger, and the midpoint of the
     * first two fingers for more.
     */
    public static class PointInfo {
        private float x, y;
        private float x0, y0, x1, y1;
        private boolean down;
        private boolean multiTouch;

        public PointInfo() {
        }

        /** Reads the pointers of the event, leaving out the pointer at skipIndex (or -1). */
        private void set(MotionEvent event, int skipIndex, boolean isDown) {
            int found = 0;
            int n = event.getPointerCount();
            for (int i = 0; i < n && found < 2; i++) {
                if (i == skipIndex) {
                    continue;
                }
                if (found == 0) {
                    x0 = event.getX(i);
                    y0 = event.getY(i);
                } else {
                    x1 = event.getX(i);
                    y1 = event.getY(i);
                }
                found++;
            }
            multiTouch = found > 1;
            if (multiTouch) {
                x = (x0 + x1) / 2.0f;
                y = (y0 + y1) / 2.0f;
            } else {
                x = x0;
                y = y0;
            }
            down = isDown;
        }

        private float getSpan() {
            return (float) Math.hypot(x1 - x0, y1 - y0);
        }

        private float getSpanAngle() {
            return (float) Math.atan2(y1 - y0, x1 - x0);
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }

        public boolean isDown() {
            return down;
        }

        public boolean isMultiTouch() {
            return multiTouch;
        }

        @Override
        public String toString() {
            return "PointInfo[x=" + x + ", y=" + y + ", down=" + down
                    + ", multiTouch=" + multiTouch + "]";
        }
    }

    /**
     * A pose: center offset, uniform scale, per-axis scale and angle in radians.
     */
    public static class PositionAndScale {
        private float xOff, yOff, scale = 1, scaleX = 1, scaleY = 1, angle;

        /**
         * The update flags only tell which values the canvas reads; the controller scales and
         * rotates all of them.
         */
        public void set(float xOff, float yOff, boolean updateScale, float scale,
                        boolean updateScaleXY, float scaleX, float scaleY,
                        boolean updateAngle, float angle) {
            this.xOff = xOff;
            this.yOff = yOff;
            this.scale = scale;
            this.scaleX = scaleX;
            this.scaleY = scaleY;
            this.angle = angle;
        }

        public float getXOff() {
            return xOff;
        }

        public float getYOff() {
            return yOff;
        }

        public float getScale() {
            return scale;
        }

        public float getScaleX() {
            return scaleX;
        }

        public float getScaleY() {
            return scaleY;
        }

        public float getAngle() {
            return angle;
        }
    }

    private final MultiTouchObjectCanvas<T> objectCanvas;
    private final PointInfo point = new PointInfo();
    private final PositionAndScale startPos = new PositionAndScale();
    private final PositionAndScale newPos = new PositionAndScale();

    private T selected;
    private float startX, startY, startSpan, startAngle;
    private boolean startMultiTouch;

    public MultiTouchController(MultiTouchObjectCanvas<T> objectCanvas) {
        this.objectCanvas = objectCanvas;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        int skip = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        boolean down = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
        point.set(event, skip, down);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                selected = objectCanvas.getDraggableObjectAtPoint(point);
                if (selected != null) {
                    objectCanvas.selectObject(selected, point);
                    anchor();
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                if (selected != null) {
                    anchor();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (selected != null) {
                    move();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (selected != null) {
                    objectCanvas.selectObject(null, point);
                    selected = null;
                    return true;
                }
                break;
            default:
                break;
        }
        return selected != null;
    }

    /** Restarts the gesture from the object's current pose and the current fingers. */
    private void anchor() {
        objectCanvas.getPositionAndScale(selected, startPos);
        startX = point.getX();
        startY = point.getY();
        startMultiTouch = point.isMultiTouch();
        if (startMultiTouch) {
            startSpan = point.getSpan();
            startAngle = point.getSpanAngle();
        }
    }

    private void move() {
        float factor = 1.0f;
        float turn = 0.0f;
        if (startMultiTouch && point.isMultiTouch()) {
            if (startSpan > 0) {
                factor = point.getSpan() / startSpan;
            }
            turn = point.getSpanAngle() - startAngle;
        }
        newPos.set(startPos.getXOff() + point.getX() - startX,
                startPos.getYOff() + point.getY() - startY,
                true, startPos.getScale() * factor,
                true, startPos.getScaleX() * factor, startPos.getScaleY() * factor,
                true, startPos.getAngle() + turn);
        objectCanvas.setPositionAndScale(selected, newPos, point);
    }
}
