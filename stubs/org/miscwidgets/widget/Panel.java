package org.miscwidgets.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.zendaren.themecam.android.R;

/**
 * Small replacement for the miscwidgets Panel: a LinearLayout whose handle child (attribute
 * "handle") shows or hides its content child (attribute "content"). It starts closed.
 */
public class Panel extends LinearLayout {

	private final int handleId;
	private final int contentId;
	private View handle;
	private View content;

	public Panel(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Panel);
		handleId = a.getResourceId(R.styleable.Panel_handle, 0);
		contentId = a.getResourceId(R.styleable.Panel_content, 0);
		a.recycle();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		handle = findViewById(handleId);
		content = findViewById(contentId);
		content.setVisibility(GONE);
		handle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setOpen(!isOpen(), true);
			}
		});
	}

	public boolean isOpen() {
		return content.getVisibility() == VISIBLE;
	}

	/**
	 * The replacement shows or hides the content at once, with or without animate.
	 */
	public boolean setOpen(boolean open, boolean animate) {
		content.setVisibility(open ? VISIBLE : GONE);
		return true;
	}
}
