// Stand-in for an outside sliding-menu library, written for this project.
// Only the members the app calls are here.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A view that holds the activity's content above a menu. Opening the menu slides the content to
 * the right so the left part of the menu shows.
 */
public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int SLIDING_CONTENT = 1;

	private final Activity activity;
	private final FrameLayout menuFrame;
	private final FrameLayout contentFrame;

	private int mode = LEFT;
	private int touchModeAbove = TOUCHMODE_MARGIN;
	private int slideStyle = SLIDING_CONTENT;
	private int shadowWidth;
	private Drawable shadow;
	private int behindOffset;
	private float fadeDegree;
	private boolean menuOpen;

	public SlidingMenu(Activity activity) {
		super(activity);
		this.activity = activity;
		menuFrame = new FrameLayout(activity);
		menuFrame.setVisibility(View.GONE);
		contentFrame = new FrameLayout(activity);
		addView(menuFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(contentFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setTouchModeAbove(int touchMode) {
		this.touchModeAbove = touchMode;
	}

	public void setShadowWidthRes(int dimenRes) {
		shadowWidth = getResources().getDimensionPixelSize(dimenRes);
		invalidate();
	}

	public void setShadowDrawable(int drawableRes) {
		shadow = getContext().getDrawable(drawableRes);
		invalidate();
	}

	/** The width in pixels of the strip of content that stays on screen while the menu is open. */
	public void setBehindOffset(int px) {
		behindOffset = px;
		// the menu only needs the part of the screen the content uncovers
		LayoutParams params = (LayoutParams) menuFrame.getLayoutParams();
		params.rightMargin = Math.max(0, px);
		menuFrame.setLayoutParams(params);
		if (menuOpen) {
			contentFrame.setTranslationX(openDistance());
		}
	}

	public void setFadeDegree(float degree) {
		fadeDegree = degree;
	}

	/** Moves the activity's content into this view and puts this view in its place. */
	public void attachToActivity(Activity activity, int slideStyle) {
		this.slideStyle = slideStyle;
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		while (content.getChildCount() > 0) {
			View child = content.getChildAt(0);
			content.removeViewAt(0);
			contentFrame.addView(child);
		}
		content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Inflates the menu layout with the activity's own inflater. */
	public void setMenu(int layoutRes) {
		menuFrame.removeAllViews();
		LayoutInflater.from(activity).inflate(layoutRes, menuFrame, true);
	}

	/** Opens the menu when it is closed, and closes it when it is open. */
	public void g() {
		menuOpen = !menuOpen;
		if (menuOpen) {
			menuFrame.setVisibility(View.VISIBLE);
			contentFrame.setTranslationX(openDistance());
		} else {
			menuFrame.setVisibility(View.GONE);
			contentFrame.setTranslationX(0);
		}
		invalidate();
	}

	private int openDistance() {
		return Math.max(0, getWidth() - behindOffset);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (menuOpen) {
			contentFrame.setTranslationX(openDistance());
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (menuOpen && shadow != null && shadowWidth > 0) {
			int left = (int) (contentFrame.getLeft() + contentFrame.getTranslationX());
			shadow.setBounds(left - shadowWidth, 0, left, getHeight());
			shadow.draw(canvas);
		}
	}
}
