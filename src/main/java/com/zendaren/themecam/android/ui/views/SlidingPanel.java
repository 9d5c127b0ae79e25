/*
 * A linear layout that shows and hides itself with slide animations. The in and out animations
 * come from the SlidingPanel styleable attributes, and both default to slide_in_from_top. The open
 * flag starts from the view's initial visibility. toggle flips the flag: opening makes the view
 * visible and then animates it in, while closing only animates it out, and the collapse listener
 * sets GONE when that animation ends. open and close call toggle only when the state actually
 * changes.
 */
package com.zendaren.themecam.android.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.zendaren.themecam.android.R;

public class SlidingPanel extends LinearLayout {
	
	private boolean isOpen = false;
	private Animation slideInAnimation;
	private Animation slideOutAnimation;

	public SlidingPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		isOpen = getVisibility() == View.VISIBLE;
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.SlidingPanel, 0, 0);
		int inAnimationResourceId = a.getResourceId(0,
				R.anim.slide_in_from_top);
		int outAnimationResourceId = a.getResourceId(1,
				R.anim.slide_in_from_top);
		
		slideInAnimation = AnimationUtils.loadAnimation(getContext(), inAnimationResourceId);
		slideOutAnimation = AnimationUtils.loadAnimation(getContext(), outAnimationResourceId);
		// Field initializers run before the constructor body, so collapseListener is already set
		// at this point even though it is declared below.
		slideOutAnimation.setAnimationListener(collapseListener);
		// recycle returns the TypedArray to the framework, so it must not be read after this call.
		a.recycle();
	}

	public boolean isOpen() {
		return isOpen;
	}

	/**
	 * The listener is attached only to the out animation, so the panel disappears after sliding
	 * out rather than before the slide plays.
	 */
	private Animation.AnimationListener collapseListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationEnd(Animation animation) {
			SlidingPanel.this.setVisibility(View.GONE);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}
	};

	public void toggle() {
		isOpen = !isOpen;
		Animation anim;
		if (isOpen) {
			anim = slideInAnimation;
			this.setVisibility(View.VISIBLE);
		} else {
			anim = slideOutAnimation;
		}
		// A new interpolator is set on every toggle, so the motion accelerates in both directions.
		anim.setInterpolator(new AccelerateInterpolator(1.0f));
		this.startAnimation(anim);
	}
	
	public void open() {
		if(!isOpen) {
			toggle();
		}
	}
	
	public void close() {
		if(isOpen) {
			toggle();
		}
	}
}
