/*
 * Serves a caller-supplied list to an Android list widget: count and items come straight from the
 * list, each item's position is its id, and getView looks up the row's item and hands it to the
 * subclass's getItemView to build the row.
 */
package com.velrivel.ppt.employee.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用列表Adapter, 子类只需实现getItemView
 */
public abstract class SimpleListAdapter<T> extends BaseAdapter {

	/**
	 * Held by reference, so later changes to the caller's list are what the adapter reports.
	 */
	private List<T> mList = null;

	public SimpleListAdapter(List<T> list) {
		mList = list;
	}

	/**
	 * Gets the item already looked up for position; convertView may be a recycled row to reuse, or
	 * null.
	 */
	public abstract View getItemView(int position, View convertView, T item);

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public T getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getItemView(position, convertView, mList.get(position));
	}

}
