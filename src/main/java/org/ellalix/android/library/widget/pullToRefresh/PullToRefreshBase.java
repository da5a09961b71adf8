/*
 * Wraps a scrollable child between a header and a footer label and turns vertical drags at its
 * edges into refresh requests. Touches flow from onInterceptTouchEvent and onTouchEvent into pull,
 * which picks the header for a downward drag or the footer for an upward one once the drag passes
 * the touch slop, the mode allows that direction, and the subclass reports the child at that edge.
 * Past a 50 dp threshold the label switches to the release text; lifting there calls refresh,
 * which blocks touches and notifies the listener until onRefreshComplete hides both labels.
 */
package org.ellalix.android.library.widget.pullToRefresh;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.ellalix.android.library.util.DensityUtil;

/**
 * 下拉刷新/上拉加载:头部标签,可刷新的View,底部标签
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public static enum Mode {
		PULL_FROM_START, PULL_FROM_END, BOTH
	}

	public interface ILoadingLayout {
		public void setPullLabel(CharSequence label);
		public void setRefreshingLabel(CharSequence label);
		public void setReleaseLabel(CharSequence label);
		public void setLastUpdatedLabel(CharSequence label);
	}

	public static interface OnRefreshListener2<V extends View> {
		public void onPullDownToRefresh(PullToRefreshBase<V> refreshView);
		public void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T mRefreshableView;
	private final LoadingLayout mHeader;
	private final LoadingLayout mFooter;
	private final int mTouchSlop;
	/**
	 * A pull must exceed this many pixels to refresh: 50 dp scaled by screen density, e.g. 150 px
	 * at density 3.
	 */
	private final int mThreshold;
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> mListener = null;
	/**
	 * While true, both touch methods return false, so the child gets every touch and no new pull
	 * can start.
	 */
	private boolean mRefreshing = false;
	// 正在拉的标签:下拉时是头部,上拉时是底部
	private LoadingLayout mPulling = null;
	/**
	 * Y of the last ACTION_DOWN; every drag is measured from here.
	 */
	private float mInitialY;
	/**
	 * Current pull length, positive in the direction of the chosen label.
	 */
	private float mDistance;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mThreshold = DensityUtil.dip2px(context, 50);
		mHeader = new LoadingLayout(context);
		mRefreshableView = createRefreshableView(context);
		mFooter = new LoadingLayout(context);
		addView(mHeader, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Zero height with weight 1 makes the child fill whatever space the header and footer
		// leave; the add order puts the header on top and the footer at the bottom.
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		addView(mFooter, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	protected abstract T createRefreshableView(Context context);

	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mListener = listener;
	}

	public ILoadingLayout getLoadingLayoutProxy() {
		return getLoadingLayoutProxy(true, true);
	}

	/**
	 * The proxy writes straight into the chosen layouts' label fields, so the pull, release and
	 * refreshing texts show at the next show call, while the last-updated text is applied
	 * immediately.
	 */
	public ILoadingLayout getLoadingLayoutProxy(final boolean header, final boolean footer) {
		return new ILoadingLayout() {
			@Override
			public void setPullLabel(CharSequence label) {
				if (header) {
					mHeader.mPullLabel = label;
				}
				if (footer) {
					mFooter.mPullLabel = label;
				}
			}

			@Override
			public void setRefreshingLabel(CharSequence label) {
				if (header) {
					mHeader.mRefreshingLabel = label;
				}
				if (footer) {
					mFooter.mRefreshingLabel = label;
				}
			}

			@Override
			public void setReleaseLabel(CharSequence label) {
				if (header) {
					mHeader.mReleaseLabel = label;
				}
				if (footer) {
					mFooter.mReleaseLabel = label;
				}
			}

			@Override
			public void setLastUpdatedLabel(CharSequence label) {
				if (header) {
					mHeader.setLastUpdatedLabel(label);
				}
				if (footer) {
					mFooter.setLastUpdatedLabel(label);
				}
			}
		};
	}

	/**
	 * Must be called after each refresh; until then mRefreshing stays true and every touch is
	 * ignored.
	 */
	public void onRefreshComplete() {
		mRefreshing = false;
		mHeader.setVisibility(GONE);
		mFooter.setVisibility(GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mRefreshing) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mInitialY = ev.getY();
			mPulling = null;
			break;
		case MotionEvent.ACTION_MOVE:
			pull(ev);
			break;
		}
		return mPulling != null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mRefreshing) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mInitialY = ev.getY();
			mPulling = null;
			return isReadyForPullStart() || isReadyForPullEnd();
		case MotionEvent.ACTION_MOVE:
			pull(ev);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mPulling != null) {
				pull(ev);
				// Only a real release past the threshold refreshes; with 150 px, lifting at 160 px
				// refreshes while lifting at 120 px, or any cancel, just hides the label.
				if (ev.getActionMasked() == MotionEvent.ACTION_UP && mDistance > mThreshold) {
					refresh();
				} else {
					mPulling.setVisibility(GONE);
				}
				// Cleared so the next gesture picks its direction again.
				mPulling = null;
			}
			return true;
		}
		return false;
	}

	// 判断能否开始拉,更新标签
	private void pull(MotionEvent ev) {
		// Positive when the finger has moved down since ACTION_DOWN.
		float dy = ev.getY() - mInitialY;
		if (mPulling == null) {
			// With a slop of 24 px, a drag of +30 at the top picks the header unless the mode is
			// PULL_FROM_END; a drag of -30 at the bottom picks the footer unless it is
			// PULL_FROM_START.
			if (dy > mTouchSlop && mMode != Mode.PULL_FROM_END && isReadyForPullStart()) {
				mPulling = mHeader;
			} else if (dy < -mTouchSlop && mMode != Mode.PULL_FROM_START && isReadyForPullEnd()) {
				mPulling = mFooter;
			} else {
				return;
			}
		}
		// The chosen direction sticks for the whole gesture; dragging back past the start makes
		// the distance negative and just shows the pull label.
		mDistance = mPulling == mHeader ? dy : -dy;
		mPulling.show(mDistance > mThreshold ? mPulling.mReleaseLabel : mPulling.mPullLabel);
	}

	private void refresh() {
		// Set before the listener runs, so a listener that calls onRefreshComplete right away
		// still leaves the view unlocked.
		mRefreshing = true;
		mPulling.show(mPulling.mRefreshingLabel);
		if (mListener != null) {
			if (mPulling == mHeader) {
				mListener.onPullDownToRefresh(this);
			} else {
				mListener.onPullUpToRefresh(this);
			}
		}
	}

	/**
	 * One header or footer strip, hidden until shown. It holds the three texts a pull cycles
	 * through; show puts one into the main label and makes the strip visible.
	 */
	private static class LoadingLayout extends LinearLayout {

		private final TextView mLabel;
		private final TextView mLastUpdated;
		private CharSequence mPullLabel;
		private CharSequence mRefreshingLabel;
		private CharSequence mReleaseLabel;

		public LoadingLayout(Context context) {
			super(context);
			setOrientation(VERTICAL);
			setGravity(Gravity.CENTER);
			int padding = DensityUtil.dip2px(context, 10);
			setPadding(0, padding, 0, padding);
			setVisibility(GONE);
			mLabel = new TextView(context);
			mLastUpdated = new TextView(context);
			mLastUpdated.setVisibility(GONE);
			addView(mLabel);
			addView(mLastUpdated);
		}

		private void show(CharSequence label) {
			mLabel.setText(label);
			setVisibility(VISIBLE);
		}

		private void setLastUpdatedLabel(CharSequence label) {
			mLastUpdated.setText(label);
			// A null or empty text hides the row, so no blank line takes space under the main
			// label.
			mLastUpdated.setVisibility(TextUtils.isEmpty(label) ? GONE : VISIBLE);
		}
	}
}
