// Stand-in for an outside staggered grid library, written for this project.
// Only the members the app calls are here.
package com.origamilabs.library.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * A scrolling grid of two columns that shows every view of its adapter. Items go to the columns
 * in turn: even positions on the left, odd positions on the right.
 */
public class StaggeredGridView extends ScrollView {

	private final LinearLayout row;
	private final LinearLayout[] columns = new LinearLayout[2];
	private final List<View> items = new ArrayList<View>();
	private ListAdapter adapter;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			rebuild();
		}

		@Override
		public void onInvalidated() {
			rebuild();
		}
	};

	public StaggeredGridView(Context context) {
		this(context, null);
	}

	public StaggeredGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFillViewport(true);
		row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		for (int i = 0; i < columns.length; i++) {
			columns[i] = new LinearLayout(context);
			columns[i].setOrientation(LinearLayout.VERTICAL);
			row.addView(columns[i], new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		rebuild();
	}

	/** Returns the adapter, or null before one is set. */
	public ListAdapter b() {
		return adapter;
	}

	/** Scrolls so that the item at the position is at the top. Positions out of range are ignored. */
	public void a(int position) {
		if (position < 0 || position >= items.size()) {
			return;
		}
		final View item = items.get(position);
		// wait for layout, as the item may have just been added
		post(new Runnable() {
			public void run() {
				View column = (View) item.getParent();
				if (column != null) {
					scrollTo(0, row.getTop() + column.getTop() + item.getTop());
				}
			}
		});
	}

	private void rebuild() {
		for (LinearLayout column : columns) {
			column.removeAllViews();
		}
		items.clear();
		if (adapter == null) {
			return;
		}
		for (int i = 0; i < adapter.getCount(); i++) {
			LinearLayout column = columns[i % columns.length];
			View item = adapter.getView(i, null, column);
			column.addView(item);
			items.add(item);
		}
	}
}
