/*
 * Forwards every adapter query, including view types, enabled state and stable ids, to the wrapped
 * adapter, so subclasses override only what they change, such as getView. Notifying and observer
 * registration also go to the wrapped adapter, so the list refreshes whichever of the two objects
 * is notified. mListView is set separately through setAbsListView and stays null until then.
 */
package com.belrivik.titamobile.adapter.listviewanimations;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

/**
 * Wraps an adapter and passes everything through to it, observers included, so the wrapped
 * adapter's notifyDataSetChanged reaches the list directly.
 */
public abstract class BaseAdapterDecorator extends BaseAdapter {

	protected final BaseAdapter mDecoratedBaseAdapter;
	/**
	 * Null until setAbsListView runs, so subclasses that look up row views must check it.
	 */
	protected AbsListView mListView;

	public BaseAdapterDecorator(BaseAdapter baseAdapter) {
		mDecoratedBaseAdapter = baseAdapter;
	}

	public void setAbsListView(AbsListView listView) {
		mListView = listView;
	}

	@Override
	public int getCount() {
		return mDecoratedBaseAdapter.getCount();
	}

	@Override
	public Object getItem(int position) {
		return mDecoratedBaseAdapter.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return mDecoratedBaseAdapter.getItemId(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return mDecoratedBaseAdapter.getView(position, convertView, parent);
	}

	@Override
	public boolean hasStableIds() {
		return mDecoratedBaseAdapter.hasStableIds();
	}

	@Override
	public int getItemViewType(int position) {
		// View types come from the wrapped adapter so a recycled view passed to its getView is of
		// the type it expects.
		return mDecoratedBaseAdapter.getItemViewType(position);
	}

	@Override
	public int getViewTypeCount() {
		return mDecoratedBaseAdapter.getViewTypeCount();
	}

	@Override
	public boolean areAllItemsEnabled() {
		return mDecoratedBaseAdapter.areAllItemsEnabled();
	}

	@Override
	public boolean isEnabled(int position) {
		return mDecoratedBaseAdapter.isEnabled(position);
	}

	@Override
	public void notifyDataSetChanged() {
		// The decorator's own observer list stays empty, so notifying must go to the wrapped
		// adapter, which holds the list's observers.
		mDecoratedBaseAdapter.notifyDataSetChanged();
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		mDecoratedBaseAdapter.registerDataSetObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		mDecoratedBaseAdapter.unregisterDataSetObserver(observer);
	}
}
