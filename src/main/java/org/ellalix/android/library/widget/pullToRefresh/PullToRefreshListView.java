/*
 * Binds the pull-to-refresh frame to a ListView: it creates the list, forwards adapters to it, and
 * reports when the list is at its top or bottom edge, so pulls start only when scrolling can go no
 * further. An empty list counts as being at both edges.
 */
package org.ellalix.android.library.widget.pullToRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context) {
		return new ListView(context);
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	// 空列表,或第一项完整可见
	@Override
	protected boolean isReadyForPullStart() {
		ListView list = getRefreshableView();
		if (list.getCount() == 0) {
			return true;
		}
		View first = list.getChildAt(0);
		// getChildAt(0) is the first visible row; its top must be at or below the top padding, so
		// a first row scrolled partly out of view does not count.
		return list.getFirstVisiblePosition() == 0 && first != null && first.getTop() >= list.getPaddingTop();
	}

	// 空列表,或最后一项完整可见
	@Override
	protected boolean isReadyForPullEnd() {
		ListView list = getRefreshableView();
		int count = list.getCount();
		if (count == 0) {
			return true;
		}
		// The last child is the last visible row, matched against the adapter count to confirm it
		// is the final item.
		View last = list.getChildAt(list.getChildCount() - 1);
		// Its bottom must be within the list's height; with a height of 800, a last row ending at
		// 805 is not fully shown, so no pull starts.
		return list.getLastVisiblePosition() == count - 1 && last != null && last.getBottom() <= list.getHeight();
	}
}
