// Stand-in for an outside page indicator library, written for this project.
// Only the members the app calls are here.
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/** Draws one circle a page: the current page filled dark grey, the others as grey outlines. */
public class CirclePageIndicator extends View implements PageIndicator {

	private final float radius;
	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewPager pager;

	public CirclePageIndicator(Context context) {
		this(context, null);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		// The radius and colours are fixed; the library reads them from the view's attributes and
		// theme.
		radius = 3 * density;
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setColor(Color.DKGRAY);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(density);
		strokePaint.setColor(Color.GRAY);
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		// The library throws IllegalStateException when the pager has no adapter; this stub
		// accepts such a pager and draws nothing.
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			// The library moves the filled circle as pages scroll; this stub ignores scrolling.
			public void onPageScrolled(int position, float offset, int offsetPixels) {
			}

			public void onPageSelected(int position) {
				invalidate();
			}

			public void onPageScrollStateChanged(int state) {
			}
		});
		requestLayout();
		invalidate();
	}

	private int pageCount() {
		if (pager == null || pager.getAdapter() == null) {
			return 0;
		}
		return pager.getAdapter().getCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// circles are 2 radii wide with 1 radius between them; height leaves room for the outline
		int count = pageCount();
		int width = (int) Math.ceil(Math.max(0, count * 3 * radius - radius)) + getPaddingLeft() + getPaddingRight();
		int height = (int) Math.ceil(2 * radius + 2 * strokePaint.getStrokeWidth()) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = pageCount();
		if (count == 0) {
			return;
		}
		int current = pager.getCurrentItem();
		float spacing = 3 * radius;
		float contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		float contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		float x = getPaddingLeft() + (contentWidth - (count * spacing - radius)) / 2 + radius;
		float y = getPaddingTop() + contentHeight / 2;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(x + i * spacing, y, radius, i == current ? fillPaint : strokePaint);
		}
	}
}
