// Stand-in for an outside pull-to-refresh grid library, written for this project.
// Only the members the app calls are here.
package com.origamilabs.library.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.handmark.pulltorefresh.library.h;

/**
 * Holds a StaggeredGridView and tells a listener when the user drags down while the grid is at its
 * top (a()) or drags up while it is at its end (b()). After that it stays in the refreshing state,
 * and does not tell again, until o() is called.
 */
public class PullToRefreshStaggeredGridView extends FrameLayout {

	private final StaggeredGridView grid;
	private final int touchSlop;
	private h listener;
	private boolean refreshing;

	private boolean tracking;
	private float startY;
	private boolean startedAtTop;
	private boolean startedAtEnd;

	public PullToRefreshStaggeredGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		grid = new StaggeredGridView(context);
		addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Returns the grid inside. */
	public StaggeredGridView i() {
		return grid;
	}

	public void setOnRefreshListener(h listener) {
		this.listener = listener;
	}

	/** Ends the refreshing state, so the next pull is reported again. */
	public void o() {
		refreshing = false;
	}

	// Every event passes through here, even after the grid starts scrolling and asks its parents
	// not to intercept, so the drag is watched here and then handed on unchanged.
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		watchDrag(event);
		return super.dispatchTouchEvent(event);
	}

	private void watchDrag(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				tracking = true;
				startY = event.getY();
				startedAtTop = !grid.canScrollVertically(-1);
				startedAtEnd = !grid.canScrollVertically(1);
				break;
			case MotionEvent.ACTION_MOVE:
				if (!tracking || refreshing || listener == null) {
					break;
				}
				float dy = event.getY() - startY;
				if (dy > touchSlop && startedAtTop) {
					tracking = false;
					refreshing = true;
					listener.a();
				} else if (dy < -touchSlop && startedAtEnd) {
					tracking = false;
					refreshing = true;
					listener.b();
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				tracking = false;
				break;
			default:
				break;
		}
	}
}
