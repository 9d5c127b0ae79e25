/*
 * A custom view that draws a list of multitouch entities and lets the MultiTouchController move,
 * scale and rotate them through the canvas callbacks below. Touch events go straight to the
 * controller, which asks for the entity under a point, reads and writes its position and scale,
 * and reports selection. The code treats index 0 as the frame: addFrame replaces it, and the
 * bubble counts subtract one for it. lastEntity tracks the single editable entity, and changes to
 * it are reported to the hosting EditPictureActivity so it can update its toolbar. Until setSizes
 * is called, the measured size is 0 by 0.
 */
package com.zendaren.themecam.android.ui.views;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.zendaren.themecam.android.R;
import com.zendaren.themecam.android.ui.activities.EditPictureActivity;
import com.zendaren.themecam.android.utils.Constants;

import java.lang.ref.WeakReference;
import java.util.LinkedList;

import org.lorlatix.multitouch.controller.BubbleTextEntity;
import org.lorlatix.multitouch.controller.FrameEntity;
import org.lorlatix.multitouch.controller.ImageEntity;
import org.lorlatix.multitouch.controller.MultiTouchController;
import org.lorlatix.multitouch.controller.MultiTouchEntity;

public class MultitouchView extends View implements
		MultiTouchController.MultiTouchObjectCanvas<MultiTouchEntity> {

	private final String TAG = MultitouchView.class.getSimpleName();

	private float lastTouchX;
	private float lastTouchY;
	private int width;
	private int height;

	/**
	 * The controller is built with this view as its canvas, so it calls getDraggableObjectAtPoint,
	 * getPositionAndScale, setPositionAndScale and selectObject.
	 */
	private MultiTouchController<MultiTouchEntity> multiTouchController = new MultiTouchController<MultiTouchEntity>(
			this);

	private MultiTouchController.PointInfo currentTouchPoint = new MultiTouchController.PointInfo();
	private LinkedList<MultiTouchEntity> mEntities = new LinkedList<MultiTouchEntity>();

	/**
	 * These are bit flags tested against mUIMode; with only rotate set, getPositionAndScale
	 * reports uniform scaling with rotation enabled.
	 */
	private static final int UI_MODE_ROTATE = 1;
	private static final int UI_MODE_ANISOTROPIC_SCALE = 2;

	private int mUIMode = UI_MODE_ROTATE;

	private MultiTouchEntity lastEntity = null;
	private WeakReference<EditPictureActivity> activityRef;

	public MultitouchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The context is cast, so inflating this view outside an EditPictureActivity throws
		// ClassCastException.
		activityRef = new WeakReference<EditPictureActivity>(
				(EditPictureActivity) context);
	}

	public void setSizes(int width, int height) {
		this.width = width;
		this.height = height;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The parent's measure specs are ignored, and the size from setSizes is used instead.
		setMeasuredDimension(this.width, this.height);
	}

	public void clearEntities() {
		mEntities.clear();
	}

	public void unloadEntities() {
		for (MultiTouchEntity entity : mEntities) {
			entity.unload();
		}
	}

	public void reloadEntities() {
		for (MultiTouchEntity entity : mEntities) {
			entity.reload(getContext());
		}
	}

	public boolean hasEntities() {
		return !mEntities.isEmpty();
	}

	public MultiTouchEntity getEntity(int position) {
		return mEntities.get(position);
	}

	public void addFrame(String opt, float scaleX, float centerX,
			float centerY, float angle) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(getContext());
		ImageEntity imEntity;

		boolean resizeble = sp.getBoolean(Constants.SCALE_BUTTON_KEY, true);
		imEntity = new FrameEntity(opt, resizeble);
		// When the list is not empty, the entry at index 0 is taken to be the old frame and is
		// replaced, and the previous selection is made non-editable.
		if (mEntities.size() > 0) {
			mEntities.remove(0);
			if (lastEntity != null)
				lastEntity.setEditable(false);
			lastEntity = imEntity;
			imEntity.setEditable(true);
		}
		mEntities.add(0, imEntity);
		// scaleX is passed for both axes, so the frame keeps its aspect ratio.
		imEntity.load(getContext(), centerX, centerY, scaleX, scaleX, angle);
		imEntity.setEditable(true);
		lastEntity = imEntity;
		toggleToolbar();
		invalidate();
	}

	private void toggleToolbar() {
		// If the activity has been collected, no toolbar update happens.
		EditPictureActivity activity = activityRef.get();
		if (activity != null) {
			activity.toggleToolbar(lastEntity);
		}
	}

	public void addBubble(int bubble, String text, float scaleX, int color,
			int fontSize, int spike, float centerX, float centerY, float angle) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(getContext());
		boolean resizeble = sp.getBoolean(Constants.SCALE_BUTTON_KEY, true);
		BubbleTextEntity txtEntity = BubbleTextEntity.createInstance(
				getContext(),
				bubble,
				text,
				getContext().getResources().getDimensionPixelSize(
						R.dimen.bubble_text_padding), color, fontSize, spike,
				resizeble);
		// Bubbles are appended, so each one draws above the frame and above earlier bubbles.
		mEntities.add(txtEntity);
		txtEntity.load(getContext(), centerX, centerY, scaleX, scaleX, angle);
		txtEntity.setTextLayout();
		txtEntity.setEditable(true);
		if (lastEntity != null)
			lastEntity.setEditable(false);
		lastEntity = txtEntity;
		toggleToolbar();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Entities are drawn from index 0 upward, so later entries paint over earlier ones.
		int n = mEntities.size();
		for (int i = 0; i < n; i++) {
			mEntities.get(i).draw(canvas);
		}
	}

	// ---get a MultiTouchEntity at a point, null if none exists---
	public MultiTouchEntity getDraggableObjectAtPoint(
			MultiTouchController.PointInfo touchPoint) {
		float x = touchPoint.getX();
		float y = touchPoint.getY();
		int n = mEntities.size();

		// The search runs from the end, matching draw order, so the topmost entity under the touch
		// is found first.
		for (int i = n - 1; i >= 0; i--) {
			MultiTouchEntity im = mEntities.get(i);
			if (im.containsPoint(x, y))
				return im;
		}
		// Touching empty space drops the selection; the activity is notified while lastEntity
		// still holds the outgoing entity, and it is cleared afterwards.
		if (lastEntity != null) {
			Log.d(TAG, "No multitouch object found");
			lastEntity.setEditable(false);
			toggleToolbar();
			lastEntity = null;
			invalidate();
		}
		return null;
	}

	public boolean pointInObjectGrabArea(MultiTouchController.PointInfo touchPoint,
			MultiTouchEntity obj) {
		// Always returns false, so no entity has a separate grab area.
		return false;
	}

	// ---called by the MultiTouchController to process the intermediate
	// results of touch events---
	public void getPositionAndScale(MultiTouchEntity entity,
			MultiTouchController.PositionAndScale objPosAndScaleOut) {

		// Example: with scaleX 1.2 and scaleY 0.8 the reported uniform scale is 1.0, and with
		// mUIMode 1 the anisotropic flag is false and rotation is on.
		objPosAndScaleOut.set(entity.getCenterX(), entity.getCenterY(),
				(mUIMode & UI_MODE_ANISOTROPIC_SCALE) == 0,
				(entity.getScaleX() + entity.getScaleY()) / 2.0f,
				(mUIMode & UI_MODE_ANISOTROPIC_SCALE) != 0, entity.getScaleX(),
				entity.getScaleY(), (mUIMode & UI_MODE_ROTATE) != 0,
				entity.getAngle());
	}

	// ---called by the MultiTouchController, to process each step of the
	// transformation of an image---
	public boolean setPositionAndScale(MultiTouchEntity entity,
			MultiTouchController.PositionAndScale newImgPosAndScale,
			MultiTouchController.PointInfo touchPoint) {
		// The view is redrawn only when the entity accepts the new position.
		boolean ok = entity.setPos(newImgPosAndScale, touchPoint);
		if (ok)
			invalidate();
		return ok;
	}

	// called by the MultiTouchController when an image is selected to be
	// dragged, scaled, or rotated---
	public void selectObject(MultiTouchEntity entity,
			MultiTouchController.PointInfo touchPoint) {
		Log.d(TAG, "selectObject()");
		Log.d(TAG, "select point=" + touchPoint);
		Log.d(TAG, "entity=" + entity);
		if (entity != null) {
			// ---turn on the selection state of the image---
			entity.select(touchPoint);
			// Reselecting the entity that is already selected skips the editable and toolbar
			// updates.
			if (lastEntity != entity) {
				if (lastEntity != null) {
					lastEntity.setEditable(false);
				}
				lastEntity = entity;
				lastEntity.setEditable(true);
				if (lastEntity instanceof BubbleTextEntity) {
					// move the selected bubble to the end so it is drawn on top
					mEntities.remove(lastEntity);
					mEntities.addLast(lastEntity);
				}
				toggleToolbar();
			}
		} else if (lastEntity != null) {
			// A null selection ends any resize in progress on the current entity.
			lastEntity.setResizeing(false);
		}
		invalidate();
	}

	// ---a touch event has occured---
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return multiTouchController.onTouchEvent(event);
	}

	public int getEntitiesCount() {
		return mEntities.size();
	}

	public boolean hasBubble() {
		// Because index 0 is the frame, having more than one entity means at least one bubble
		// exists.
		return mEntities.size() > 1;
	}

	public void removeEntity(int position) {
		// A position outside the list throws IndexOutOfBoundsException, and the selection is
		// cleared even if a different entity was removed.
		mEntities.remove(position);
		if (lastEntity != null) {
			lastEntity.setEditable(false);
			toggleToolbar();
			lastEntity = null;
		}
		invalidate();

	}

	public MultiTouchEntity getLastEntity() {
		return lastEntity;
	}

	public void deleteSelectedEntity() {
		if (lastEntity != null) {
			// Unlike removeEntity, this method does not call invalidate, so the removal shows on
			// the next redraw.
			mEntities.remove(lastEntity);
			lastEntity.setEditable(false);
			toggleToolbar();
			lastEntity = null;
		}
	}

	public void unselectEntity() {
		if (lastEntity != null) {
			lastEntity.setEditable(false);
			toggleToolbar();
			lastEntity = null;
		}
		invalidate();
	}

	public boolean hasEmptyBubble() {
		for (MultiTouchEntity e : mEntities) {
			if (e instanceof BubbleTextEntity) {
				// Null text and zero-length text both count as empty.
				if (((BubbleTextEntity) e).getText() == null
						|| ((BubbleTextEntity) e).getText().length() == 0)
					return true;
			}
		}
		return false;
	}

	public int getBubblesCount() {
		// An empty list gives -1.
		return mEntities.size() - 1;
	}

	public void setLastEntity(int position) {
		for (MultiTouchEntity e : mEntities)
			e.setEditable(false);
		lastEntity = null;
		// A negative position, such as -1 from getLastEntityPosition when nothing is selected,
		// leaves no entity editable.
		if (position >= 0) {
			lastEntity = mEntities.get(position);
			lastEntity.setEditable(true);
		}
		invalidate();
		toggleToolbar();
	}

	public int getLastEntityPosition() {
		// Returns -1 when lastEntity is null or is no longer in the list.
		return mEntities.indexOf(lastEntity);
	}

}
