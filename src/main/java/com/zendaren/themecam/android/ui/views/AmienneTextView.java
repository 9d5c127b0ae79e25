/*
 * A text view that applies the font asset at TYPEFACE_ASSET_PATH as soon as it is built. Each
 * constructor runs the superclass constructor and then passes this view and that path to the
 * typeface utility from ServiceFactory.
 */
package com.zendaren.themecam.android.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zendaren.themecam.android.utils.ServiceFactory;

public class AmienneTextView extends TextView {

	public static final String TYPEFACE_ASSET_PATH = "fonts/edundot.ttf";

	public AmienneTextView(Context context) {
		super(context);
		setCustomFont(context);
	}

	public AmienneTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setCustomFont(context);
	}

	public AmienneTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setCustomFont(context);
	}

	private void setCustomFont(Context context) {
		ServiceFactory.getTypefaceUtility().setTypefaceForView(this, context,
				getTypeFacePath());
	}

	/**
	 * Being final, this accessor cannot be overridden, so subclasses cannot change the font path
	 * used by setCustomFont.
	 */
	final String getTypeFacePath() {
		return TYPEFACE_ASSET_PATH;
	}

}
