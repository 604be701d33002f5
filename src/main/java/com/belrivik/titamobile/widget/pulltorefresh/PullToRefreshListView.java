package com.belrivik.titamobile.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.belrivik.titamobile.widget.pulltorefresh.internal.EmptyViewMethodAccessor;
import com.belrivik.titamobile.widget.pulltorefresh.internal.LoadingLayout;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context, null);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView lv = new InternalListView(context, attrs);
		lv.setId(android.R.id.list);
		// Row 0 is a non-selectable header holding a hidden pull-down layout; list positions
		// count it, so the first adapter item is at position 1.
		FrameLayout header = new FrameLayout(context);
		LoadingLayout loading = new LoadingLayout(context, true);
		loading.setVisibility(View.GONE);
		header.addView(loading);
		lv.addHeaderView(header, null, false);
		return lv;
	}

	public void setAdapter(ListAdapter adapter) {
		mRefreshableView.setAdapter(adapter);
	}

	class InternalListView extends ListView implements EmptyViewMethodAccessor {
		public InternalListView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		public void setEmptyView(View emptyView) {
			PullToRefreshListView.this.setEmptyView(emptyView);
		}

		@Override
		public void setEmptyViewInternal(View emptyView) {
			super.setEmptyView(emptyView);
		}
	}
}
