/*
 * Fills and refreshes the pull-to-refresh staggered grid found in the host activity's layout.
 * Subclasses call setRefreshListener before addCards, because the listener is attached only in
 * addCards's replacing branch.
 */
package com.priratec.healthtoday.feed;

import android.view.View;
import android.widget.ProgressBar;

import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.origamilabs.library.views.PullToRefreshStaggeredGridView;
import com.origamilabs.library.views.StaggeredGridView;

import java.util.ArrayList;

import my.healthtoday.mims.com.R;

public abstract class BaseListFragment extends BaseFragment {

	/**
	 * With direction "next" and a non-null list.b(), listData is appended to that object and it is
	 * notified. Any other case installs a new a.a over listData. Because & does not short-circuit,
	 * direction must be non-null even when list.b() is null.
	 */
	protected final void addCards(ArrayList listData, String direction) {
		refreshView = (PullToRefreshStaggeredGridView) getActivity().findViewById(
				R.id.pullToRefreshStaggeredGridView);
		StaggeredGridView list = refreshView.getRefreshableView();

		if (list.b() != null & direction.equals("next")) {
			it.gmariotti.cardslib.library.extra.staggeredgrid.a.a mAdapter = (it.gmariotti.cardslib.library.extra.staggeredgrid.a.a) list.b();
			mAdapter.addAll(listData);
			mAdapter.notifyDataSetChanged();
		} else {
			it.gmariotti.cardslib.library.extra.staggeredgrid.a.a mAdapter = new it.gmariotti.cardslib.library.extra.staggeredgrid.a.a(
					getActivity(), listData);

			list.setAdapter(mAdapter);
			refreshView.setOnRefreshListener(refreshListener);
		}
	}

	private OnRefreshListener2<StaggeredGridView> refreshListener;

	protected final void setRefreshListener(OnRefreshListener2<StaggeredGridView> listener) {
		refreshListener = listener;
	}

	/**
	 * Looks up views through getActivity(), so it must run while the fragment is attached. The
	 * progress bar is hidden whether or not list.b() is null.
	 */
	protected final void onLoadFinished() {
		PullToRefreshStaggeredGridView pullToRefreshView = (PullToRefreshStaggeredGridView) getActivity().findViewById(
				R.id.pullToRefreshStaggeredGridView);

		StaggeredGridView list = pullToRefreshView.getRefreshableView();

		if (list.b() != null) {
			pullToRefreshView.onRefreshComplete();
		}

		((ProgressBar) getActivity().findViewById(R.id.progressBar)).setVisibility(View.GONE);
	}

	PullToRefreshStaggeredGridView refreshView;

}
